/*
 * Drives the app's start-up services against a local CourseServer and checks what they store, send
 * and broadcast. The server is started once for the whole class, and its StartupService and
 * LogService are looked up from its service list so tests can read what requests they kept (kept,
 * rows, logs, files) and preset their answers (devices, prompts). Each test triggers one service
 * through AppRun, a provider or a broadcast, then runs the looper with AppRun.idleUntil until the
 * expected effect shows up or the timeout passes. The helpers at the end search the server's kept
 * log entries, its uploaded files, the app's broadcasts and the stored X5 intercepts.
 */
package com.obdera.jianshe.gujiashi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.obdera.analysis.CdeleduAgent;
import com.obdera.analysis.db.VideoPlayInfoDbService;
import com.obdera.player.util.LogUtil;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.business.builder.Order;
import com.obdera.framework.business.factory.BaseType;
import com.obdera.framework.business.provider.BaseProvider;
import com.obdera.framework.business.provider.ProviderVar;
import com.obdera.framework.business.provider.cache.BaseCacheRequest;
import com.obdera.framework.business.provider.database.DataBaseQuery;
import com.obdera.framework.business.provider.net.BaseJsonRequest;
import com.obdera.framework.business.provider.net.BaseParser;
import com.obdera.framework.business.provider.net.JsonGetRequest;
import com.obdera.framework.utils.BaseConfig;
import com.obdera.server.CourseServer;
import com.obdera.startup.request.factory.ControlFactory;
import com.obdera.startup.request.factory.ControlUrl;
import com.obdera.startup.request.provider.AppMemberLevelProvider;
import com.obdera.startup.request.provider.ChangeMidRequest;
import com.obdera.startup.request.provider.CommonProvider;
import com.obdera.startup.request.provider.GetNoticInfo;
import com.obdera.startup.request.provider.SignProvider;
import com.obdera.startup.request.provider.TokenRequestProvider;
import com.obdera.startup.request.provider.UserRegiestInfoProvider;
import com.obdera.startup.request.provider.UserTimeProvider;
import com.obdera.startup.manager.PreferenceManager;
import com.obdera.startup.request.WatchDog;
import com.obdera.startup.request.provider.UploadLogTask;
import com.obdera.startup.request.UploadLog;
import com.obdera.startup.service.UpLoadLogService;
import com.obdera.server.LogService;
import com.obdera.server.MemberService;
import com.obdera.server.StartupService;
import com.obdera.startup.extra.AppPreference;
import com.obdera.web.db.X5DBService;
import com.obdera.web.entity.X5UrlIntercept;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start-up services: token and X5 providers, analytics, log uploads, WatchDog, start-up requests, crash record. */
@RunWith(RobolectricTestRunner.class)
public class StartupServicesTest {
    /** Up before each test's application starts, since the application asks for the token as it is made. */
    private static CourseServer server;
    private static StartupService startup;
    private static LogService logs;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppRun.server("1.5", 7, false);
        // Each lookup takes the first service of that type; get() throws if the server has none,
        // so the whole class fails at start-up.
        startup = (StartupService) server.services.stream().filter(s -> s instanceof StartupService).findFirst().get();
        logs = (LogService) server.services.stream().filter(s -> s instanceof LogService).findFirst().get();
        // The first test waits for this domain to show up in the stored "https" preference and in
        // the stored jump addresses.
        startup.allowDomains.add("member.account.example");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void fromTheLauncherTheTokenIsStoredAndBothX5ProvidersStoreWhatTheServerSent() throws Exception {
        AppRun.launch();
        // The token and both X5 providers finish at different times, so the wait needs the domain
        // and the findPassword jump before anything is asserted.
        AppRun.idleUntil(() -> AppPreference.getInstance().getString("https", "").contains("member.account.example")
                && hasJump("findPassword"), 30000);
        String longtime = AppPreference.getInstance().readLongTime();
        // The token the app stored must be the one the member service derives from the stored long
        // time.
        assertEquals(MemberService.tokenOf(longtime), AppPreference.getInstance().readToken());
        List<Map<String, String>> jumps = startup.kept.get("getJumpList");
        // The last getJumpList request the server kept carried the same long time as its ltime
        // parameter.
        assertEquals(longtime, jumps.get(jumps.size() - 1).get("ltime"));
        assertTrue(hasJump("login"));
    }

