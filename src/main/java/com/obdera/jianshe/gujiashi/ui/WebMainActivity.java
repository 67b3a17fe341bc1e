/*
 * Hosts the app's main web page in an X5 WebView and links it to native features. handleMessage
 * sets up the clients, registers JavaScriptInterface as "app" and loads the configured WEB_CHAT
 * address. Page scripts then call back for video playback, exam photos, the image dialog and face
 * recognition. Captured or picked images come back through onActivityResult and are uploaded on a
 * worker thread by WebMainDataController.postImg. Its messages reach handler, which hands the JSON
 * back to page JavaScript functions. State shared across these steps is the single mFileTemp file,
 * the isFromPlay flag and the sysCode/userID/operateType fields; handleMessage relies on findViews
 * having assigned the views first.
 */
package com.obdera.jianshe.gujiashi.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.obdera.dlpermison.permison.listener.PermissionListener;
import com.obdera.dlpermison.permison.util.PlayerPermissionUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.AppUtil;
import com.obdera.framework.utils.BaseConfig;
import com.obdera.framework.utils.Exit;
import com.obdera.framework.utils.MyToast;
import com.obdera.framework.utils.NetUtil;
import com.obdera.jianshe.gujiashi.R;
import com.obdera.jianshe.gujiashi.ui.chat.ChatWebActivity;
import com.obdera.jianshe.gujiashi.ui.chat.InternalStorageContentProvider;
import com.obdera.jianshe.gujiashi.ui.chat.PhotoDialog;
import com.obdera.jianshe.gujiashi.ui.config.Constants;
import com.obdera.jianshe.gujiashi.ui.jijiao.JiJiaoPlayerActivity;
import com.obdera.jianshe.gujiashi.ui.utils.LogUtil;
import com.obdera.jianshe.gujiashi.ui.widget.ExitDialog;
import com.obdera.jianshe.gujiashi.ui.widget.LoadingLayout;
import com.obdera.web.widget.X5ProgressWebView;
import com.obdera.jianshe.gujiashi.player.PlayerConstants;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebMainActivity extends BaseModelActivity {

    /**
     * Request code passed by camera(sysCode, userID, operateType) to startActivityForResult and
     * matched in onActivityResult to pick the face-recognition upload instead of the ordinary one.
     */
    public static final int FACE_RECOG_TAKE_PICTURE = 1111;

    private X5ProgressWebView webView;
    private LinearLayout errorLayout;
    private LoadingLayout loading_view;
    private ImageView imageViewZX;


    /**
     * Values compared against msg.what in handler; only SUCCESS and FACE_RECOG_SUCCESS lead to a
     * call into the page, and FACE_RECOG_FAIL is consumed with no action.
     */
    private static final int SUCCESS = 0;
    private static final int FAIL = 1;
    private static final int FACE_RECOG_SUCCESS = 3;
    private static final int FACE_RECOG_FAIL = 4;

    /**
     * Action codes for jsFunction(int), whose switch tests the literals 1 and 2, so these values
     * must stay 1 and 2 to keep working.
     */
    private static int STUDYPAGERELOAD = 1;
    private static int HIDETOAST = 2;
    private Exit exit;

    /**
     * File name for mFileTemp, created either in the external cache directory or in the internal
     * files directory by init.
     */
    public static String TEMP_PHOTO_FILE_NAME = "temp_photo_main.jpg";
    public static String FACE_RECOG_PHOTO_FILE_NAME = "face_recog_temp_photo_main.jpg";

    /**
     * Single file shared by both camera methods and passed as the temp path to every upload, so
     * each new capture overwrites the previous one.
     */
    private File mFileTemp;
    private TextView retry;

    private int isNeedPhoto;
    private String uploadPicPath;
    /**
     * Set by startPlay just before the player opens and cleared by onResume after it triggers the
     * study page reload.
     */
    private boolean isFromPlay = false;

    @Override
    protected void setContentView() {
        LogUtil.d("app-takePhotoForExam", "WebMainActivity findViews");
        setContentView(R.layout.web_main_layout);
    }

    @Override
    protected void init() {
        exit = new Exit();
        // With mounted external storage the file goes in the external cache directory, otherwise
        // in internal storage; camera() then falls back to InternalStorageContentProvider, while
        // the face camera refuses to run.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mFileTemp = new File(getApplication().getExternalCacheDir(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
        x5Check();
    }

    /**
     * Works only when the X5 core is not yet initialised: it starts preInit, registers a listener,
     * and downloads the core if TbsDownloader says it is needed. Every callback here only logs, so
     * nothing waits on their results.
     */
    private void x5Check() {
        boolean initX5 = QbSdk.isTbsCoreInited();
        Logger.d(TAG, "X5init status " + initX5);
        if (!initX5) {
            QbSdk.preInit(ModelApplication.mContext, new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                    Logger.d(TAG, "onCoreInitFinished");
                }

                @Override
                public void onViewInitFinished(boolean arg0) {
                    Logger.d(TAG, "onViewInitFinished:" + arg0);
                }
            });

            QbSdk.setTbsListener(new TbsListener() {
                @Override
                public void onDownloadFinish(int i) {
                    Logger.d(TAG, "onDownloadFinish:" + i);
                }

                @Override
                public void onInstallFinish(int i) {
                    Logger.d(TAG, "onInstallFinish:" + i);
                }

                @Override
                public void onDownloadProgress(int i) {
                    Logger.d(TAG, "onInstallFinish:" + i);
                }
            });
            // Asks with the DOWNLOAD_OVERSEA_TBS flag; startDownload runs only when this returns
            // true.
            boolean isNeedDownload = TbsDownloader.needDownload(ModelApplication.mContext, TbsDownloader.DOWNLOAD_OVERSEA_TBS);
            Logger.d(TAG, "needDownload:" + isNeedDownload);

            if (isNeedDownload) {
                TbsDownloader.startDownload(ModelApplication.mContext);
            }
        }
    }

    @Override
    protected void findViews() {
        errorLayout = (LinearLayout) findViewById(R.id.web_error_layout);
        retry = (TextView) findViewById(R.id.web_error_retry);
        webView = (X5ProgressWebView) this.findViewById(R.id.base_web_wenView);
        loading_view = (LoadingLayout) findViewById(R.id.loading_view);
        imageViewZX = (ImageView) findViewById(R.id.ll_zixun);
        webView.setVisibility(View.VISIBLE);

        LogUtil.d("app-takePhotoForExam", "WebMainActivity findViews");
        // The consult button is shown for that one package name and hidden for every other, so the
        // same layout serves builds with different package names.
        if (getApplicationInfo().packageName.equals("com.obdera.jianshe.gdjlxh")) {
            imageViewZX.setVisibility(View.VISIBLE);
        } else {
            imageViewZX.setVisibility(View.GONE);
        }

    }

    @Override
    protected void setListeners() {
        // Opens ChatWebActivity with the "from" extra set to "form_coursefree".
        imageViewZX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WebMainActivity.this, ChatWebActivity.class);
                intent.putExtra("from", "form_coursefree");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void handleMessage() {
        // Text zoom 100 keeps page text at its designed size instead of following the system font
        // scale.
        webView.x5WebView.getSettings().setTextZoom(100);
        webView.x5WebView.setWebViewClient(webClient);
        webView.x5WebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(com.tencent.smtt.sdk.WebView webView, int i) {
                super.onProgressChanged(webView, i);
                // Progress 100 ends the loading overlay that loadUrl started with onLoading;
                // onPageFinished plays no part in this.
                if (i == 100) {
                    loading_view.onFinish();
                }
            }

                @Override
                public void onReceivedTitle(com.tencent.smtt.sdk.WebView webView, String s) {
                    super.onReceivedTitle(webView, s);
                }
            }
        );

        // Registered under "app" so page scripts call app.startVideo and the like; it is added
        // before loadUrl so the first page already sees the bridge.
        JavaScriptInterface jsi = new JavaScriptInterface();
        webView.x5WebView.addJavascriptInterface(jsi, "app");
        loadUrl();
    }

    /**
     * Returning from the player activity reloads the study page once; clearing the flag keeps
     * later resumes from reloading again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isFromPlay) {
            jsFunction(STUDYPAGERELOAD);
            isFromPlay = false;
        }
    }

    /**
     * Called at startup and from the retry button. With a network it hides the error layout, shows
     * the web view and starts the overlay before loading the WEB_CHAT property; without one it
     * shows the error layout instead.
     */
    private void loadUrl() {
        if (NetUtil.detectAvailable(mContext)) {
            LogUtil.d("app-takePhotoForExam", "loadUrl = " + BaseConfig.getInstance().getConfig().getProperty("WEB_CHAT"));
            errorLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            loading_view.onLoading();
            webView.x5WebView.loadUrl(BaseConfig.getInstance().getConfig().getProperty("WEB_CHAT"));
        } else {
            loadError();
        }
    }

    private void loadError() {

        // Setting the retry listener here replaces any earlier one, so each tap runs loadUrl
        // exactly once.
        webView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUrl();
            }
        });
    }

    /**
     * Builds the exam upload address from the JSON params
     * (userID, examID, paperViewID, uploadPicPathForExam, sysCode).
     */
    private String getUploadPicPath(String params) {
        // Stays empty when params is empty or the JSON fails to parse. Missing keys give empty
        // segments, because optString returns "" for them.
        String uploadPath = "";
        try {
            if (!TextUtils.isEmpty(params)) {
                JSONObject jsonObject = new JSONObject(params);
                String userId = jsonObject.optString("userID");
                String examId = jsonObject.optString("examID");
                String paramsPaperId = jsonObject.optString("paperViewID");
                String tempStrUploadPath = jsonObject.optString("uploadPicPathForExam");
                String sysCode = jsonObject.optString("sysCode");
                // Example: uploadPicPathForExam "/up", userID "u1", examID "e2", paperViewID "p3"
                // and sysCode "s" give "/up?eid=u1,e2,p3,s".
                StringBuilder url = new StringBuilder(tempStrUploadPath);
                url.append("?eid=" + userId)
                        .append("," + examId)
                        .append("," + paramsPaperId)
                        .append("," + sysCode);
                uploadPath = url.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uploadPath;
    }

    /**
     * Methods here are called from page JavaScript on the WebView's bridge thread, not the UI
     * thread, which is why dialogs and toasts are posted with runOnUiThread.
     */
    public class JavaScriptInterface {

        JavaScriptInterface() {

        }

        /**
         * Three cases: no network shows a toast; Wi-Fi starts playback at once; any other network
         * first asks for confirmation through showDialog.
         */
        @JavascriptInterface
        public void startVideo(final String url) {
            if (NetUtil.detectAvailable(mContext)) {
                if (NetUtil.detectWifi(mContext)) {
                    startPlay(url);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDialog(url);
                        }
                    });
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showAtCenter(getApplicationContext(), R.string.global_no_internet);
                    }
                });
            }

        }

        /**
         * Opens PlayCameraActivity with the upload address built by getUploadPicPath and the
         * "from" value "Exam". Empty params do nothing, and no result is sent back to the page
         * from here.
         */
        @JavascriptInterface
        public void takePhotoForExam(String params) {
            Logger.d("app-takePhotoForExam", "url = " + params);
            if (NetUtil.detectAvailable(mContext)) {
                if (!TextUtils.isEmpty(params)) {
                    Bundle b = new Bundle();
                    Intent intent = new Intent(mContext, PlayCameraActivity.class);
                    b.putString("uploadPicPath", getUploadPicPath(params));
                    b.putString("from", "Exam");
                    intent.putExtras(b);
                    startActivity(intent);
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showAtCenter(getApplicationContext(), R.string.global_no_internet);
                    }
                });
            }
        }

        /**
         * Only shows PhotoDialog, posted to the UI thread because the bridge call arrives on
         * another thread.
         */
        @JavascriptInterface
        public void openImg() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PhotoDialog dialog = new PhotoDialog(WebMainActivity.this);
                    dialog.show();
                }
            });
        }

        /**
         * 人脸识别接口
         *
         * @param sysCode     系统编码
         * @param userID      用户名
         * @param operateType 操作的业务类型
         */
        @JavascriptInterface
        public void faceRecogForLogin(final String sysCode, final String userID, final String operateType) {
            Log.i("WebMainAct", "WebMainAct sysCode = " + sysCode + " userID = " + userID + " operateType = " + operateType);
            // When the camera permission is granted the three values go to camera(...). A failed
            // request does nothing, so the page receives no face result.
            PlayerPermissionUtil.checkPermission(WebMainActivity.this, new PermissionListener() {
                @Override
                public void havePermission() {
                    camera(sysCode, userID, operateType);
                }

                @Override
                public void requestPermissionFail() {

                }
            }, "想访问您的相机", "用于扫描二维码,拍照上传操作", Constants.REQUEST_CAMERA);
        }
    }

    /**
     * 播放对应的视频
     */
    private void startPlay(String url) {
        // Hides the page's toast first, then sets isFromPlay before launching so that onResume on
        // return reloads the study page.
        jsFunction(HIDETOAST);
        Intent intent = new Intent();
        intent.setClass(this, JiJiaoPlayerActivity.class);
        intent.putExtra("params1", url);
        isFromPlay = true;
        startActivity(intent);
    }

    /**
     * Warns about mobile-data use; only the continue button gets a listener here, and it dismisses
     * the dialog and then calls startPlay with the same url.
     */
    private void showDialog(final String url) {
        final ExitDialog dialog = new ExitDialog(mContext);
        dialog.show();
        ExitDialog.ExitView exitView = dialog.getExitView();
        exitView.title.setText(Html.fromHtml("<font color='#FF0000'>！！！网络提示！！！</font><br>您正在使用2G/3G/4G网络，会消耗大量数据流量，"
                + "建议您在Wifi下面使用！"));
        exitView.cancel.setText("停止播放");
        exitView.ok.setText("继续播放");
        View.OnClickListener ok = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startPlay(url);
            }
        };
        exitView.ok.setOnClickListener(ok);
    }


    /**
     * Runs on the UI thread because callers may be bridge or worker threads. Action 1 calls
     * studyPageReload, action 2 calls hideToast, and any other value does nothing; the null check
     * skips the call when the view is not set.
     */
    public void jsFunction(final int action) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                switch (action) {
                    case 1:
                        if (webView != null)
                            webView.x5WebView.loadUrl("javascript:studyPageReload()");
                        break;
                    case 2:
                        if (webView != null)
                            webView.x5WebView.loadUrl("javascript:hideToast()");
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the web history when it can, except in the package named here, where
        // Back always goes to the exit check; returning true consumes the key either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!getApplicationInfo().packageName.equals("com.obdera.jianshe.akmn") && webView.x5WebView.canGoBack()) {
                webView.x5WebView.goBack();

            } else
                pressAgainExit();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 再按一次退出程序
     */
    private void pressAgainExit() {
        // The first press shows a toast and arms exit; a press while Exit still reports isExit
        // closes the app through AppUtil.
        if (exit.isExit()) {
            AppUtil.closeApp(this);
        } else {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exit.doExitInOneSecond();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d(TAG, "onActivityResult");
        // Cancelled or failed results are dropped before any request code is checked.
        if (resultCode != RESULT_OK)
            return;
        //相册选择图片
        if (requestCode == 28) {
            try {
                // Gallery pick: the content Uri is resolved to a file path by
                // WebMainDataController.getPath. A null or empty path, or any exception, means no
                // upload and no message to the page.
                String fileRealPath = WebMainDataController.getPath(this, intent.getData());
                if (fileRealPath != null && fileRealPath.length() != 0) {
                    upLoadPic(fileRealPath, mFileTemp.getAbsolutePath());
                }
            } catch (Exception e) {
                // ignored
            }
        }
        //拍照选择图片
        else if (requestCode == 9528) {
            try {
                // The camera() result has no data to read; the image is already in mFileTemp, the
                // file passed to the camera as EXTRA_OUTPUT.
                String fileCapturePath = mFileTemp.getAbsolutePath();
                if (fileCapturePath != null && fileCapturePath.length() != 0) {
                    upLoadPic(fileCapturePath, mFileTemp.getAbsolutePath());
                }
            } catch (Exception e) {
                // ignored
            }
        } else if (requestCode == FACE_RECOG_TAKE_PICTURE) {
            try {
                String fileCapturePath = mFileTemp.getAbsolutePath();
                if (fileCapturePath != null && fileCapturePath.length() != 0) {
                    // The face capture also lands in mFileTemp, but is uploaded to the face-check
                    // address built from the stored sysCode, userID and operateType.
                    faceRecogUpLoadPic(fileCapturePath, mFileTemp.getAbsolutePath());
                }
            } catch (Exception e) {
                // ignored
            }
        }
    }

    private void upLoadPic(final String filePath, final String tempPath) {
        // The SAVE_PHOTO address is read on the calling thread, and the network post runs on a new
        // thread that reports back through handler.
        final String url = BaseConfig.getInstance().getConfig().getProperty("SAVE_PHOTO");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                WebMainDataController.postImg(url, filePath, handler, tempPath);
            }
        });
        thread.start();

    }

    /**
     * Set by camera(sysCode, userID, operateType) before the capture starts, and read later by
     * faceRecogUpLoadPic when the result arrives in onActivityResult.
     */
    private String sysCode;
    private String userID;
    private String operateType;

    private void faceRecogUpLoadPic(final String filePath, final String tempPath) {
        String appUrl = BaseConfig.getInstance().getConfig().getProperty("CHECK_FACE_INTERFACE_APP");
        // Each value is appended with "&", so the configured address is expected to already hold a
        // query. Example: base "B?x=1" with S, U, O gives
        // "B?x=1&sysCode=S&userID=U&operateType=O".
        StringBuilder builder = new StringBuilder(appUrl);
        builder.append("&sysCode=" + sysCode);
        builder.append("&userID=" + userID);
        builder.append("&operateType=" + operateType);
        final String url = builder.toString();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // This postImg overload also receives operateType, and the handler picks the face
                // result out of what it returns.
                WebMainDataController.postImg(url, filePath, handler, tempPath, operateType);
            }
        });
        thread.start();
    }

    /**
     * Starts a general photo capture with request code 9528 into mFileTemp. Any failure while
     * building the Uri or starting the camera is only logged.
     */
    public void camera() {
        String storageState = Environment.getExternalStorageState();
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        try {
            Uri mImageCaptureUri = null;
            if (Environment.MEDIA_MOUNTED.equals(storageState)) {
                mImageCaptureUri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(this, PlayerConstants.getFileProviderName(this), mFileTemp) : Uri.fromFile(mFileTemp);
            } else
                mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 9528);
        } catch (Exception e) {
            Log.d(TAG, "cannot take picture", e);
        }
    }

    /**
     * The three values are stored first because the capture finishes asynchronously in
     * onActivityResult. Without mounted storage it shows a toast and returns without starting the
     * camera.
     */
    public void camera(String sysCode, String userID, String operateType) {
        Log.i("WebMainAct", "WebMainAct camera sysCode = " + sysCode + " userID = " + userID + " operateType = " + operateType);
        this.sysCode = sysCode;
        this.userID = userID;
        this.operateType = operateType;

        Context context = ModelApplication.getInstance().getApplicationContext();
        String storageState = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(storageState)) {
            Toast.makeText(context, "SD卡不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Asks for the front camera from camera apps that read this extra; other apps ignore it.
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        try {
            Uri mImageCaptureUri = null;
            int SDK_INT = Build.VERSION.SDK_INT;
            if (SDK_INT >= 24) {
                // Uses the application context both to look up the FileProvider name and to build
                // the Uri.
                mImageCaptureUri = FileProvider.getUriForFile(context, PlayerConstants.getFileProviderName(context), mFileTemp);
            } else {
                mImageCaptureUri = Uri.fromFile(mFileTemp);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, FACE_RECOG_TAKE_PICTURE);
        } catch (Exception e) {
            Log.i("WebMainAct", "WebMainAct camera catch e = " + e);
            Log.d(TAG, "cannot take picture", e);
        }
    }

    /**
     * JSONObject.quote turns the JSON into a JavaScript string literal, for example {"a":1}
     * becomes "{\"a\":1}", so the page function receives a string it must parse itself.
     */
    public void flushFaceRecogResult(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null)
                    webView.x5WebView.loadUrl("javascript:flushFaceRecogResult(" + JSONObject.quote(json) + ")");
            }
        });
    }

    /**
     * Built on the main thread during field setup, so handleMessage runs on the main looper while
     * postImg sends messages from worker threads.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    Bundle data = msg.getData();
                    String upload_result = data.getString("json");
                    // This overload takes a String, which selects the appSendMsg call rather than
                    // the numeric action switch.
                    jsFunction(upload_result);

                    break;
                case FACE_RECOG_SUCCESS:
                    Bundle face_data = msg.getData();
                    String face_recog_result = face_data.getString("json");
                    flushFaceRecogResult(face_recog_result);
                    break;
                case FACE_RECOG_FAIL:
                    break;
            }
        }

    };

    /**
     * Passes the upload result to the page's appSendMsg, quoted the same way as
     * flushFaceRecogResult so that quotes and line breaks in the JSON cannot break the script.
     */
    public void jsFunction(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null)
                    webView.x5WebView.loadUrl("javascript:appSendMsg(" + JSONObject.quote(json) + ")");
            }
        });
    }

    /**
     * Every URL whose load it is asked about is handled here and true is returned, so the view
     * never navigates by itself; any loading is done through an explicit view.loadUrl.
     */
    private WebViewClient webClient = new WebViewClient() {
        /**
         * 防止加载网页时调起系统浏览器
         */
        @Override
        public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
            Log.i("WebMainAct", "WebMainAct webClient shouldOverrideUrlLoading url = " + url);
            try {
                // URLs with other schemes skip this block and still return true, so they are
                // simply not opened.
                if (url.startsWith("weixin://wap/pay?") || url.startsWith("http") || url.startsWith("https") || url.startsWith("tel:")) {
                    PayTask task = new PayTask(WebMainActivity.this);
                    // The PayTask gets the first look at each URL. When it takes one, its callback
                    // loads the non-empty return URL on the UI thread once payment ends.
                    boolean isIntercalted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                        @Override
                        public void onPayResult(H5PayResultModel h5PayResultModel) {
                            final String returnUrl = h5PayResultModel.getReturnUrl();
                            if (!TextUtils.isEmpty(returnUrl)) {
                                // 此处可以拿到 return_url并进行重定向到该页面
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.loadUrl(returnUrl);
                                    }
                                });

                            }
                        }
                    });

                    // 支付宝支付拦截
                    if (isIntercalted) {
                        return true;
                    }

                    // Order matters: tel links open through ACTION_VIEW, the tenpay pages load
                    // with an extra Referer header, and weixin pay links go to an external app;
                    // all remaining URLs load in this view.
                    if (url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else if (url.startsWith("https://wx.tenpay.com")) {
                        //微信支付
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("Referer", "http://wechat.example");
                        view.loadUrl(url, extraHeaders);
                    } else if (url.startsWith("weixin://wap/pay?")) {
                        //微信支付
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } else {
                        view.loadUrl(url);
                    }
                }
                return true;
            } catch (Exception e) {
                // Failures such as no app to handle the intent are logged, and true is still
                // returned so the view does not try the URL itself.
                e.printStackTrace();
                Log.i("WebMainAct", "WebMainAct webClient e = " + e.getMessage());
                return true;
            }
        }

        @Override
        public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String url) {
            super.onPageFinished(webView, url);
            Log.i("WebMainAct", "WebMainAct onPageFinished url = " + url);
        }
    };

}
