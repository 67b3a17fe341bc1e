/*
 * Robolectric tests for course-ware downloading against a local server: the download controller
 * queues videos and the DownloadService runs them. Progress and results come back as local
 * DOWNLOAD_UPDATE broadcasts, which setUp collects into updates, and update() finds the newest one
 * by command and video. Interrupted downloads keep per-part positions in FileService rows keyed
 * "cw1_<videoID>", and a resumed download continues from those rows. Separate tests cover
 * zip-package activation, the add-on library service, an encrypted .dat download and the speed
 * test.
 */
package com.obdera.jianshe.gujiashi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obdera.classroom.cwarepackage.BaseVideo;
import com.obdera.classroom.cwarepackage.activate.ZipActivateUtil;
import com.obdera.classroom.cwarepackage.download.AddonDownloadService;
import com.obdera.classroom.cwarepackage.download.DatFileDownloader;
import com.obdera.classroom.cwarepackage.download.DownloadControler;
import com.obdera.classroom.cwarepackage.download.DownloadService;
import com.obdera.classroom.cwarepackage.utils.DownloadUrlUtil;
import com.obdera.classroom.cwarepackage.utils.DownloadUtil;
import com.obdera.download.down.DownloadIndex;
import com.obdera.download.multithread.FileService;
import com.obdera.download.speed.SpeedDownloader;
import com.obdera.framework.crypto.AES;
import com.obdera.jianshe.gujiashi.ui.SplashActivity;
import com.obdera.server.CourseServer;
import com.obdera.server.CoursewareService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/** Course-ware download: the download queue and its service, package activation, the add-on, the .dat file and the speed test. */
@RunWith(RobolectricTestRunner.class)
public class CoursewareDownloadTest {
    private CourseServer server;
    private Application app;
    private String root;
    /**
     * The receiver appends on the main thread while tests poll from idleUntil, so the list is
     * synchronized, and update() also locks it while walking it.
     */
    private final List<Intent> updates = Collections.synchronizedList(new ArrayList<Intent>());

    @Before
    public void setUp() throws Exception {
        server = AppRun.server("1.5", 7, false);
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every video built by video() downloads under root/cw1/<videoID>.
        root = DownloadUtil.getAvalilableDownloadPath(app);
        // The receiver is never unregistered, so updates holds every DOWNLOAD_UPDATE sent during
        // the test, across both downloads of the pause test.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter(DownloadService.DOWNLOAD_UPDATE));
    }

    @After
    public void tearDown() {
        // A test that fails while hold is set would leave server threads waiting on the latch.
        // Counting it down here lets them finish before the server stops.
        if (CoursewareService.hold != null) {
            CoursewareService.hold.countDown();
        }
        server.stop();
    }

    /** A video of course cw1 as the course list gives it, with the address and folder the download takes. */
    private BaseVideo video(String videoID, String videoUrl, String zipUrl) {
        BaseVideo v = new BaseVideo();
        v.setCwareID("cw1");
        v.setVideoID(videoID);
        v.setVideoUrl(videoUrl);
        v.setZipVideoUrl(zipUrl);
        // update() matches broadcasts on this index, so it must be ("cw1", videoID) for every
        // video.
        v.setDownloadIndex(new DownloadIndex("cw1", videoID));
        // A video with neither address gets an empty download URL, which the queue reports as
        // errorType 14.
        v.setDownloadUrl(videoUrl == null && zipUrl == null ? "" : DownloadUrlUtil.getDownloadUrl(v, 0, "sid1"));
        v.setDownloadPath(root + "/cw1/" + videoID);
        return v;
    }

