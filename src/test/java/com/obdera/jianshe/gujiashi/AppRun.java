package com.obdera.jianshe.gujiashi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.os.Binder;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.obdera.server.CourseServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.function.BooleanSupplier;

/** Test side of a run: the local server and the main looper, as the app is started from its launcher. */
public final class AppRun {
    /** The port that the build's JVM proxy setting (pom: server.port) names. */
    public static final int PORT = Integer.parseInt(System.getProperty("http.proxyPort"));

    private AppRun() {
    }

    public static CourseServer server(String newestName, int newestCode, boolean forced) throws Exception {
        return new CourseServer(PORT, newestName, newestCode, forced).start();
    }

    /**
     * Runs the main looper (and its clock) in small steps until the condition holds; the budget is
     * counted on the looper's clock, whatever the machine's speed.
     */
    public static void idleUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = SystemClock.uptimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (SystemClock.uptimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** The activity that the manifest's launcher intent names, created and resumed. */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> launch() throws ClassNotFoundException {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Starts the activity that an intent, as the app sent it, names. */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> start(Intent intent) throws ClassNotFoundException {
        // A device whose shared storage is mounted, as the app expects.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        deviceId();
        Class<Activity> c = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup();
    }

    /** A device's Android ID, which every device has (the log uploads sign with it). */
    public static void deviceId() {
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Runs a job that the app put in the JobScheduler as the system would (Robolectric only keeps
     * it): creates its service, binds it and starts the job, whose parameters hand out the work.
     */
    @SuppressWarnings("unchecked")
    public static void runJob(JobInfo job, Intent work) throws Exception {
        Class<Service> c = (Class<Service>) Class.forName(job.getService().getClassName());
        Service service = Robolectric.buildService(c).create().get();
        Queue<JobWorkItem> queue = new ArrayDeque<>();
        queue.add(new JobWorkItem(work));
        Binder binder = new Binder();
        binder.attachInterface((IJobCallback) Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[] {IJobCallback.class},
                (proxy, m, args) -> m.getName().equals("dequeueWork") ? queue.poll()
                        : m.getName().equals("asBinder") ? binder : m.getReturnType() == boolean.class ? (Object) true : null),
                IJobCallback.class.getName());
        IJobService.Stub.asInterface(service.onBind(work)).startJob(
                new JobParameters(binder, null, job.getId(), null, null, null, 0, false, false, false, null, null, null));
    }

    /**
     * The host's player (Robolectric's MediaPlayer) as it meets the app's media: it reads the file
     * or address it is given, tried up to the given times 20 ms apart (a local proxy starts on its
     * own thread), takes the length from the WAV header and is prepared preparedAfterMs later; what
     * it cannot read fails to open.
     */
    public static ShadowMediaPlayer.MediaInfoProvider wavMedia(int preparedAfterMs, int attempts) {
        return source -> {
            String s = ReflectionHelpers.getField(source, "dataSource");
            for (int attempt = 1; ; attempt++) {
                try (InputStream in = s.startsWith("http") ? new URL(s).openStream() : new FileInputStream(s)) {
                    ByteBuffer wav = ByteBuffer.wrap(in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
                    return new ShadowMediaPlayer.MediaInfo((int) (wav.getInt(40) * 1000L / wav.getInt(28)), preparedAfterMs);
                } catch (Exception e) {
                    if (attempt >= attempts) {
                        return null;
                    }
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException stop) {
                        return null;
                    }
                }
            }
        };
    }
}
