/*
 * Drives the app's start under Robolectric against a local CourseServer: the launcher splash, its
 * upgrade check, the phone-info upload and token fetch, then WebMainActivity's web shell with its
 * back key and offline error page. Each test begins with a default server that offers no newer
 * version and with an empty stored token. A test that needs another offer stops that server and
 * starts its own on the same port. Progress is awaited with AppRun.idleUntil on the looper's
 * clock, and what the app sent is read back from server.requests by path.
 */
package com.obdera.jianshe.gujiashi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obdera.framework.utils.BaseConfig;
import com.obdera.jianshe.gujiashi.ui.WebMainActivity;
import com.obdera.server.CourseServer;
import com.obdera.server.MemberService;
import com.obdera.startup.extra.AppPreference;
import com.obdera.web.widget.X5ProgressWebView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The program's start: launcher splash, update check, phone info, then the web shell. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /** Up before each test's application is created, as in the start command: the application asks for its token as it is made. */
    private static CourseServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Version 1.5 with code 7 matches the app's own V1.5, so no update dialog is offered.
        server = AppRun.server("1.5", 7, false);
    }

    @After
    public void tearDown() throws Exception {
        // The server is stopped before startServer runs again, since both bind the same fixed
        // port.
        server.stop();
        AppPreference.getInstance().writeTokenData("", "", ""); // the next test's application starts with none, as a new install
        startServer();
    }

    @AfterClass
    public static void stopServer() {
        // Stops the server started by the last tearDown.
        server.stop();
    }

    /**
     * Returns once the server has logged the upgrade request; the splash may still be running
     * then.
     */
    private Activity splashThroughUpdateCheck() throws Exception {
        Activity splash = AppRun.launch().get();
        assertEquals("com.obdera.jianshe.gujiashi.ui.SplashActivity", splash.getClass().getName());
        // The wait is on the server's log, since the check travels over the network and leaves
        // nothing on screen at once.
        AppRun.idleUntil(() -> !server.requests("constraintUpgradeNew.shtm").isEmpty(), 10000);
        return splash;
    }

    @Test
    public void launcherSplashChecksForUpdatesPostsPhoneInfoAndOpensTheWebShell() throws Exception {
        Activity splash = splashThroughUpdateCheck();
        assertEquals("版本：V1.5", ((TextView) splash.findViewById(R.id.versionText)).getText().toString());
        File root = Environment.getExternalStorageDirectory();
        // Each key names a directory, relative to external storage, that must exist by the time
        // the upgrade request has gone out.
        for (String key : new String[] {"imagepath", "dbpath", "logpath", "downloadpath", "zippath"}) {
            assertTrue(key, new File(root, BaseConfig.getInstance().getConfig().getProperty(key)).isDirectory());
        }
        // The app reports its version name, not a number, in the versioncode param.
        assertEquals("1.5", server.requests("constraintUpgradeNew.shtm").get(0).params.get("versioncode"));

        AppRun.idleUntil(() -> splash.isFinishing(), 10000);
        assertNull(ShadowDialog.getLatestDialog());
        Intent next = AppRun.nextStarted();
        // The shell is started with fromSplash set, which is why its intent is reused below rather
        // than a new one.
        assertTrue(next.getBooleanExtra("fromSplash", false));
        AppRun.idleUntil(() -> !server.requests("batchUploadBaseInfo.shtm").isEmpty(), 10000);
        // The pause and extra idle give a second upload time to arrive, so the counts of 1 below
        // show each request is sent only once.
        Thread.sleep(300);
        AppRun.idleUntil(() -> true, 1000);
        assertEquals(1, server.requests("batchUploadBaseInfo.shtm").size());
        assertTrue(server.requests("batchUploadBaseInfo.shtm").get(0).params.get("content").contains("apprun"));
        assertEquals(1, server.requests("/mapi/auth/token/getToken").size());
        AppRun.idleUntil(() -> !AppPreference.getInstance().readToken().isEmpty(), 10000);
        String longtime = AppPreference.getInstance().readLongTime();
        // The stored token must be the one MemberService issues for the stored long time, so the
        // token reply was parsed and saved.
        assertEquals(MemberService.tokenOf(longtime), AppPreference.getInstance().readToken());

        // Starting the splash's own intent keeps its extras, as the real start would.
        Activity main = AppRun.start(next).get();
        assertEquals(WebMainActivity.class, main.getClass());
        X5ProgressWebView web = main.findViewById(R.id.base_web_wenView);
        ShadowWebView shadowWeb = shadowOf((android.webkit.WebView) web.x5WebView.getView());
        assertEquals(BaseConfig.getInstance().getConfig().getProperty("WEB_CHAT"), shadowWeb.getLastLoadedUrl());
        assertNotNull(shadowWeb.getJavascriptInterface("app"));

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With no page history, a first back press only shows this toast and does not finish.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backWalksThePageHistoryAndOnlyASecondPressWithinASecondCloses() throws Exception {
        Activity main = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), WebMainActivity.class)).get();
        X5ProgressWebView web = main.findViewById(R.id.base_web_wenView);
        ShadowWebView shadowWeb = shadowOf((android.webkit.WebView) web.x5WebView.getView());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With page history, back steps the page back and shows no toast.
        shadowWeb.setCanGoBack(true);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowWeb.getGoBackInvocations());
        assertNull(ShadowToast.getLatestToast());
        shadowWeb.setCanGoBack(false);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // Idling 1100 ms passes the one-second window, so the next press only arms it again and
        // does not close.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        // This press comes within the second after the last one, so the activity finishes.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogIgnoringHoldsForItsDaysAndAForcedOneStillShowsAndKeepsTheSplash() throws Exception {
        server.stop();
        // Code 8 is above the app's 7 and not forced, so the dialog can be closed.
        server = AppRun.server("1.6", 8, false);
        Activity splash = splashThroughUpdateCheck();
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("立即更新", ((TextView) dialog.findViewById(com.obdera.startup.R.id.update_btn)).getText().toString());
        assertEquals("V1.6", ((TextView) dialog.findViewById(com.obdera.startup.R.id.update_version)).getText().toString());
        // Closing records the ignore and lets the splash go on to the shell.
        dialog.findViewById(com.obdera.startup.R.id.update_close).performClick();
        AppRun.idleUntil(() -> splash.isFinishing(), 10000);
        server.stop();

        // ignored: not offered again within its 7 days, and offered again after them
        server = AppRun.server("1.6", 8, false);
        Activity again = splashThroughUpdateCheck();
        AppRun.idleUntil(() -> again.isFinishing(), 10000);
        // The latest dialog is still the first one, so no new offer was made within the ignore
        // period.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        server.stop();
        // Sets the ignore date 7 days back (7 × 86 400 000 ms) in yyyyMMdd form, so the ignore
        // period is over.
        AppPreference.getInstance().writeUpdateTime(new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 7 * 86400000L)));
        server = AppRun.server("1.6", 8, false);
        splashThroughUpdateCheck();
        // A different latest dialog shows the offer was made again.
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != dialog, 10000);
        Dialog reoffered = ShadowDialog.getLatestDialog();
        reoffered.findViewById(com.obdera.startup.R.id.update_close).performClick();
        server.stop();

        // A forced offer with code 9 shows even though the 1.6 offer was closed just before.
        server = AppRun.server("2.0", 9, true);
        Activity forced = splashThroughUpdateCheck();
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != reoffered, 10000);
        assertEquals("强制更新", ((TextView) ShadowDialog.getLatestDialog().findViewById(com.obdera.startup.R.id.update_btn)).getText().toString());
        // After 10 s of looper time the splash still has not finished, so a forced update keeps
        // the app on it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertFalse(forced.isFinishing());
    }

    @Test
    public void withNoNetworkTheSplashOpensTheShellOnceEvenWhenItIsRecreatedWhileWaiting() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<Activity> splash = AppRun.launch();
        splash.recreate(); // a rotation within the splash's delay
        AppRun.idleUntil(() -> splash.get().isFinishing(), 10000);
        // Five more seconds let any delayed start left by the first splash instance fire before
        // the count is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals(WebMainActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        // There is only one start, so the recreated splash did not open the shell a second time.
        assertNull(AppRun.nextStarted());
    }

    @Test
    public void withNoNetworkTheShellShowsTheErrorAndRetryLoadsOnceItIsBack() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network is kept so it can be restored before the retry.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity main = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), WebMainActivity.class)).get();
        X5ProgressWebView web = main.findViewById(R.id.base_web_wenView);
        assertEquals(View.VISIBLE, main.findViewById(R.id.web_error_layout).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        ShadowWebView shadowWeb = shadowOf((android.webkit.WebView) web.x5WebView.getView());
        // Offline, the shell shows its error layout and loads no URL at all.
        assertNull(shadowWeb.getLastLoadedUrl());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Retry only loads once the network is back, and it swaps the error layout for the web
        // view.
        main.findViewById(R.id.web_error_retry).performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.web_error_layout).getVisibility());
        assertEquals(BaseConfig.getInstance().getConfig().getProperty("WEB_CHAT"), shadowWeb.getLastLoadedUrl());
    }
}
