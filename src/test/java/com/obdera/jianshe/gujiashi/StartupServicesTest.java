package com.obdera.jianshe.gujiashi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.obdera.analysis.CdeleduAgent;
import com.obdera.analysis.db.VideoPlayInfoDbService;
import com.obdera.server.CourseServer;
import com.obdera.startup.request.UploadLog;
import com.obdera.startup.service.UpLoadLogService;
import com.obdera.server.LogService;
import com.obdera.server.StartupService;
import com.obdera.startup.extra.AppPreference;
import com.obdera.web.db.X5DBService;
import com.obdera.web.entity.X5UrlIntercept;

import java.io.File;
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
        startup = (StartupService) server.services.get(2);
        logs = (LogService) server.services.get(3);
        startup.allowDomains.add("member.account.example");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void fromTheLauncherTheTokenIsStoredAndBothX5ProvidersStoreWhatTheServerSent() throws Exception {
        AppRun.launch();
        AppRun.idleUntil(() -> AppPreference.getInstance().getString("https", "").contains("member.account.example")
                && hasJump("findPassword"), 30000);
        String longtime = AppPreference.getInstance().readLongTime();
        assertEquals(startup.tokens.get(longtime), AppPreference.getInstance().readToken());
        assertEquals(longtime, startup.kept.get("getJumpList").get(0).get("ltime"));
        assertTrue(hasJump("login"));
    }

    @Test
    public void analyticsRowsRecordedThroughTheAppReachTheServerWithTheStartUpDataAndAreCleared() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i <= 40; i++) {
            CdeleduAgent.courseUserPlayVideoPositionRecord("u1", "cw1", "v1", String.valueOf(i * 10), "1", "s1");
        }
        assertEquals(41, new VideoPlayInfoDbService(app).getVideoPlayInfos().size());
        int before = logs.rows.size();
        AppRun.launch();
        AppRun.idleUntil(() -> logs.rows.size() > before && new VideoPlayInfoDbService(app).getVideoPlayInfos() == null, 30000);
        String sent = logs.rows.get(before);
        assertTrue(sent, sent.contains("\"cwareid\":\"cw1\"") && sent.contains("\"endtime\":\"400\""));
    }

    @Test
    public void aCrashLeavesItsRecordInTheErrorLogFileThatTheLogServiceUploadsTwiceInOneProcess() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        File errorLog = new File(Environment.getExternalStorageDirectory(), app.getPackageName() + ".errorLog.txt");
        UploadLog.isNeedUploadLog = true; // the switch that nothing in this app turns on
        Robolectric.buildService(UpLoadLogService.class).create();
        for (String crash : new String[] {"first crash", "second crash"}) {
            new Thread(() -> {
                throw new IllegalStateException(crash);
            }).start();
            AppRun.idleUntil(() -> errorLog.length() > 0, 10000);
            int before = logs.logs.size();
            app.sendBroadcast(new Intent(UpLoadLogService.BROADCAST_ACTION_UPLOAD_LOG));
            AppRun.idleUntil(() -> logs.logs.size() > before && errorLog.length() == 0, 30000);
            String sent = new String(logs.files.get(logs.logs.get(before).get("content")), StandardCharsets.UTF_8);
            assertTrue(sent, sent.contains("IllegalStateException: " + crash));
        }
    }

    private static boolean hasJump(String type) {
        for (X5UrlIntercept i : X5DBService.getIntercept()) {
            if (type.equals(i.getType()) && i.getTypeUrl().startsWith("http://member.account.example/")) {
                return true;
            }
        }
        return false;
    }
}
