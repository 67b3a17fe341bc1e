package com.obdera.jianshe.gujiashi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.obdera.baseplayer.BasePlayer;
import com.obdera.jianshe.gujiashi.player.ExamUI;
import com.obdera.jianshe.gujiashi.ui.PlayCameraOldActivity;
import com.obdera.jianshe.gujiashi.ui.PlayControllerActivity;
import com.obdera.classroom.cwarepackage.utils.DownloadUtil;
import com.obdera.dlconfig.dlutil.AppFramePreference;
import com.obdera.dlnet.UserTokenApi;
import com.obdera.dlbizplayer.paper.DLPaperConfig;
import com.obdera.dlbizplayer.paper.DLPaperManager;
import com.obdera.dlbizplayer.paper.PaperUtil;
import com.obdera.dlbizplayer.paper.entity.PaperParams;
import com.obdera.dlbizplayer.paper.entity.TimePoint;
import com.obdera.dlbizplayer.paper.weight.DLPaperView;
import com.obdera.server.CourseServer;
import com.obdera.server.PaperService;
import com.obdera.server.PlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/** The legacy player (PlayControllerActivity, started by its "json" extra) and its camera screen. */
@RunWith(RobolectricTestRunner.class)
public class LegacyPlayerTest {
    private static final String EXAM_HOST = "http://jxjyexam.edu-host.example/jxjy_exam/exam/";
    private static final String PAPER_KEY = "a1b2c3d4e5f6a7b8";
    private CourseServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server("1.5", 7, false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps the storage roots of the first test's sandbox folders; each test has new ones.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The host's player reads the address it is given (the local proxy starts on its own
        // thread, so the first connects may find it not yet listening) and takes the length from
        // the WAV header; it is prepared 1.5 s later.
        ShadowMediaPlayer.setMediaInfoProvider(AppRun.wavMedia(1500, 50));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String video(String id, String title, String points) {
        return "{\"NodeID\":\"" + id + "\",\"title\":\"" + title + "\",\"videourl\":\"http://" + PlayerService.VIDEO_DOMAIN
                + "/sec.hd/c401/" + id + ".wav\"" + points + "}";
    }

    /** The course the study page hands over: the first video has an exam point at 3 s, the second none. */
    private static String course(String videos) {
        return "{\"userID\":\"u2001\",\"cwID\":\"cw601\",\"courseID\":\"c401\",\"studyID\":\"b9101\",\"isNeedPhoto\":0,"
                + "\"videoID\":\"v01\",\"courseware\":[" + videos + "]}";
    }

    private static Intent player(String json) {
        return new Intent(RuntimeEnvironment.getApplication(), PlayControllerActivity.class).putExtra("json", json);
    }

    /**
     * Runs the looper's clock a little slower than real time (the player's position ticks come
     * from a real-time Timer) until done; the budget is on the looper's clock. Stopping the player
     * stops its proxy thread through SocketThread.myStop, which interrupts the calling thread.
     */
    private static void play(BooleanSupplier done, long timeoutMs) {
        long end = SystemClock.uptimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", SystemClock.uptimeMillis() < end);
            Thread.interrupted();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                continue;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static String dataSource(BasePlayer player) {
        MediaPlayer mp = ReflectionHelpers.getField(player, "mediaPlayer");
        return ReflectionHelpers.getField(shadowOf(mp).getDataSource(), "dataSource");
    }

    private String mediaHosts(String video) {
        return server.requests("/sec.hd/c401/" + video + ".wav").stream().map(r -> r.method + " " + r.host).collect(Collectors.joining(", "));
    }

    @Test
    public void playsEachVideoThroughItsProxyOnTheChosenLineWithItsOwnExamPoints() throws Exception {
        String json = course(video("v01", "第一讲", ",\"coursepoint\":[{\"PointName\":\"随堂练习\",\"VideoID\":\"v01\",\"PointID\":\"p1\","
                + "\"PointTime\":3,\"PointTestURL\":\"" + EXAM_HOST + "pointTest.do\"}]") + "," + video("v02", "第二讲", ""));
        ActivityController<PlayControllerActivity> pc = Robolectric.buildActivity(PlayControllerActivity.class, player(json)).setup();
        Activity activity = pc.get();
        BasePlayer player = ReflectionHelpers.getField(activity, "player");
        // As on a device, the surface is created once the window shows.
        SurfaceView surface = activity.findViewById(R.id.surfaceView);
        SurfaceHolder holder = surface.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        play(player::isPlaying, 10000);
        // The setting's default line asks for the server IP and plays from it, through the
        // player's own proxy port 11212.
        assertEquals(1, server.requests("/analysisApi/getServerIP.shtm").size());
        assertTrue(dataSource(player), dataSource(player).startsWith("http://127.0.0.1:11212/ssec.hd/c401/v01.wav?sid="));
        assertEquals("HEAD " + PlayerService.EDGE_HOST + ", GET " + PlayerService.EDGE_HOST, mediaHosts("v01"));

        // The exam point at 3 s stops the video for the exam page.
        View exam = activity.findViewById(R.id.examWebRelativeLayout);
        play(() -> exam.getVisibility() == View.VISIBLE, 8000);
        assertFalse(player.isPlaying());
        // Read a while: the ticks are real-time and the clock runs slower, so a second tick in the
        // same second may show the exam once more meanwhile.
        long shown = SystemClock.uptimeMillis();
        play(() -> SystemClock.uptimeMillis() > shown + 1500, 3000);
        WebView examWeb = activity.findViewById(R.id.base_web_wenView);
        assertTrue(shadowOf(examWeb).getLastLoadedUrl().startsWith(EXAM_HOST + "pointTest.do?PointID=p1&"));
        ((ExamUI.JavaScriptInterface) shadowOf(examWeb).getJavascriptInterface("app")).startExam("1");
        play(() -> exam.getVisibility() == View.GONE && player.isPlaying(), 3000);

        // The course paper (new API) came with the first video and was saved; the paper button
        // shows it, it follows the position, and a tap on a section seeks there.
        assertEquals(1, server.requests("/Netwangxiao/api/GetKcjy.aspx").size());
        File saved = new File(DownloadUtil.getAvalilableDownloadPath(activity), "cw601/v01");
        assertTrue(new File(saved, "paper.xml").exists() && new File(saved, "timepoint.xml").exists());
        WebView paper = (WebView) ((ViewGroup) activity.findViewById(R.id.paperView)).getChildAt(0);
        shadowOf(paper).getWebViewClient().onPageFinished(paper, "file:///android_asset/blank.html");
        activity.findViewById(R.id.paper_btn).performClick();
        assertTrue(shadowOf(paper).getLastLoadedUrl().startsWith("javascript:setContent('"));
        String escaped = shadowOf(paper).getLastLoadedUrl().replaceFirst("^javascript:setContent\\('(.*)'\\)$", "$1");
        Object js = shadowOf(paper).getJavascriptInterface("js");
        assertTrue(ReflectionHelpers.<String>callInstanceMethod(js, "unescape", from(String.class, escaped)).contains("v01 第3节"));
        play(() -> "javascript:setDIV('node001')".equals(shadowOf(paper).getLastLoadedUrl()), 3000);
        ReflectionHelpers.callInstanceMethod(js, "syncPlayer", from(String.class, PaperService.node(3)));
        play(() -> "javascript:setDIV('node003')".equals(shadowOf(paper).getLastLoadedUrl()), 10000);
        assertTrue(player.getPosition() >= PaperService.start(3) * 1000);

        // Line one (by domain) in the settings; the next video plays from the video domain.
        activity.findViewById(R.id.btn_setting).performClick();
        ViewGroup setting = activity.findViewById(R.id.setting_layout);
        assertEquals(View.VISIBLE, setting.getVisibility());
        setting.getChildAt(1).performClick();
        assertEquals(View.GONE, setting.getVisibility());
        activity.findViewById(R.id.nextButton).performClick();
        play(player::isPlaying, 10000);
        assertTrue(dataSource(player), dataSource(player).startsWith("http://127.0.0.1:11212/ssec.hd/c401/v02.wav?sid="));
        assertEquals(1, server.requests("/analysisApi/getServerIP.shtm").size());
        assertEquals("HEAD " + PlayerService.VIDEO_DOMAIN + ", GET " + PlayerService.VIDEO_DOMAIN, mediaHosts("v02"));
        assertEquals("v02", server.requests("/Netwangxiao/api/GetKcjy.aspx").get(1).params.get("id"));
        // The second video has no exam point of its own: it plays on past 3 s.
        play(() -> player.getPosition() > 6000, 10000);
        assertEquals(View.GONE, exam.getVisibility());
        pc.pause().stop().destroy();
    }

    @Test
    public void anEmptyCourseListClosesThePlayer() {
        ActivityController<PlayControllerActivity> pc = Robolectric.buildActivity(PlayControllerActivity.class, player(course(""))).create();
        assertTrue(pc.get().isFinishing());
        assertEquals("数据异常，请刷新数据重试！", ShadowToast.getTextOfLatestToast());
        pc.destroy();
    }

    @Test
    public void theOldCameraScreenTakesAndUploadsAPhoto() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayCameraOldActivity.class)
                .putExtra("uploadPicPath", EXAM_HOST + "uploadPic.do?eid=u2001,e7,pv3,s1").putExtra("from", "Exam").putExtra("json", "{}");
        ActivityController<Activity> cc = AppRun.start(intent);
        Activity camera = cc.get();
        camera.findViewById(R.id.playCameraButton).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The camera app gets a content Uri of the app's own provider and writes through it.
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", out.getScheme());
        try (OutputStream os = camera.getContentResolver().openOutputStream(out)) {
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", os);
        }
        shadowOf(camera).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_Relative_result).getVisibility());
        camera.findViewById(R.id.upPicture).performClick();
        View goOn = camera.findViewById(R.id.camera_continue_sudy);
        AppRun.idleUntil(() -> goOn.getVisibility() == View.VISIBLE, 10000);
        byte[] sent = server.requests("/exam/uploadPic.do").get(0).body;
        assertTrue((sent[0] & 0xff) == 0xff && (sent[1] & 0xff) == 0xd8);
        goOn.performClick();
        assertTrue(camera.isFinishing());
        cc.pause().stop().destroy();
    }

    @Test
    public void theCoursePlayersPaperLoadsOnlineAndFromTheSavedFile() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getExternalFilesDir(null), "v01");
        // Online, the old paper API (type 1): the html goes to the view and is saved beside the video.
        DLPaperView online = paperView(app);
        DLPaperManager.getInstance().init(new PaperParams(DLPaperConfig.OLD_PAPER_PARAM, "c401", "c401/cware", "v01", dir.getPath(),
                "video", PAPER_KEY), Collections.singletonList(online), null);
        AppRun.idleUntil(() -> "javascript:setContent()".equals(lastUrl(online)), 10000);
        assertTrue(content(online).contains("v01 第2节"));
        assertEquals("c401/cware", server.requests("/wangxiao/api/getKcjy.ashx").get(0).params.get("pathurl"));
        assertTrue(new File(dir, DLPaperConfig.FILE_PAPER).exists());
        // Online, the course player's own type (type 2): the member domain's getKcjy, signed with
        // the member token (asked for as DLInterceptor asks for it); no fallback to the old API.
        new UserTokenApi().requestToken();
        AppRun.idleUntil(() -> !AppFramePreference.getInstance().readToken().isEmpty(), 10000);
        DLPaperView member = paperView(app);
        DLPaperManager.getInstance().init(new PaperParams(DLPaperConfig.NEW_PAPER_PARAM, "c401", "c401/cware", "v02",
                new File(app.getExternalFilesDir(null), "v02").getPath(), "video", PAPER_KEY), Collections.singletonList(member), null);
        AppRun.idleUntil(() -> "javascript:setContent()".equals(lastUrl(member)), 10000);
        assertTrue(content(member).contains("v02 第3节"));
        assertEquals(1, server.requests("/mapi/versionm/aspware/getKcjy").size());
        assertEquals(1, server.requests("/wangxiao/api/getKcjy.ashx").size());

        // Offline, the course player's own type: the saved paper, and the time points that a
        // downloaded course keeps beside it; the paper follows the play position.
        List<TimePoint> points = new ArrayList<>();
        for (int i = 1; i <= PaperService.NODES; i++) {
            points.add(new TimePoint(PaperService.node(i), PaperService.start(i), PaperService.start(i + 1)));
        }
        PaperUtil.serializeTimeList(points, new File(dir, DLPaperConfig.FILE_TIMEPOINT));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        DLPaperView offline = paperView(app);
        DLPaperManager.getInstance().init(new PaperParams(DLPaperConfig.NEW_PAPER_PARAM, "c401", "c401/cware", "v01", dir.getPath(),
                "video", PAPER_KEY), Collections.singletonList(offline), null);
        AppRun.idleUntil(() -> "javascript:setContent()".equals(lastUrl(offline)), 10000);
        assertEquals(content(online), content(offline));
        offline.onUpdatePlayPosition(PaperService.start(2) * 1000 + 500);
        assertEquals("javascript:setDIV('node002')", lastUrl(offline));
        DLPaperManager.getInstance().release();
    }

    /** A paper view whose blank page has finished loading, as on a device. */
    private static DLPaperView paperView(Context context) {
        DLPaperView view = new DLPaperView(context);
        WebView web = (WebView) view.getView();
        shadowOf(web).getWebViewClient().onPageFinished(web, DLPaperConfig.BLANK_PAGE);
        return view;
    }

    private static String lastUrl(DLPaperView view) {
        return shadowOf((WebView) view.getView()).getLastLoadedUrl();
    }

    /** The html the page reads through the view's bridge (js.getContent, js.unescape). */
    private static String content(DLPaperView view) {
        Object js = shadowOf((WebView) view.getView()).getJavascriptInterface("js");
        String escaped = ReflectionHelpers.callInstanceMethod(js, "getContent");
        return ReflectionHelpers.callInstanceMethod(js, "unescape", from(String.class, escaped));
    }
}
