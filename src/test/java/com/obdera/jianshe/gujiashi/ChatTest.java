/*
 * Robolectric tests that drive the online chat page through its JavaScript bridge object "app",
 * against a local course server that each test starts and stops. Every test calls open() first,
 * because takePhoto, record, sentToPage and phoneDialog all read the chat, web and page fields it
 * sets. Uploads are checked on two sides: the requests the server records under PIC or AMR, and
 * the javascript: URL the activity loads last into its WebView. The tests cover photos (camera and
 * gallery), voice notes, the big-picture view, the phone button and its permission, a too-short
 * voice note and unmounted storage.
 */
package com.obdera.jianshe.gujiashi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.obdera.jianshe.gujiashi.ui.chat.ChatMsgWebDataController;
import com.obdera.jianshe.gujiashi.ui.chat.ChatWebActivity;
import com.obdera.jianshe.gujiashi.ui.chat.ChatWebImgActivity;
import com.obdera.jianshe.gujiashi.ui.chat.PhotoDialog;
import com.obdera.jianshe.gujiashi.ui.chat.TitleView;
import com.obdera.jianshe.gujiashi.ui.widget.ExitDialog;
import com.obdera.server.CourseServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

/** The online chat (ChatWebActivity) as the main page's entry opens it, against the local server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ChatTest.DeviceAudioRecord.class)
public class ChatTest {
    /** As on a device, the least record buffer is a whole number of frames (16-bit samples). */
    @Implements(AudioRecord.class)
    public static class DeviceAudioRecord {
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
            // Dividing before multiplying gives a tenth of a second of 16-bit samples per channel.
            // For example, 8000 Hz mono gives 8000 / 10 * 1 * 2 = 1600 bytes, and 44100 Hz stereo
            // gives 4410 * 2 * 2 = 17640 bytes, which is divisible by the 4-byte stereo frame.
            return sampleRate / 10 * channelCount * 2;
        }
    }

    /**
     * The server's request log is keyed by path, so server.requests(PIC) lists every photo upload
     * in the order it arrived.
     */
    private static final String PIC = "/jxjy_weixin/upload/uploadPic.do";
    private static final String AMR = "/jxjy_weixin/upload/uploadAmr.do";
    private final Application app = RuntimeEnvironment.getApplication();
    private CourseServer server;
    private ChatWebActivity chat;
    /**
     * This is the object the page reaches as "app"; tests call its methods directly, as the page's
     * script would.
     */
    private ChatWebActivity.JavaScriptInterface page;
    private ShadowWebView web;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps path strategies in this static map, so it is emptied to stop a
        // strategy built for an earlier test's application from resolving this test's files.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        server = AppRun.server("1.5", 7, false);
        // CALL_PHONE is left out on purpose, because the phone-button test denies and then grants
        // it itself.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the chat with the intent of the main page's entry (ll_zixun). */
    private void open() {
        Intent intent = new Intent(app, ChatWebActivity.class).putExtra("from", ChatWebActivity.FORM_COURSEFREE);
        // setup() takes the activity through create, start and resume, so the WebView has loaded
        // the chat URL before any test checks it.
        chat = Robolectric.buildActivity(ChatWebActivity.class, intent).setup().get();
        web = shadowOf((WebView) chat.findViewById(R.id.base_web_wenView));
        page = (ChatWebActivity.JavaScriptInterface) web.getJavascriptInterface("app");
    }

    /** The page's appSendMsg call that carries the server's answer. */
    private String sentToPage() throws Exception {
        // The activity loads appSendMsg only when the server's answer arrives, so after showTip
        // this waits up to 10 s for that answer.
        AppRun.idleUntil(() -> web.getLastLoadedUrl().startsWith("javascript:appSendMsg("), 10000);
        return web.getLastLoadedUrl();
    }

    /** Takes a photo as the camera app would: writes it to EXTRA_OUTPUT and returns. */
    private void takePhoto() throws Exception {
        // openImg shows the PhotoDialog; its child 0 leads to the camera intent and child 1 to
        // ACTION_PICK.
        page.openImg();
        ((PhotoDialog) ShadowDialog.getLatestDialog()).getChildAt(0).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The JPEG is written to the URI the activity put in EXTRA_OUTPUT. The result below
        // therefore carries no data intent, as a camera app's result does.
        PageBridgeTest.photo(app.getContentResolver().openOutputStream(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), Bitmap.CompressFormat.JPEG);
        shadowOf(chat).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // showTip is loaded as soon as the result comes back, before the upload has answered.
        assertEquals("javascript:showTip('图片发送中')", web.getLastLoadedUrl());
    }

    /** Records a voice of the given seconds; the recorder's file holds an AMR header and frames. */
    private String record(String seconds) throws Exception {
        page.startRecord();
        assertEquals("javascript:startRecordTiming(true)", web.getLastLoadedUrl());
        // The controller names the file the recording goes to; its path is read here so the known
        // bytes below can be put in that file before stopRecord sends it.
        ChatMsgWebDataController recorder = ReflectionHelpers.getField(chat, "chatMsgWebDataController");
        File amr = new File(recorder.getAmrPath(), recorder.getmAmrName());
        Files.write(amr.toPath(), "#!AMR\n<frames>".getBytes(StandardCharsets.ISO_8859_1));
        // The length arrives as a string of seconds, as the page passes it. "6" is sent, and "1"
        // is dropped as too short.
        page.stopRecord(seconds);
        return amr.getName();
    }

    @Test
    public void photoGalleryPictureAndVoiceReachTheChatAndTheBigPictureOpens() throws Exception {
        open();
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith("http://jxjywechat.edu-host.example/jxjy_weixin?utype=3&from=ydkt&"));

        takePhoto();
        String photo = sentToPage();
        assertTrue(photo, photo.contains("\"code\":\"1\"") && photo.contains("\"name\":\"temp_photo_chat.jpg\""));
        // The first photo request must hold a multipart part named img whose body is exactly the
        // three bytes "jpg".
        assertTrue(new String(server.requests(PIC).get(0).body, StandardCharsets.ISO_8859_1).contains("name=\"img\"\r\nContent-Length: 3\r\n\r\njpg"));

        File picked = new File(app.getFilesDir(), "gallery.jpg");
        PageBridgeTest.photo(new FileOutputStream(picked), Bitmap.CompressFormat.JPEG);
        // Gallery reads its static path, so it is set before the provider is registered under the
        // "media" authority that the picked URI below names.
        PageBridgeTest.Gallery.path = picked.getPath();
        Robolectric.buildContentProvider(PageBridgeTest.Gallery.class).create("media");
        page.openImg();
        ((PhotoDialog) ShadowDialog.getLatestDialog()).getChildAt(1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The gallery upload is the second PIC request; waiting for it keeps sentToPage from
        // returning the first photo's appSendMsg.
        AppRun.idleUntil(() -> server.requests(PIC).size() == 2, 10000);
        assertTrue(sentToPage().contains("\"code\":\"1\""));

        String voice = record("6");
        // A voice answer is told apart from the earlier picture answers by "type":"amr".
        AppRun.idleUntil(() -> web.getLastLoadedUrl().contains("\"type\":\"amr\""), 10000);
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("\"duration\":\"6\"") && web.getLastLoadedUrl().contains(voice));
        assertEquals(1, server.requests(AMR).size());

        String url = "http://jxjywechat.edu-host.example/jxjy_weixin/upload/temp_photo_chat.jpg";
        // bigImg hands the URL on unchanged as the imgsrc extra of ChatWebImgActivity.
        page.bigImg(url);
        Intent big = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatWebImgActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(url, big.getStringExtra("imgsrc"));
    }

    /** Taps the title bar's phone button; its dialog offers the customer number. */
    private ExitDialog.ExitView phoneDialog() {
        ((TitleView) ReflectionHelpers.getField(chat, "titleView")).getRight_button().performClick();
        // The dialog is the latest one ShadowDialog recorded, so phoneDialog must be called right
        // after the button click, with no other dialog in between.
        ExitDialog.ExitView dialog = ((ExitDialog) ShadowDialog.getLatestDialog()).getExitView();
        assertEquals("咨询网校客服，拨打" + app.getString(R.string.customer_phone_num2), dialog.title.getText().toString());
        return dialog;
    }

    @Test
    public void thePhoneButtonCallsTheCustomerNumberOnlyOnceTheCallPermissionIsGranted() throws Exception {
        open();
        phoneDialog().cancel.performClick();
        // Cancel starts nothing, not even the permission screen.
        assertNull(shadowOf(chat).getNextStartedActivity());

        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        phoneDialog().ok.performClick();
        // With CALL_PHONE denied, ok starts the permission activity instead of a call; cancelling
        // its dialog finishes it and still no call starts.
        Activity permissions = AppRun.start(shadowOf(chat).getNextStartedActivity()).get();
        ShadowDialog.getLatestDialog().findViewById(com.obdera.dlpermison.R.id.tv_cancel).performClick();
        assertTrue(permissions.isFinishing());
        assertNull(shadowOf(chat).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        phoneDialog().ok.performClick();
        // Once the permission is granted, the same ok button starts ACTION_CALL with a tel: URI of
        // the customer number.
        Intent call = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + app.getString(R.string.customer_phone_num2), call.getDataString());
    }

    @Test
    public void aVoiceUnderTheMinimumIsDroppedUnsent() throws Exception {
        open();
        String voice = record("1");
        AppRun.idleUntil(() -> true, 1000);
        // A one-second voice note must never reach the server, and its file must be deleted as
        // well.
        assertTrue(server.requests(AMR).isEmpty());
        ChatMsgWebDataController recorder = ReflectionHelpers.getField(chat, "chatMsgWebDataController");
        assertFalse(new File(recorder.getAmrPath(), voice).exists());
    }

    @Test
    public void withStorageUnmountedTheChatSendsItsOwnPhoto() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        open();
        takePhoto();
        // With external storage unmounted, the photo goes to TEMP_PHOTO_FILE_NAME in the app's
        // files dir, and that file is what gets uploaded.
        assertTrue(new File(app.getFilesDir(), ChatWebActivity.TEMP_PHOTO_FILE_NAME).length() > 0);
        String photo = sentToPage();
        assertTrue(photo, photo.contains("\"code\":\"1\"") && photo.contains("temp_photo_chat.jpg"));
    }
}