    @Test
    public void analyticsRowsRecordedThroughTheAppReachTheServerWithTheStartUpDataAndAreCleared() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The bounds are inclusive: i runs 0 to 40, giving 41 rows whose end positions run 0, 10,
        // ... 400.
        for (int i = 0; i <= 40; i++) {
            CdeleduAgent.courseUserPlayVideoPositionRecord("u1", "cw1", "v1", String.valueOf(i * 10), "1", "s1");
        }
        assertEquals(41, new VideoPlayInfoDbService(app).getVideoPlayInfos().size());
        // Rows from earlier uploads are skipped by remembering the count before this launch.
        int before = logs.rows.size();
        // a position recorded while the upload is on its way stays for the next upload
        CourseServer.Service recordMeanwhile = (s, r, ex) -> {
            // A position of 410 is recorded once the upload request is already at the server, so
            // it cannot be part of that upload.
            if (r.path.equals("/CollectMobileData")) {
                CdeleduAgent.courseUserPlayVideoPositionRecord("u1", "cw1", "v1", "410", "1", "s1");
            }
            return false;
        };
        // Added at index 0 so it sees the request before the other services.
        server.services.add(0, recordMeanwhile);
        try {
            AppRun.launch();
            // Done once a new row has arrived and exactly one local row is left, the 410 one
            // recorded during the upload.
            AppRun.idleUntil(() -> logs.rows.size() > before && new VideoPlayInfoDbService(app).getVideoPlayInfos() != null
                    && new VideoPlayInfoDbService(app).getVideoPlayInfos().size() == 1, 30000);
        } finally {
            // The server is shared by every test in the class, so the hook is removed even if the
            // wait fails.
            server.services.remove(recordMeanwhile);
        }
        String sent = logs.rows.get(before);
        // The upload carries the last row recorded before it (40 × 10 = 400) and not the one
        // recorded during it.
        assertTrue(sent, sent.contains("\"cwareid\":\"cw1\"") && sent.contains("\"endtime\":\"400\"") && !sent.contains("\"endtime\":\"410\""));
        assertEquals("410", new VideoPlayInfoDbService(app).getVideoPlayInfos().get(0).getEndtime());
    }

    @Test
    public void aCrashLeavesItsRecordInTheErrorLogFileThatTheLogServiceUploadsTwiceInOneProcess() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The crash record is a file in the root of external storage, named after the package with
        // ".errorLog.txt".
        File errorLog = new File(Environment.getExternalStorageDirectory(), app.getPackageName() + ".errorLog.txt");
        UploadLog.isNeedUploadLog = true; // the switch that nothing in this app turns on
        Robolectric.buildService(UpLoadLogService.class).create();
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is now three in the afternoon
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(Math.floorMod(27 - ZonedDateTime.now(ZoneOffset.UTC).getHour(), 24) - 12)));
        try {
            for (String crash : new String[] {"first crash", "second crash"}) {
                // An exception thrown on a new thread leaves the test thread running while the
                // app's crash handling writes the record.
                new Thread(() -> {
                    throw new IllegalStateException(crash);
                }).start();
                AppRun.idleUntil(() -> errorLog.length() > 0, 10000);
                int before = logs.logs.size();
                app.sendBroadcast(new Intent(UpLoadLogService.BROADCAST_ACTION_UPLOAD_LOG));
                // Done only when the server has a new entry and the error log has been emptied;
                // the second round shows an emptied file takes the next crash and is uploaded
                // again.
                AppRun.idleUntil(() -> logs.logs.size() > before && errorLog.length() == 0, 30000);
                // The entry's content is the address of the uploaded file, which is used as the
                // key into the server's stored files.
                String sent = new String(logs.files.get(logs.logs.get(before).get("content")), StandardCharsets.UTF_8);
                assertTrue(sent, sent.contains("IllegalStateException: " + crash));
                String time = logs.logs.get(before).get("time");
                // The time is parsed in the temporary zone set above and must lie within a minute
                // of now.
                assertTrue(time, Math.abs(new Date().getTime() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime()) < 60000);
            }
        } finally {
            // The default zone is process-wide, so it is restored whatever the loop did.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theLogFileGoesUpAndIsEmptiedByUploadLogAndUploadLogTask() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The plain log sits next to the crash record, named after the package with ".txt".
        File log = new File(Environment.getExternalStorageDirectory(), app.getPackageName() + ".txt");
        List<Integer> answers = new ArrayList<>();
        // Every message the upload code sends to this handler is kept by its what code, so the
        // test can wait for a given answer.
        Handler handler = new Handler(Looper.getMainLooper(), m -> answers.add(m.what));
        UploadLog.isNeedUploadLog = true;
        append(log, "first log line");
        new UploadLog(app, handler).upload();
        AppRun.idleUntil(() -> answers.contains(UploadLog.UPLOAD_SUCCESS), 30000);
        assertTrue(lastUpload("upload-service.example").contains("first log line"));
        // UploadLog must empty the file after a successful upload, not just read it.
        assertFalse(read(log).contains("first log line"));

        append(log, "second log line");
        new UploadLogTask(app, "text/plain", handler).execute(log.getPath());
        // UploadLogTask answers on the handler with code 11111, which is what this waits for.
        AppRun.idleUntil(() -> answers.contains(11111), 30000);
        assertTrue(lastUpload("manage.mobile.example").contains("second log line"));
        // The entry for the task's upload is the most recent one the log service kept.
        assertEquals("2", logs.logs.get(logs.logs.size() - 1).get("type"));
    }

    @Test
    public void aPlayerErrorLogIsTakenByTheServerWithTheSitesUserAgent() throws Exception {
        // AppRun.deviceId is called before the player log is written.
        AppRun.deviceId();
        LogUtil.e("JiJiaoPlayer", "player error 42");
        AppRun.idleUntil(() -> entry("player error 42") != null, 30000);
        Map<String, String> entry = entry("player error 42");
        assertEquals("DL_PLAYER", entry.get("logType"));
        // The header must end with the site's suffix, ";jsgcjyw_1_1.5".
        assertTrue(entry.get("User-Agent"), entry.get("User-Agent").endsWith(";jsgcjyw_1_1.5"));
    }

    @Test
    public void watchDogSignsItsWarningCheckWithAFreshTokenAndHearsWhenAnotherDeviceHoldsTheAccount() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The app's own start-up fetches a token first; waiting for it keeps that request from
        // running alongside the one checked here.
        AppRun.idleUntil(() -> !AppPreference.getInstance().readToken().isEmpty(), 30000);
        // With the token data cleared, the watchdog must ask for a fresh token before its warning
        // check.
        AppPreference.getInstance().writeTokenData("", "", "");
        PreferenceManager.getInstance().setLastUid("u1");
        // The server answers the check for u1 as though another device holds the account.
        startup.devices.put("u1", "another device");
        WatchDog dog = new WatchDog();
        dog.setKey(dog.mKey);
        dog.start();
        dog.addInterval(WatchDog.DEFAULT_INTERVAL_TIME);
        // Done only when the server has kept the warning request and the app has broadcast the
        // kick with the other-device text.
        AppRun.idleUntil(() -> startup.kept.containsKey("getUsserWaring") && kicked(app), 60000);
        dog.quit();
        String longtime = AppPreference.getInstance().readLongTime();
        // The warning request was signed with the long time that was stored with the fresh token.
        assertEquals(longtime, startup.kept.get("getUsserWaring").get(0).get("ltime"));
        assertEquals(AppPreference.getInstance().readToken(), MemberService.tokenOf(longtime));
    }

    @Test
    public void theStartUpPromptsReachGetNoticStr() throws Exception {
        startup.prompts.put("login_tip", "请先登录");
        // The prompts are fetched asynchronously, so the wait polls until getNoticStr returns the
        // preset text.
        GetNoticInfo.getInstance().getNotic();
        AppRun.idleUntil(() -> "请先登录".equals(GetNoticInfo.getInstance().getNoticStr("login_tip")), 30000);
    }

    @Test
    public void changeMidFreesTheDeviceThatHoldsTheAccount() throws Exception {
        // The server records u2 as held by old-device; the change-device request must remove that
        // entry.
        startup.devices.put("u2", "old-device");
        List<ContentValues> answers = new ArrayList<>();
        // The error listener is null; answers fills only through the success listener, with the
        // parsed reply values.
        BaseVolleyApplication.getInstance().addToRequestQueue(new ChangeMidRequest(RuntimeEnvironment.getApplication(), "u2", "old-device",
                null, answers::add));
        AppRun.idleUntil(() -> !answers.isEmpty(), 30000);
        assertEquals("1", answers.get(0).getAsString("code"));
        assertFalse(startup.devices.containsKey("u2"));
    }

    /** AFeedback.upload and its loading dialog are FeedbackTest's: its request is made here as AFeedBackProvider makes it. */
    @Test
    public void eachStartUpUploadHearsTheServersAnswer() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The union id is put in the app's manifest meta-data, which is where the member-level
        // request reads what it sends as memberLevel.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("UNIONID", "union7");
        Map<String, String> answers = new ConcurrentHashMap<>();
        // The parameters are added to the shared REQUEST_FEEDBACK entry before its address is
        // built below.
        ControlUrl.REQUEST_FEEDBACK.addParam("content", "播放卡顿");
        ControlUrl.REQUEST_FEEDBACK.addParam("email", "a@b.example");
        // The instance initializer builds and starts the request as soon as the object is made; a
        // failed answer adds nothing, so the wait below times out.
        new CommonProvider(0) {
            {
                setRequest(ControlFactory.getInstance().getUrl(ControlUrl.REQUEST_FEEDBACK), null);
                Start();
            }

            public void netSuccessCallBack(String s) {
                answers.put("uploadFeedback", s);
            }

            public void netFailCallBack(String s) {
            }
        };
        // Only UserTimeProvider is started here; the wait needs all five answers, so the other
        // three must send from their constructors.
        new TokenRequestProvider("u1", "1") {
            public void netSuccessCallBack(String s) {
                answers.put("uploadToken", s);
            }
        };
        new UserRegiestInfoProvider("u1", "student1") {
            public void netSuccessCallBack(String s) {
                answers.put("insertUser", s);
            }
        };
        new UserTimeProvider("35") {
            public void netSuccessCallBack(String s) {
                answers.put("uploadUseTime", s);
            }
        }.Start();
        new AppMemberLevelProvider(app) {
            public void netSuccessCallBack(String s) {
                answers.put("updateAppMemberLevel", s);
            }
        };
        // Each callback adds its request's name once, so five entries means every upload was
        // answered.
        AppRun.idleUntil(() -> answers.size() == 5, 30000);
        for (Map.Entry<String, String> a : answers.entrySet()) {
            // The key and value form the failure message, so a failing upload shows which one and
            // what the server said.
            assertTrue(a.getKey() + a.getValue(), a.getValue().contains("\"code\":\"1\""));
        }
        assertEquals("播放卡顿", startup.kept.get("uploadFeedback").get(0).get("content"));
        assertEquals("union7", startup.kept.get("updateAppMemberLevel").get(0).get("memberLevel"));
        assertEquals("35", startup.kept.get("uploadUseTime").get(0).get("totaltime"));
    }

    @Test
    public void aBuildWithoutTheOfficialSignatureIsSentToTheDownloadPage() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        new SignProvider(app);
        // The SignProvider finds the build's signature not the official one and starts an
        // activity, which the shadow keeps.
        AppRun.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 30000);
        Intent download = AppRun.nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The expected address is the site's download page for the app package.
        assertEquals("http://manage.mobile.example/download/jsgcjyw1_android.apk", download.getDataString());
    }

    @Test
    public void aCachedRequestGivesTheLastNetworkAnswer() throws Exception {
        String page = BaseConfig.getInstance().getConfig().getProperty("WEB_CHAT");
        // A dynamic proxy stands for BaseType: getTempUrl returns the WEB_CHAT page and every
        // other method returns null.
        BaseType type = (BaseType) Proxy.newProxyInstance(BaseType.class.getClassLoader(), new Class<?>[] {BaseType.class},
                (proxy, method, args) -> "getTempUrl".equals(method.getName()) ? page : null);
        List<Order<String>> orders = Collections.synchronizedList(new ArrayList<>());
        // The counter lives in an array so the anonymous provider can change it; each network
        // request gets &visit=n, making the two answers differ.
        int[] visit = {0};
        BaseProvider<String> provider = new BaseProvider<String>(type, orders::add) {
            public BaseJsonRequest createRequest() {
                return new JsonGetRequest(page + "&visit=" + (++visit[0]));
            }

            public DataBaseQuery<String> createQuery() {
                return null;
            }

            public BaseCacheRequest createCacheRequest() {
                return new BaseCacheRequest(type);
            }

            public BaseParser<String> createParser() {
                return new BaseParser<String>() {
                    public List<String> parser(Order<String> order, String text) {
                        return Collections.singletonList(text);
                    }
                };
            }
        };
        for (int i = 1; i <= 2; i++) {
            // A new request is made for each round so the second one carries visit=2.
            provider.mRequest = provider.createRequest();
            provider.requestDataFromNet();
            int n = i;
            // Each round waits for its own answer, so the cache is filled by round 1 and then
            // overwritten by round 2.
            AppRun.idleUntil(() -> orders.size() == n, 30000);
        }
        provider.requestDataFromCache();
        // Read right after the call without waiting, so the cache answer must arrive on this
        // thread during requestDataFromCache.
        Order<String> cached = orders.get(2);
        assertEquals(ProviderVar.CACHE_TYPE, (int) cached.getType());
        // The cache holds the second network answer, not the first.
        assertEquals(orders.get(1).getData(), cached.getData());
        assertTrue(cached.getData().get(0).contains("visit = 2"));
    }

    /**
     * Looks through every broadcast the app sent for a kick action whose message contains 其它终端.
     */
    private static boolean kicked(android.app.Application app) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (WatchDog.BRAOADCAST_ACTION_KICK.equals(i.getAction())
                    && i.getStringExtra(WatchDog.WACTHDOG_MESSAGE).contains("其它终端")) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, String> entry(String content) {
        // The server adds entries from its own thread, so the list is read under its lock; the
        // first entry with that content wins, or null if none.
        synchronized (logs.logs) {
            for (Map<String, String> e : logs.logs) {
                if (content.equals(e.get("content"))) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * Of the uploads to this host, the one with the lexicographically greatest address counts as
     * the latest.
     */
    private static String lastUpload(String host) {
        String last = null;
        for (String url : logs.files.keySet()) {
            if (url.startsWith("http://" + host + "/") && (last == null || url.compareTo(last) > 0)) {
                last = url;
            }
        }
        return new String(logs.files.get(last), StandardCharsets.UTF_8);
    }

    private static void append(File f, String line) throws Exception {
        // Opened in append mode, so earlier lines stay and the new line goes at the end.
        try (FileWriter w = new FileWriter(f, true)) {
            w.write(line + "\n");
        }
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * True when a stored X5 intercept of this type points at the member domain the server was
     * allowed to serve.
     */
    private static boolean hasJump(String type) {
        for (X5UrlIntercept i : X5DBService.getIntercept()) {
            if (type.equals(i.getType()) && i.getTypeUrl().startsWith("http://member.account.example/")) {
                return true;
            }
        }
        return false;
    }
}
