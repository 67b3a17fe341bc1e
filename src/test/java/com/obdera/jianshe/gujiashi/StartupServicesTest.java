package com.obdera.jianshe.gujiashi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obdera.server.CourseServer;
import com.obdera.server.LogService;
import com.obdera.server.StartupService;
import com.obdera.startup.extra.AppPreference;
import com.obdera.web.db.X5DBService;
import com.obdera.web.entity.X5UrlIntercept;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
                && hasJump("findPassword"), 10000);
        String longtime = AppPreference.getInstance().readLongTime();
        assertEquals(startup.tokens.get(longtime), AppPreference.getInstance().readToken());
        assertEquals(longtime, startup.kept.get("getJumpList").get(0).get("ltime"));
        assertTrue(hasJump("login"));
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
