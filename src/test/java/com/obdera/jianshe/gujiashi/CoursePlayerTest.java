package com.obdera.jianshe.gujiashi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.app.JobIntentService;

import com.obdera.dlbizplayer.studyrecord.DLStudyRecordIntentService;
import com.obdera.dlbizplayer.studyrecord.RecordDBManager;
import com.obdera.jianshe.gujiashi.data.HistoryService;
import com.obdera.jianshe.gujiashi.data.UploadTimePoint;
import com.obdera.jianshe.gujiashi.player.ExamUI;
import com.obdera.jianshe.gujiashi.ui.WebMainActivity;
import com.obdera.jianshe.gujiashi.ui.jijiao.JiJiaoPlayerActivity;
import com.obdera.jianshe.gujiashi.ui.presenter.JiJiaoBizVideoPlayerView;
import com.obdera.jianshe.gujiashi.ui.widget.ExitDialog;
import com.obdera.server.CourseServer;
import com.obdera.server.MemberService;
import com.obdera.server.PlayerService;
import com.obdera.web.widget.X5ProgressWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/** The main page's app.startVideo(json): the course player against the local server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CoursePlayerTest.DeviceTelephony.class)
public class CoursePlayerTest {
    /**
     * As on a device, a new call-state listener hears the current state later, on the main
     * looper (Robolectric calls it inside listen(), which would re-enter the player's play()).
     */
    @Implements(TelephonyManager.class)
    public static class DeviceTelephony extends ShadowTelephonyManager {
        @Override
        protected void initListener(PhoneStateListener listener, int flags) {
            new Handler(Looper.getMainLooper()).post(() -> super.initListener(listener, flags));
        }
    }

    private static final String UID = "u1001";
    private static final String EXAM_HOST = "http://jxjyexam.edu-host.example/jxjy_exam/exam/";
    private CourseServer server;
    private ActivityController<Activity> main;
    private ShadowWebView mainWeb;
    private WebMainActivity.JavaScriptInterface page;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server("1.5", 7, false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Statics outlive a test here: JobIntentService's enqueuers (an earlier test's
        // JobScheduler) and an upload flag whose answer went to an earlier test's looper.
        ReflectionHelpers.<Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
        ReflectionHelpers.setStaticField(UploadTimePoint.class, "uploading", false);
        // The host's player (Robolectric's MediaPlayer) reads the file at the address it is given
        // and takes its length from the WAV header; an address it cannot read fails to open. It is
        // prepared 1.5 s later (starting an activity here runs the clock about 1 s), so after the
        // window has the focus, as on a device.
        ShadowMediaPlayer.setMediaInfoProvider(AppRun.wavMedia(1500, 1));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The course JSON the study page hands to startVideo: one video with an exam point at 6 s. */
    private static String course(String cwID) {
        return course(cwID, "http://" + PlayerService.VIDEO_DOMAIN + "/sec.hd/c301/v01.wav");
    }

    private static String course(String cwID, String videoUrl) {
        return "{\"userID\":\"" + UID + "\",\"cwID\":\"" + cwID + "\",\"courseID\":\"c301\",\"studyID\":\"b9001\","
                + "\"isNeedPhoto\":0,\"videoID\":\"v01\",\"courseware\":[{\"NodeID\":\"v01\",\"title\":\"第一讲\","
                + "\"videourl\":\"" + videoUrl + "\",\"listenTestType\":\"1\","
                + "\"coursepoint\":[{\"PointName\":\"随堂练习\",\"VideoID\":\"v01\",\"PointID\":\"p1\",\"PointTime\":6,"
                + "\"PointTestURL\":\"" + EXAM_HOST + "pointTest.do\"}]}]}";
    }

    /** Opens the main page on the given network (-1: none) and takes its "app" object. */
    private Activity mainPage(int networkType) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(networkType < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, networkType, 0, true, NetworkInfo.State.CONNECTED));
        main = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), WebMainActivity.class));
        X5ProgressWebView web = main.get().findViewById(R.id.base_web_wenView);
        mainWeb = shadowOf((WebView) web.x5WebView.getView());
        page = (WebMainActivity.JavaScriptInterface) mainWeb.getJavascriptInterface("app");
        return main.get();
    }

    /** Starts the player the main page asked for; its window has the focus, as on a device. */
    private static ActivityController<Activity> open(Intent intent) throws Exception {
        assertEquals(JiJiaoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        return AppRun.start(intent).windowFocusChanged(true);
    }

    /**
     * Runs the main looper's clock a little slower than real time (the study-record ticks are
     * real-time) until done; the budget is counted on the looper's clock, so a slow machine runs
     * longer, not out of time.
     */
    private static void play(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = SystemClock.uptimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", SystemClock.uptimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void startVideoPlaysRecordsStudyTimeStopsForTheExamPhotoAndResumesWhereItLeft() throws Exception {
        mainPage(ConnectivityManager.TYPE_WIFI);
        page.startVideo(course("cw501"));
        assertEquals("javascript:hideToast()", mainWeb.getLastLoadedUrl());
        Intent intent = AppRun.nextStarted();
        assertEquals(course("cw501"), intent.getStringExtra("params1"));
        main.pause();
        ActivityController<Activity> pc = open(intent);
        Activity player = pc.get();
        JiJiaoBizVideoPlayerView view = player.findViewById(R.id.jj_player_view);
        play(view::isPlaying, 5000);
        // HLS first: the ssec address the courseware server gave for cw501/v01, from the start.
        assertEquals("http://" + PlayerService.EDGE_HOST + "/ssec.hd/cw501/v01.wav", view.getPlayerItem().getPlayUrl());
        assertEquals(PlayerService.MEDIA_SECONDS * 1000, view.getDuration());
        assertTrue(view.getPosition() < 1000);
        // Full screen (the landscape top bar shows the title), the rotation switch hidden; this
        // app locks seeking.
        TextView title = view.findViewById(R.id.dlplayer_video_top_title);
        assertEquals("第一讲", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.dlplayer_video_screen_switch).getVisibility());
        assertFalse(view.findViewById(R.id.dlplayer_video_seekbar).isEnabled());
        // The settings (more) button shows in full screen; the definition choice is not offered.
        assertEquals(View.VISIBLE, view.findViewById(R.id.dlplayer_video_top_more).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.dlplayer_video_definition).getVisibility());

        // Pause: the counted time points go into jijiao.db, then to POST_STUDY_TIME; the
        // acknowledged rows are removed.
        play(() -> view.getPosition() >= 2000, 5000);
        View playPause = view.findViewById(R.id.dlplayer_video_bottom_start);
        playPause.performClick();
        assertFalse(view.isPlaying());
        assertTrue(HistoryService.hasNewResult(UID));
        play(() -> !HistoryService.hasNewResult(UID), 5000);
        Map<String, String> point = PlayerService.TIME_POINTS.get(0);
        assertEquals("c301 v01 b9001", point.get("CourseID") + " " + point.get("VideoID") + " " + point.get("BatchID"));
        // The position of the last one-second tick, and the ticks counted.
        assertTrue(point.get("VideoTime").matches("00:00:0[12]"));
        assertTrue(Integer.parseInt(point.get("StudyTime")) >= 1);
        playPause.performClick();
        assertTrue(view.isPlaying());

        // The exam point at 6 s stops the video (2 s later) for the exam page.
        View exam = player.findViewById(R.id.examWebRelativeLayout);
        play(() -> exam.getVisibility() == View.VISIBLE, 8000);
        assertFalse(view.isPlaying());
        // The page is read a while (the video runs slower than the one-second ticks here, so a
        // second tick in the same second may show the exam once more meanwhile).
        long shown = SystemClock.uptimeMillis();
        play(() -> SystemClock.uptimeMillis() > shown + 1500, 3000);
        ShadowWebView examWeb = shadowOf((WebView) player.findViewById(R.id.base_web_wenView));
        assertEquals(EXAM_HOST + "pointTest.do?PointID=p1&cwID=cw501&videoID=v01&userID=" + UID, examWeb.getLastLoadedUrl());
        ExamUI.JavaScriptInterface examApp = (ExamUI.JavaScriptInterface) examWeb.getJavascriptInterface("app");
        examApp.takePhotoForExam("{\"userID\":\"" + UID + "\",\"examID\":\"e7\",\"paperViewID\":\"pv3\",\"sysCode\":\"s1\","
                + "\"uploadPicPathForExam\":\"" + EXAM_HOST + "uploadPic.do\"}");
        Intent camera = AppRun.nextStarted();
        assertEquals(EXAM_HOST + "uploadPic.do?eid=" + UID + ",e7,pv3,s1", camera.getStringExtra("uploadPicPath"));
        assertEquals("Exam", camera.getStringExtra("from"));
        pc.pause();
        takeAndUploadPhoto(camera);
        assertEquals(1, server.requests("uploadPic.do").size());
        pc.resume();
        assertFalse(view.isPlaying());
        examApp.startExam("1");
        play(() -> exam.getVisibility() == View.GONE, 1000);
        assertTrue(view.isPlaying());
        int after = view.getPosition();
        play(() -> view.getPosition() > after + 1500, 5000);

        // Back leaves the player; the manager releases it and starts its record upload, and the
        // main page reloads the study page.
        view.findViewById(R.id.dlplayer_video_top_back).performClick();
        assertTrue(player.isFinishing());
        pc.pause().stop().destroy();
        JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(DLStudyRecordIntentService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
        // Each pause sends the next-begin time to the member server (https, with the token the
        // app fetched when one was refused); the last is kept, and the row is marked synced.
        play(() -> rows("PLAY_RECORD", " where synStatus = '1'") == 1, 5000);
        assertEquals(RecordDBManager.getInstance().getLastPlayPosition(UID, "c301", "c301", "v01"),
                Integer.parseInt(MemberService.PLAY_RECORDS.get(UID + "/c301/v01").get("nextBeginTime")) * 1000);
        // The job sends the study records to the member server (https); the app deletes the rows.
        assertTrue(rows("STUDY_RECORD", "") > 0);
        AppRun.runJob(jobs.getAllPendingJobs().get(0), new Intent(RuntimeEnvironment.getApplication(), DLStudyRecordIntentService.class));
        play(() -> rows("STUDY_RECORD", "") == 0, 5000);
        assertEquals(UID + " {\"videoStr\":[{\"videoID\":\"v01\"", MemberService.STUDY_RECORDS.get(0).get("uid") + " "
                + MemberService.STUDY_RECORDS.get(0).get("studyVideoJson").substring(0, 29));
        main.resume();
        assertEquals("javascript:studyPageReload()", mainWeb.getLastLoadedUrl());
        play(() -> !HistoryService.hasNewResult(UID), 5000);
        assertTrue(PlayerService.TIME_POINTS.size() >= 2);
        assertEquals(PlayerService.TIME_POINTS.size(), new HashSet<>(PlayerService.TIME_POINTS).size());

        // The next start resumes at the position saved in the play-record database.
        int saved = RecordDBManager.getInstance().getLastPlayPosition(UID, "c301", "c301", "v01");
        assertTrue(saved >= 4000);
        page.startVideo(course("cw501"));
        ActivityController<Activity> again = open(AppRun.nextStarted());
        JiJiaoBizVideoPlayerView view2 = again.get().findViewById(R.id.jj_player_view);
        play(view2::isPlaying, 5000);
        assertTrue(view2.getPosition() >= saved && view2.getPosition() < saved + 1000);
        again.pause().stop().destroy();
    }

    private static int rows(String table, String where) {
        try (Cursor c = RecordDBManager.getInstance().rawQuery("SELECT * FROM " + table + where, null)) {
            return c.getCount();
        }
    }

    /** PlayCameraActivity: take the picture (the camera app writes it), upload it, go back to study. */
    private void takeAndUploadPhoto(Intent intent) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<Activity> cc = AppRun.start(intent);
        Activity camera = cc.get();
        while (shadowOf(camera).getNextStartedActivityForResult() != null) {
            // drops the starts recorded so far
        }
        camera.findViewById(R.id.playCameraButton).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(camera.getExternalCacheDir(), "output_image.jpg"));
        shadowOf(camera).receiveResult(shot.intent, Activity.RESULT_OK, null);
        View upload = camera.findViewById(R.id.upPicture);
        play(upload::isShown, 5000);
        upload.performClick();
        View goOn = camera.findViewById(R.id.camera_continue_sudy);
        play(goOn::isShown, 5000);
        assertEquals("照片上传成功,继续学习吧!", ShadowToast.getTextOfLatestToast());
        goOn.performClick();
        assertTrue(camera.isFinishing());
        cc.pause().stop().destroy();
    }

    @Test
    public void onMobileDataStartVideoAsksFirst() throws Exception {
        mainPage(ConnectivityManager.TYPE_MOBILE);
        page.startVideo(course("cw501"));
        ExitDialog dialog = (ExitDialog) ShadowDialog.getLatestDialog();
        assertEquals("停止播放", dialog.getExitView().cancel.getText().toString());
        dialog.getExitView().cancel.performClick();
        assertFalse(dialog.isShowing());
        assertNull(AppRun.nextStarted());

        page.startVideo(course("cw501"));
        ExitDialog again = (ExitDialog) ShadowDialog.getLatestDialog();
        assertEquals("继续播放", again.getExitView().ok.getText().toString());
        again.getExitView().ok.performClick();
        assertFalse(again.isShowing());
        Intent intent = AppRun.nextStarted();
        assertEquals(course("cw501"), intent.getStringExtra("params1"));
        // The player asks again before it uses mobile data; "once" plays.
        ActivityController<Activity> pc = open(intent);
        JiJiaoBizVideoPlayerView view = pc.get().findViewById(R.id.jj_player_view);
        View once = view.findViewById(R.id.dlplayer_video_wifi_once);
        play(once::isShown, 5000);
        assertFalse(view.isPlaying());
        once.performClick();
        play(view::isPlaying, 5000);
        pc.pause().stop().destroy();
    }

    @Test
    public void withNoNetworkStartVideoOnlyShowsTheToast() throws Exception {
        Activity home = mainPage(-1);
        page.startVideo(course("cw501"));
        assertEquals(home.getString(R.string.global_no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(AppRun.nextStarted());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutAnHlsAddressThePlayerFallsBackToTheLocalProxy() throws Exception {
        mainPage(ConnectivityManager.TYPE_WIFI);
        // No courseware ID: the courseware server gives no HLS address (code 0), so the player
        // goes on to the online proxy of the video's own address (source 4).
        page.startVideo(course(""));
        ActivityController<Activity> pc = open(AppRun.nextStarted());
        JiJiaoBizVideoPlayerView view = pc.get().findViewById(R.id.jj_player_view);
        play(view::isPlaying, 15000);
        assertEquals(4, view.getPlayerItem().getCurrentSourceType());
        assertEquals("http://127.0.0.1:11213/ssec.hd/c301/v01.wav", view.getPlayerItem().getPlayUrl());
        assertEquals(1, server.requests("getVideoPathForHls").size());
        // The address was checked (HEAD), then read through the proxy from the video host.
        assertEquals("HEAD GET", server.requests("/sec.hd/c301/v01.wav").stream()
                .filter(r -> r.host.equals(PlayerService.VIDEO_DOMAIN)).map(r -> r.method).collect(Collectors.joining(" ")));
        pc.pause().stop().destroy();
    }

    @Test
    public void withTheVideoHostDownThePlayerGetsAServerIpOverHttpsAndPlaysThroughTheLocalProxy() throws Exception {
        mainPage(ConnectivityManager.TYPE_WIFI);
        // No HLS address, and the video's own host fails its check (source 4): the player asks the
        // management host for a server IP over https (source 5) and plays from it.
        page.startVideo(course("", "http://vod.edu-host.example/sec.hd/c301/v01.wav"));
        ActivityController<Activity> pc = open(AppRun.nextStarted());
        JiJiaoBizVideoPlayerView view = pc.get().findViewById(R.id.jj_player_view);
        play(view::isPlaying, 15000);
        assertEquals(5, view.getPlayerItem().getCurrentSourceType());
        assertEquals("http://127.0.0.1:11213/ssec.hd/c301/v01.wav", view.getPlayerItem().getPlayUrl());
        assertEquals("managemobile.videohost.example", server.requests("/getServerIP.shtm").get(0).host);
        assertTrue(server.requests("/sec.hd/c301/v01.wav").stream().anyMatch(r -> r.host.equals(PlayerService.EDGE_HOST)));
        pc.pause().stop().destroy();
    }
}
