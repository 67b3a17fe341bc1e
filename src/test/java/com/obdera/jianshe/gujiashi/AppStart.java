package com.obdera.jianshe.gujiashi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obdera.server.CourseServer;
import com.obdera.web.widget.X5ProgressWebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the local server, then the app under Robolectric from its
 * launcher activity, runs the main looper through the splash, prints each screen that opens and
 * saves a picture of it in target/screens/. Run by `mvn -B -q test-compile exec:exec@start`
 * (-Dnewest=1.6 makes the server offer a newer version).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static final String NEWEST = System.getProperty("newest", "1.5");
    private static CourseServer server;
    private int shots;

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(AppStart.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** Up before the application is created, since the application asks for its token as it is made. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = AppRun.server(NEWEST, 7 + Math.round((Float.parseFloat(NEWEST) - 1.5f) * 10), false);
    }

    @Test
    public void run() throws Exception {
        try {
            Activity splash = AppRun.launch().get();
            screen(splash, null);
            AppRun.idleUntil(() -> splash.isFinishing() || ShadowDialog.getLatestDialog() != null, 15000);
            if (ShadowDialog.getLatestDialog() != null) {
                System.out.println("update dialog shown: " + NEWEST);
                picture(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "UpdateDialog");
                return;
            }
            Intent next = AppRun.nextStarted();
            Activity main = AppRun.start(next).get();
            X5ProgressWebView web = main.findViewById(R.id.base_web_wenView);
            screen(main, shadowOf((android.webkit.WebView) web.x5WebView.getView()).getLastLoadedUrl());
            for (CourseServer.Received r : server.received) {
                System.out.println("server got: " + r.method + " http://" + r.host + r.path);
            }
        } finally {
            server.stop();
        }
    }

    private void screen(Activity activity, String url) throws Exception {
        AppRun.idleUntil(() -> true, 100);
        File png = picture(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
        System.out.println("screen: " + activity.getClass().getName() + " | title: " + activity.getTitle()
                + " | url: " + (url == null ? "-" : url) + " | picture: " + png.getPath());
    }

    private File picture(View root, String name) throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", ++shots, name));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
