/*
 * Robolectric tests call WebMainActivity's "app" JavaScript bridge as the page would, then answer
 * the camera, gallery and permission screens the activity starts. They check two things: the
 * javascript: calls the activity loads back into the web view, and the requests the local
 * CourseServer records. setUp gives each test a fresh server and activity, and bind stores the
 * activity, the web view's shadow and the bridge in fields that every helper reads. Photos are
 * generated bitmaps, and the tests pick JPEG or PNG: a PNG exam photo is expected to fail the face
 * check, while JPEG uploads pass.
 */
package com.obdera.jianshe.gujiashi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.obdera.jianshe.gujiashi.ui.PlayCameraActivity;
import com.obdera.jianshe.gujiashi.ui.WebMainActivity;
import com.obdera.jianshe.gujiashi.ui.chat.InternalStorageContentProvider;
import com.obdera.jianshe.gujiashi.ui.chat.PhotoDialog;
import com.obdera.server.CourseServer;
import com.obdera.web.widget.X5ProgressWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;

/** The main page's "app" JavaScript bridge, called as the page would call it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageBridgeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CourseServer server;
    private WebMainActivity main;
    /**
     * Set by bind and used by every test, so it always belongs to the activity in main.
     */
    private WebMainActivity.JavaScriptInterface page;
    /**
     * Shadow of the platform WebView inside the X5 view; pageCall and the link test read its last
     * loaded URL.
     */
    private ShadowWebView web;

    /** A content provider for the gallery's Uri, as the media store would answer it. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by a test before it builds this provider; query hands this path back as the picked
         * image's DATA column.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the Uri, projection and selection and always returns one row, so any media Uri
         * resolves to the same file.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {path});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the storage roots of the first test's sandbox folders; each test has new ones.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        server = AppRun.server("1.5", 7, false);
        // AppRun.start runs the activity to its started state before bind looks up its views.
        bind((WebMainActivity) AppRun.start(new Intent(app, WebMainActivity.class)).get());
    }

    /**
     * Must run again whenever main is replaced; otherwise page and web still point at the old
     * activity's bridge and view.
     */
    private void bind(WebMainActivity activity) {
        main = activity;
        X5ProgressWebView view = main.findViewById(R.id.base_web_wenView);
        web = shadowOf((android.webkit.WebView) view.x5WebView.getView());
        // Null if the activity has not registered an "app" interface; tests would then fail on
        // their first bridge call.
        page = (WebMainActivity.JavaScriptInterface) web.getJavascriptInterface("app");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Writes a 64x48 image of one colour at quality 90 and closes the stream, so callers pass an
     * open stream and never close it.
     */
    static void photo(OutputStream out, Bitmap.CompressFormat format) throws Exception {
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 160, 120));
        b.compress(format, 90, out);
        out.close();
    }

    /** Answers the camera intent the app sent as a camera app would: writes the photo to EXTRA_OUTPUT. */
    private void shoot(Activity activity, Bitmap.CompressFormat format) throws Exception {
        // Consumes the started intent, so a later call sees the next one; callers that must
        // inspect it first use peek.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes through the Uri the app chose, as a camera app would; the result intent below
        // carries no data.
        photo(app.getContentResolver().openOutputStream(out), format);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    private String pageCall(String function) throws Exception {
        // Only the latest URL is seen: if another javascript: call replaces this one before
        // polling, the wait times out.
        AppRun.idleUntil(() -> web.getLastLoadedUrl().startsWith("javascript:" + function), 10000);
        return web.getLastLoadedUrl();
    }

    @Test
    public void openImgUploadsTheCameraAndTheGalleryPictureToSavePhoto() throws Exception {
        page.openImg();
        PhotoDialog dialog = (PhotoDialog) ShadowDialog.getLatestDialog();
        // Child 0 of the photo dialog starts the camera; child 1 starts the gallery pick.
        dialog.getChildAt(0).performClick();
        shoot(main, Bitmap.CompressFormat.JPEG);
        String answer = pageCall("appSendMsg(");
        // The JSON quotes appear as \" because the reply is embedded as a string literal inside
        // the javascript: URL.
        assertTrue(answer, answer.contains("temp_photo_main.jpg") && answer.contains("\\\"code\\\":\\\"1\\\""));

        File picked = new File(app.getFilesDir(), "gallery.jpg");
        photo(new FileOutputStream(picked), Bitmap.CompressFormat.JPEG);
        Gallery.path = picked.getPath();
        Robolectric.buildContentProvider(Gallery.class).create("media");
        page.openImg();
        ((PhotoDialog) ShadowDialog.getLatestDialog()).getChildAt(1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The id 7 is arbitrary, because Gallery ignores the Uri.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // Two uploads expected: one for the camera photo, one for the gallery photo.
        AppRun.idleUntil(() -> server.requests("/photo/savePhoto.do").size() == 2, 10000);
        assertTrue(pageCall("appSendMsg(").contains("\\\"code\\\":\\\"1\\\""));
    }

    @Test
    public void withStorageUnmountedTheCameraWritesThroughTheAppsOwnProvider() throws Exception {
        // Must be set before the new activity is built, because that activity decides where the
        // camera writes.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_UNMOUNTED);
        // bind swaps the fields to this activity; the one from setUp stays alive but is no longer
        // used.
        bind(Robolectric.buildActivity(WebMainActivity.class).setup().get());
        page.openImg();
        ((PhotoDialog) ShadowDialog.getLatestDialog()).getChildAt(0).performClick();
        // Peek leaves the intent in place so that shoot can still consume it.
        assertEquals(InternalStorageContentProvider.CONTENT_URI,
                shadowOf(main).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shoot(main, Bitmap.CompressFormat.JPEG);
        // With storage unmounted, the photo lands in the app's internal files directory.
        assertTrue(new File(app.getFilesDir(), "temp_photo_main.jpg").length() > 0);
        assertTrue(pageCall("appSendMsg(").contains("temp_photo_main.jpg"));
    }

    @Test
    public void faceRecogForLoginUploadsTheFrontCameraPhotoAndTellsThePage() throws Exception {
        // Granted up front, so the bridge goes straight to the camera with no permission screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        page.faceRecogForLogin("sys9", "u42", "login");
        ShadowActivity.IntentForResult capture = shadowOf(main).peekNextStartedActivityForResult();
        // An extra of 1 asks for the front camera; 0 is only the default when the extra is
        // missing.
        assertEquals(1, capture.intent.getIntExtra("android.intent.extras.CAMERA_FACING", 0));
        shoot(main, Bitmap.CompressFormat.JPEG);
        String answer = pageCall("flushFaceRecogResult(");
        assertTrue(answer, answer.contains("\\\"code\\\":\\\"1\\\"") && answer.contains("u42") && answer.contains("login"));
        assertEquals("sys9", server.requests("/faceRecog/view.do").get(0).params.get("sysCode"));
    }

    @Test
    public void aRefusedCameraPermissionTakesNoPhoto() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        page.faceRecogForLogin("sys9", "u42", "login");
        // With the permission denied, the next started activity is the permission screen, not a
        // camera.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        Activity permissions = AppRun.start(asked.intent).get();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("想访问您的相机", ((android.widget.TextView) dialog.findViewById(com.obdera.dlpermison.R.id.tv_title)).getText().toString());
        dialog.findViewById(com.obdera.dlpermison.R.id.tv_cancel).performClick();
        assertTrue(permissions.isFinishing());
        // Null proves that no capture intent followed the cancel.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertTrue(server.requests("/faceRecog/view.do").isEmpty());
    }

    private Activity examCamera(String json) throws Exception {
        page.takePhotoForExam(json);
        // Started for no result, so getNextStartedActivity is used here, not the for-result
        // variant.
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayCameraActivity.class.getName(), sent.getComponent().getClassName());
        // The address is uploadPicPathForExam plus eid built from userID, examID, paperViewID and
        // sysCode in that order: u1,e2,p3,s4.
        assertEquals("http://jxjywechat.edu-host.example/jxjy_weixin/exam/uploadPic.do?eid=u1,e2,p3,s4", sent.getStringExtra("uploadPicPath"));
        return AppRun.start(sent).get();
    }

    private static final String EXAM = "{\"userID\":\"u1\",\"examID\":\"e2\",\"paperViewID\":\"p3\",\"sysCode\":\"s4\","
            + "\"uploadPicPathForExam\":\"http://jxjywechat.edu-host.example/jxjy_weixin/exam/uploadPic.do\"}";

    private void examPhoto(Activity camera, Bitmap.CompressFormat format) throws Exception {
        camera.findViewById(R.id.playCameraButton).performClick();
        shoot(camera, format);
        // Waits because the result panel is shown only after the activity has handled the returned
        // photo.
        AppRun.idleUntil(() -> camera.findViewById(R.id.camera_Relative_result).getVisibility() == View.VISIBLE, 10000);
        camera.findViewById(R.id.upPicture).performClick();
        // The continue button appears only once the upload has been answered.
        AppRun.idleUntil(() -> camera.findViewById(R.id.camera_continue_sudy).getVisibility() == View.VISIBLE, 10000);
    }

    @Test
    public void takePhotoForExamUploadsToTheAddressBuiltFromTheParams() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity camera = examCamera(EXAM);
        examPhoto(camera, Bitmap.CompressFormat.JPEG);
        assertEquals("照片上传成功,继续学习吧!", ShadowToast.getTextOfLatestToast());
        // The server receives the same four-part eid as a query parameter.
        assertEquals("u1,e2,p3,s4", server.requests("/exam/uploadPic.do").get(0).params.get("eid"));
        camera.findViewById(R.id.camera_continue_sudy).performClick();
        assertTrue(camera.isFinishing());
    }

    @Test
    public void anExamPhotoThatFailsTheFaceCheckIsReported() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Same path as the success test, but the PNG photo draws the failure toast.
        examPhoto(examCamera(EXAM), Bitmap.CompressFormat.PNG);
        assertEquals("人脸识别不通过，此次采集可能会影响学习成绩！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoNetworkTheExamPhotoOnlyToasts() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: the bridge neither opens the camera screen nor uploads, and only
        // shows a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        page.takePhotoForExam(EXAM);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(app.getString(R.string.global_no_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageLinksLoadInTheShellAndPayLinksGoWhereTheCodeSends() {
        com.tencent.smtt.sdk.WebView x5 = ((X5ProgressWebView) main.findViewById(R.id.base_web_wenView)).x5WebView;
        // Ordinary page links are loaded into the same web view.
        x5.getWebViewClient().shouldOverrideUrlLoading(x5, "http://jxjywechat.edu-host.example/jxjy_weixin/course/list.do");
        assertEquals("http://jxjywechat.edu-host.example/jxjy_weixin/course/list.do", web.getLastLoadedUrl());
        x5.getWebViewClient().shouldOverrideUrlLoading(x5, "https://wx.tenpay.com/cgi-bin/pay?id=1");
        assertEquals("https://wx.tenpay.com/cgi-bin/pay?id=1", web.getLastLoadedUrl());
        // The payment page is loaded with a Referer header added.
        assertEquals("http://wechat.example", web.getLastAdditionalHttpHeaders().get("Referer"));
        // A weixin: scheme link leaves the web view and is handed to the system as an ACTION_VIEW
        // intent.
        x5.getWebViewClient().shouldOverrideUrlLoading(x5, "weixin://wap/pay?prepayid=9");
        Intent wx = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wx.getAction());
        assertEquals("weixin://wap/pay?prepayid=9", wx.getDataString());
        // A tel: link opens the dialer with that number.
        assertTrue(x5.getWebViewClient().shouldOverrideUrlLoading(x5, "tel:4000000000"));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        // The URL is still the payment page, so neither the weixin: nor the tel: link was loaded
        // into the web view.
        assertEquals("https://wx.tenpay.com/cgi-bin/pay?id=1", web.getLastLoadedUrl());
    }
}