    /** Creates the service that the app's last startService intent names. */
    private <T extends Service> T startService(Class<T> type) {
        // This takes only the next recorded start, so each startService call handles one start
        // intent, in the order they were made.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    /** The last broadcast with this command for the video. */
    private Intent update(int cmd, String videoID) {
        synchronized (updates) {
            // The search runs newest first. The default cmd 99 never matches, so a broadcast
            // without cmd is skipped, and null means nothing has matched yet.
            for (int n = updates.size() - 1; n >= 0; n--) {
                Intent i = updates.get(n);
                if (i.getIntExtra("cmd", 99) == cmd && new DownloadIndex("cw1", videoID).equals(i.getSerializableExtra("downloadIndex"))) {
                    return i;
                }
            }
        }
        return null;
    }

    private static byte[] read(File f) throws Exception {
        return Files.readAllBytes(f.toPath());
    }

    @Test
    public void twoVideosAndAPackageDownloadByteForByteAndThePackageActivatesToAPlayableVideo() throws Exception {
        // The 4 agrees with the four position rows and the four equal blocks that the pause test
        // checks.
        DownloadControler controler = new DownloadControler(app, 4, SplashActivity.class, null);
        BaseVideo v1 = video("v1", "http://v.courseware.example:8080/cw1/v1.mp4", null);
        BaseVideo v2 = video("v2", "http://v.courseware.example:8080/cw1/v2.mp4", null);
        BaseVideo pack = video("v3", null, "http://down.courseware.example/cw1/cwid1/v3.zip");
        BaseVideo missing = video("v4", "http://v.courseware.example:8080/cw1/v4.flv", null);
        BaseVideo noAddress = video("v5", null, null);
        for (BaseVideo v : new BaseVideo[] {v1, v2, pack, missing, noAddress}) {
            controler.startDownload(v);
        }
        startService(DownloadService.class);
        // v5 is queued last, so its failure is what the test waits for before it checks all five
        // videos.
        AppRun.idleUntil(() -> update(-1, "v5") != null, 120000);

        assertArrayEquals(CoursewareService.file("/cw1/v1.mp4"), read(new File(v1.getDownloadPath(), "videofile.mp4")));
        assertArrayEquals(CoursewareService.file("/cw1/v2.mp4"), read(new File(v2.getDownloadPath(), "videofile.mp4")));
        File zip = new File(pack.getDownloadPath(), "videofile.zip");
        assertArrayEquals(CoursewareService.file("/cw1/cwid1/v3.zip"), read(zip));
        assertNotNull(update(8, "v1"));
        assertNotNull(update(8, "v3"));
        // The .flv address fails with errorType 13.
        assertEquals(13, update(-1, "v4").getIntExtra("errorType", 0));
        assertEquals(14, update(-1, "v5").getIntExtra("errorType", 0));
        // Finished downloads leave no position rows and nothing in the controller's downloading
        // list.
        assertTrue(new FileService(app).getData("cw1_v1").isEmpty());
        assertTrue(new FileService(app).getData("cw1_v3").isEmpty());
        assertTrue(controler.getDownloadings().isEmpty());

        // unZip returns 1 for package cwid1 with access code access1. It replaces videofile.zip
        // and videofile.key with the playable mp4 and timepoint.xml.
        assertEquals(1, ZipActivateUtil.unZip(app, zip.getPath(), "cwid1", "access1"));
        assertTrue(DownloadUtil.checkLocalVideoFileState(app, pack.getDownloadPath()));
        assertArrayEquals(CoursewareService.file("/v3.mp4"), read(new File(pack.getDownloadPath(), "videofile.mp4")));
        assertFalse(zip.exists());
        assertFalse(new File(pack.getDownloadPath(), "videofile.key").exists());
        assertTrue(new String(read(new File(pack.getDownloadPath(), "timepoint.xml")), "UTF-8").contains("<timeNode>"));
    }

    @Test
    public void pauseKeepsThePositionRowsShowingProgressAndResumeContinuesFromThem() throws Exception {
        // While the latch is set, the server holds back the rest of its answers, so the download
        // stops short of the end, as the pause step needs.
        CoursewareService.hold = new CountDownLatch(1);
        DownloadControler controler = new DownloadControler(app, 4, SplashActivity.class, null);
        BaseVideo v1 = video("v1", "http://v.courseware.example:8080/cw1/v1.mp4", null);
        controler.startDownload(v1);
        DownloadService first = startService(DownloadService.class);
        int part = 64 * 1024;
        // This waits for progress of at least 4 * 65536 = 262144 bytes, and the row checks below
        // require at least 64 KiB in each part.
        AppRun.idleUntil(() -> update(5, "v1") != null && update(5, "v1").getIntExtra("downloadSize", 0) >= 4 * part, 60000);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification progress = shadowOf(nm).getNotification(200);
        assertNotNull(progress);
        assertNotNull(nm.getNotificationChannel(progress.getChannelId()));

        controler.pauseDownload(v1);
        // Idling first lets the pause be handled before the latch frees the server, so the parts
        // stop without finishing.
        shadowOf(Looper.getMainLooper()).idle();
        CoursewareService.hold.countDown();
        AppRun.idleUntil(() -> shadowOf(first).isStoppedBySelf(), 60000);
        // One row per part survives the pause, and no finish broadcast has been sent.
        Map<Integer, Integer> rows = new FileService(app).getData("cw1_v1");
        assertEquals(4, rows.size());
        assertNull(update(8, "v1"));

        CoursewareService.hold = null;
        // Only the resumed requests are counted, so the latch and the ranges recorded so far are
        // cleared first.
        CoursewareService.RANGES.clear();
        controler.startDownload(v1);
        startService(DownloadService.class);
        AppRun.idleUntil(() -> update(8, "v1") != null, 60000);
        byte[] file = CoursewareService.file("/cw1/v1.mp4");
        assertArrayEquals(file, read(new File(v1.getDownloadPath(), "videofile.mp4")));
        // Rounding up splits the file into four blocks; for example, 1,000,001 bytes gives blocks
        // of 250,001.
        int block = (file.length + 3) / 4;
        Set<String> starts = new HashSet<>(), saved = new HashSet<>();
        for (int i = 0; i < 4; i++) {
            assertTrue(rows.get(i + 1) >= part && rows.get(i + 1) < block);
            // Row keys run from 1 to 4, and each row holds the bytes done inside its block. With a
            // block of 250,001 and row 2 at 70,000, part 2 must resume with "bytes=320001".
            saved.add("bytes=" + (i * block + rows.get(i + 1)));
        }
        for (String range : CoursewareService.RANGES) {
            // Each recorded range has the form "bytes=start-end"; only the text before the '-' is
            // compared, as a set.
            starts.add(range.substring(0, range.indexOf('-')));
        }
        assertEquals(saved, starts);
        assertTrue(new FileService(app).getData("cw1_v1").isEmpty());
        // After completion, the rows are deleted and the progress notification 200 is removed.
        assertNull(shadowOf(nm).getNotification(200));
    }

    @Test
    public void theAddOnLibraryAndAnEncryptedDatFileLand() throws Exception {
        File setup = new File(app.getFilesDir(), "vitamio");
        // The add-on service gets its target folder from vitamioLibARMPath, and startService below
        // consumes this start intent.
        app.startService(new Intent(app, AddonDownloadService.class).putExtra("vitamioLibARMPath", setup.getPath()));
        startService(AddonDownloadService.class);
        // The add-on reports through global broadcasts, not the local ones gathered in updates, so
        // these are searched for cmd 8.
        AppRun.idleUntil(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> AddonDownloadService.BROADCAST_DOWNLOAD_ACTION.equals(i.getAction()) && i.getIntExtra("cmd", 0) == 8), 60000);
        assertArrayEquals(CoursewareService.file("/android/libarm.so"), read(new File(setup, "libarm.so")));
        assertTrue(new FileService(app).getData("").isEmpty());

        String url = DownloadUrlUtil.getDownloadUrl(video("v1", "http://v.courseware.example:8080/cw1/v1.mp4", null), 0, "sid1");
        File dir = new File(root, "cw1/v1");
        dir.mkdirs();
        // reDownloadEncryptFile writes videofile.dat encrypted with the key android1. Decrypting
        // it with that key must give back the server's mp4 byte for byte.
        assertTrue(new DatFileDownloader(url, dir.getPath(), "android1").reDownloadEncryptFile());
        File plain = new File(dir, "plain");
        try (RandomAccessFile out = new RandomAccessFile(plain, "rw")) {
            assertTrue(AES.decryptFile(new File(dir, "videofile.dat"), out, "android1"));
        }
        assertArrayEquals(CoursewareService.file("/cw1/v1.mp4"), read(plain));
    }

    @Test
    public void theSpeedTestReportsASpeedFromTheServersFile() throws Exception {
        // The one-element array lets the callback write the speed. Its -1 marks that no report has
        // come yet, so a reported 0 still ends the wait but fails the check below.
        int[] speed = {-1};
        SpeedDownloader downloader = new SpeedDownloader("http://res.courseware.example/cw1/v1.mp4");
        downloader.setOnSucess(s -> speed[0] = s);
        downloader.startDownlaod();
        AppRun.idleUntil(() -> speed[0] >= 0, 30000);
        assertTrue(speed[0] > 0);
        // The test checks that the speed file was fetched from the host named in the URL.
        assertEquals("res.courseware.example", server.requests("/cw1/v1.mp4").get(0).host);
    }
}
