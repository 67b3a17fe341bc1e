/*
 * Exercises the app's web screens under Robolectric with native graphics: the X5 chat image
 * screen's error layout, pull-to-refresh and file chooser, the picture popup, and ExamView. Each
 * test opens ChatWebImgActivity on a picture address and reaches the real android WebView inside
 * its X5WebView. Because Robolectric draws nothing on its own, framesUntil draws the window at
 * each looper step so the pull and picture animations advance, and touch sends raw gestures to a
 * window. Pictures are plain one-colour PNGs whose width alone identifies them once the popup has
 * shown them.
 */
package com.obdera.jianshe.gujiashi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obdera.baseui.picture.BaseImagePopWindow;
import com.obdera.baseui.picture.imagewidget.entity.ImageDatas;
import com.obdera.baseui.picture.imagewidget.entity.ImageLocation;
import com.obdera.baseui.widget.ExamView;
import com.obdera.framework.crypto.Encoder;
import com.obdera.framework.crypto.MD5;
import com.obdera.framework.utils.BaseConfig;
import com.obdera.jianshe.gujiashi.ui.chat.ChatWebImgActivity;
import com.obdera.web.widget.X5WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The X5 web screen (ChatWebImgActivity), the picture popup and ExamView. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebScreensTest {
    private static final String IMG = "http://chat.example/upload/pic1.jpg";
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity screen;
    private android.webkit.WebView web;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the storage roots of the first test's sandbox folders; each test has new ones.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // The activity is started with the picture address as its imgsrc extra; the first test
        // checks it is the first address loaded.
        screen = AppRun.start(new Intent(app, ChatWebImgActivity.class).putExtra("imgsrc", IMG)).get();
        // getView gives the platform WebView behind the X5 widget, which is what the Robolectric
        // shadow works on.
        web = (android.webkit.WebView) ((X5WebView) screen.findViewById(com.obdera.x5.R.id.basex5_web)).getView();
    }

    /**
     * Runs the looper until the condition holds, drawing a frame of the window at each step:
     * Robolectric lays windows out but draws nothing, and the pull and the picture animations run
     * from the views' drawing.
     */
    private static void framesUntil(View window, BooleanSupplier done) throws InterruptedException {
        android.util.DisplayMetrics screen = window.getResources().getDisplayMetrics();
        // The frame bitmap has the display's full size, so every view of the window draws into it.
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888));
        AppRun.idleUntil(() -> {
            if (window.isAttachedToWindow()) {
                // The drawing time is set to now before each draw, so animations that read it move
                // forward at each step.
                ReflectionHelpers.setField(ReflectionHelpers.getField(window, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
                window.draw(frame);
            }
            return done.getAsBoolean();
        }, 20000);
    }

    private static void touch(View window, int action, long down, float x, float y) {
        // Every event of one gesture shares the down time; the event time is the current uptime.
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void aFailedLoadShowsTheErrorLayoutAndPullToRefreshReloads() throws Exception {
        ShadowWebView shadow = shadowOf(web);
        // The screen loaded the imgsrc extra as its first page.
        assertEquals(IMG, shadow.getLastLoadedUrl());
        // The failed request is for the main frame, the case where the error layout is shown.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(IMG); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
        shadow.getWebViewClient().onReceivedError(web, request, new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        View error = screen.findViewById(com.obdera.x5.R.id.ll_base_web_error);
        // Waits until the error layout is laid out with a height, not just made visible, so the
        // pull below lands on it.
        AppRun.idleUntil(() -> error.isShown() && error.getHeight() > 0, 5000);
        // While the error shows, the WebView's parent is hidden.
        assertEquals(View.GONE, ((View) web.getParent()).getVisibility());

        // The user pulls the error page down.
        View window = screen.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        // The gesture starts at y = 80 and moves in steps of 30 from 100 to 400, eleven moves,
        // then lifts at 400: a 320-pixel pull.
        touch(window, MotionEvent.ACTION_DOWN, down, 160, 80);
        for (int y = 100; y <= 400; y += 30) {
            touch(window, MotionEvent.ACTION_MOVE, down, 160, y);
        }
        touch(window, MotionEvent.ACTION_UP, down, 160, 400);
        // The refresh runs from the drawn animation, so frames are drawn until the WebView has
        // been reloaded once.
        framesUntil(window, () -> shadow.getReloadInvocations() == 1);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void aFileInputOpensTheChooserAndThePickedFileReachesThePage() throws Exception {
        // On a device the public Pictures folder lies under the storage root.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        List<Uri[]> answers = new ArrayList<>();
        // True from onShowFileChooser means the screen took the request and will answer the
        // callback.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null));
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(3825, chooser.requestCode);
        // The chooser wraps the picker intent, which asks for content.
        Intent picker = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The result goes back with the same intent the chooser was started with, so it reaches
        // the pending callback.
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(1, answers.size());
        // The page receives exactly the one picked address.
        assertEquals(Arrays.asList(picked), Arrays.asList(answers.get(0)));
        // a cancelled choice answers with nothing
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null));
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }

    private static void picture(File f, int width) throws Exception {
        // The picture is always 20 pixels high; its width is what marks it among the pages.
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(40, 120, 200));
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** The popup's current page, once the image loader has put its picture (known by its width) there. */
    private static ImageView currentPage(PopupWindow win, int width) throws InterruptedException {
        // The array lets the frame condition keep the page it found.
        ViewPager pager = win.getContentView().findViewById(com.obdera.baseui.R.id.image_viewpager);
        ImageView[] page = new ImageView[1];
        framesUntil(win.getContentView().getRootView(), () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                ImageView p = (ImageView) pager.getChildAt(i);
                // A page counts when its loaded bitmap has the wanted width and its left edge
                // equals the pager's scroll, meaning it is the page in view.
                if (p.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) p.getDrawable()).getBitmap().getWidth() == width
                        && p.getLeft() == pager.getScrollX()) {
                    page[0] = p;
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    @Test
    public void thePicturePopupShowsThreePicturesTheTappedOneFirstAndATapClosesIt() throws Exception {
        ImageDatas datas = new ImageDatas();
        datas.imagePaths = new ArrayList<>();
        for (int width : new int[] {30, 40, 50}) {
            File f = new File(app.getFilesDir(), "pic" + width + ".png");
            picture(f, width);
            datas.imagePaths.add(f.getPath());
        }
        // Index 1 is the 40-pixel picture, so that one must be the page shown first.
        datas.index = 1;
        datas.isLocal = true;
        datas.locs = new ImageLocation();
        BaseImagePopWindow win = new BaseImagePopWindow(screen, datas);
        win.showAtLocation(screen.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        ImageView shown = currentPage(win, 40);
        ViewPager pager = win.getContentView().findViewById(com.obdera.baseui.R.id.image_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // One dot is made for each picture.
        assertEquals(3, ((ViewGroup) win.getContentView().findViewById(com.obdera.baseui.R.id.image_doteroot)).getChildCount());

        // The page is not clickable at once, so frames are drawn until it is before the tap.
        framesUntil(shown, shown::isClickable);
        long down = SystemClock.uptimeMillis();
        touch(shown, MotionEvent.ACTION_DOWN, down, 100, 100);
        touch(shown, MotionEvent.ACTION_UP, down, 100, 100);
        // The tap must close the popup, seen once frames have run the closing.
        framesUntil(win.getContentView().getRootView(), () -> !win.isShowing());
    }

    @Test
    public void anExamViewShowsTheQuestionAndATapOnItsImageOpensThePopup() throws Exception {
        List<String> loaded = new ArrayList<>();
        ExamView exam = new ExamView(screen) {
            // Every address ExamView loads is kept, including the javascript: calls it makes, to
            // check their order.
            @Override
            public void loadUrl(String url) {
                loaded.add(url);
                super.loadUrl(url);
            }
        };
        screen.setContentView(exam);
        // Setting the view as content loads the blank page first.
        assertEquals(ExamView.BLANK_PAGE, loaded.get(0));
        // The \A delimiter makes Scanner return the whole asset in one token.
        String page = new java.util.Scanner(app.getAssets().open("ExamView.html"), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page.contains("function setContent(s)") && page.contains("window.demo.unescape(s)"));

        String src = "http://exam.example/paper/q1.png";
        String question = "<p>1. Which beam? <img src=\"" + src + "\"></p>";
        exam.loadContent(question);
        // Finishing the blank page is what makes the view send the question content and the image
        // script.
        shadowOf(exam).getWebViewClient().onPageFinished(exam, ExamView.BLANK_PAGE);
        AppRun.idleUntil(() -> loaded.size() == 3, 5000);
        // The question is escaped with Encoder.escape and handed to setContent, which the asset
        // unescapes through the demo bridge.
        assertEquals("javascript:setContent('" + Encoder.escape(question) + "')", loaded.get(1));
        assertTrue(loaded.get(2).contains("window.demo.openImage(this.src)"));

        // The picture is already cached where onLoadResource keeps it; the bridge calls openImage on its own thread.
        String imagepath = BaseConfig.getInstance().getConfig().getProperty("imagepath");
        // The file is placed where the exam view looks for a cached picture: under imagepath in
        // external storage, named by the MD5 of the address with .gif; its width of 60 identifies
        // it in the popup.
        picture(new File(Environment.getExternalStorageDirectory(), imagepath + "/" + MD5.getMD5(src) + ".gif"), 60);
        Object demo = shadowOf(exam).getJavascriptInterface("demo");
        Method openImage = demo.getClass().getMethod("openImage", String.class);
        // setAccessible lets the reflective call go through even if the bridge class is not
        // public.
        openImage.setAccessible(true);
        // The call runs on a thread of its own, as the comment above says; checked exceptions are
        // wrapped so they surface as an uncaught error there.
        Thread bridge = new Thread(() -> {
            try {
                openImage.invoke(demo, src);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        bridge.start();
        // Joining ensures openImage has returned before the looper is run to show the popup.
        bridge.join();
        AppRun.idleUntil(() -> shadowOf(app).getLatestPopupWindow() != null, 5000);
        currentPage(shadowOf(app).getLatestPopupWindow(), 60);
    }
}
