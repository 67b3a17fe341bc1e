/*
 * Hosts the online customer-service chat page in a WebView and connects it to native features. The
 * page calls the JavaScriptInterface methods registered as "app" to record voice, pick or take a
 * photo, view a large image and save a remote image. The activity answers by running page
 * functions such as appSendMsg, showTip and startRecordTiming through javascript: URLs. Uploads
 * run on plain threads through ChatMsgWebDataController, and their results come back through the
 * WeakHandler to jsFunction on the UI thread. Setup is split across the hooks init, findViews,
 * handleMessage and setListeners, and later methods rely on the views and controller that
 * findViews creates.
 */
package com.obdera.jianshe.gujiashi.ui.chat;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.obdera.analysis.util.PhoneUtil;
import com.obdera.baseui.activity.views.BaseTitleBar;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.BaseConfig;
import com.obdera.framework.utils.ButtonUtil;
import com.obdera.framework.utils.FileUtil;
import com.obdera.framework.utils.MyToast;
import com.obdera.framework.utils.NetUtil;
import com.obdera.framework.utils.OSVersionUtils;
import com.obdera.framework.utils.WeakHandler;
import com.obdera.jianshe.gujiashi.R;
import com.obdera.jianshe.gujiashi.ui.BaseModelActivity;
import com.obdera.jianshe.gujiashi.ui.permison.PermissionUtil;
import com.obdera.jianshe.gujiashi.ui.permison.listener.PermissionListener;
import com.obdera.jianshe.gujiashi.ui.utils.LogUtil;
import com.obdera.jianshe.gujiashi.ui.widget.ExitDialog;
import com.obdera.startup.extra.DialogHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ChatWebActivity extends BaseModelActivity {
    /**
     * Name of the one shared capture file. init puts it on external storage or in the app files
     * dir, and camera() and the picture upload both use that path, so each new photo overwrites
     * the last.
     */
    public static String TEMP_PHOTO_FILE_NAME = "temp_photo_chat.jpg";

    /**
     * Appended to the package name to form the FileProvider authority that camera() uses from API
     * 24.
     */
    private final String FILE_PROVIDER = ".fileprovider";
    /*
     * 显示在线客服的入口   personal 个人中心入口  form_coursefree 免费报名
     * */
    public static final String FORM_COURSEFREE = "form_coursefree";
    /**
     * Intent extra. "personal" or FORM_COURSEFREE picks the utype query value in loadUrl; any
     * other value, including null, takes the default URL.
     */
    private String from;  //来自哪里
    /**
     * Intent extra sent as the frompage parameter in every URL variant; a null value is
     * concatenated as the text "null".
     */
    private String frompage;  //来源页面
    protected WebView webView;
    /**
     * 错误页面
     */
    private LinearLayout errorLayout;
    private TextView errorMsg;
    private TextView retry;

    protected ProgressBar progressBar;
    /**
     * Set to an empty string in findViews and sent as sid; nothing here assigns any other value.
     */
    private String ssouid;
    private TitleView titleView;
    /**
     * Copied from the controller in stopRecord, then passed to either the upload or scanOldFile.
     */
    private String mAmrName = ""; //当前录制的amr文件名称

    /**
     * Capture target. onActivityResult reads it for request code 9528 and also passes its path to
     * upLoadPic as the second argument.
     */
    private File mFileTemp;
    private ChatMsgWebDataController chatMsgWebDataController;

    /**
     * Passed to ChatMsgWebDataController.postAmr and postImg. For each message it reads the "json"
     * and "name" extras and hands them to jsFunction; a missing "name" gives null, which skips the
     * file cleanup there.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() { //更新ui 界面数据
        @Override
        public boolean handleMessage(Message msg) {
            Bundle data = msg.getData();
            String infojson = data.getString("json");  //提交到服务器 返回的信息
            String filepath = data.getString("name"); //文件的名称
            jsFunction(infojson,filepath);
            return false;
        }
    });
    // 聊天页面录音及存储权限
    private static String[] PERMISSION_AUDIO = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 将服务端返回的信息发送到页面
     *
     * @param infojson
     * @param filepath
     */
    public void jsFunction(final String infojson,final String filepath) {
        // runOnUiThread lets this be called from any thread, since loadUrl must run on the UI
        // thread. The JSON is placed between single quotes, so the page receives it as a string
        // literal. scanOldFile runs only when filepath is non-null and onDestroy has not cleared
        // the controller.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl("javascript:appSendMsg('" + infojson + "')");
                    if (filepath!=null && chatMsgWebDataController != null){
                        chatMsgWebDataController.scanOldFile(filepath);
                    }
                }
            }
        });
    }

    /**
     * js方法   提示消息
     */
    public void jsFunction() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // onActivityResult calls this just before upLoadPic, so the page shows a fixed
                    // sending tip while the upload runs.
                    webView.loadUrl("javascript:showTip('" + "图片发送中" + "')");
                }
            }
        });
    }

    @Override
    public BaseTitleBar createTitleBar() {
        titleView = new TitleView(this);
        return titleView;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_chat_layout);
    }

    @Override
    protected void init() {
        // Both routing extras may be null; loadUrl handles each case.
        from = getIntent().getStringExtra("from");
        frompage = getIntent().getStringExtra("frompage");
        // camera() makes the same mounted or unmounted choice when building its output Uri, so the
        // two must stay in step or the camera and the upload would use different files.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
    }

    @Override
    protected void findViews() {
        // 设置进度条
        progressBar = (ProgressBar) findViewById(R.id.web_progressBar);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);
        // 无网络时的的错误界面
        errorLayout = (LinearLayout) findViewById(R.id.web_error_layout);
        errorMsg = (TextView) findViewById(R.id.web_error_msg);
        retry = (TextView) findViewById(R.id.web_error_retry);
        webView = (WebView) findViewById(R.id.base_web_wenView);
        ssouid = "";
        // Created here, before any page load, because every bridge method and jsFunction depend on
        // it; its recorder callback pushes timing changes to the page.
        chatMsgWebDataController = new ChatMsgWebDataController(this);
        chatMsgWebDataController.setRecorderListenter(new ChatRecorderListenter() {
            @Override
            public void onRecordStart(boolean start) {
                // true starts the page's recording timer; onRecordStop does nothing.
                startRecordTiming(start);
            }

            @Override
            public void onRecordStop() {

            }
        });


        webView.setVisibility(View.VISIBLE);
        titleView.getTitle_text().setText("在线客服");

        titleView.getRight_button().setText("");
        Drawable d = mContext.getResources().getDrawable(R.drawable.navigationbar_phone_selector);
        // 这一步必须要做,否则不会显示.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        // Puts the phone icon right of the emptied button text; setListeners makes this button
        // open the call dialog.
        titleView.getRight_button().setCompoundDrawables(null,null, d, null);
    }
    /**
     * 从录音开始回调 告知H5 计算录音时间
     * @param start
     */
    private void startRecordTiming(final boolean start){
        // The boolean is written into the script as a literal, e.g. start=false gives
        // javascript:startRecordTiming(false).
        if (webView!=null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String webUrlStr = "javascript:startRecordTiming(" + start + ")";
                    webView.loadUrl(webUrlStr);
                }
            });
        }
    }
    public class JavaScriptInterface {

        JavaScriptInterface() {

        }
        /**
         * 开始录音
         */
        @JavascriptInterface
        public void startRecord() {
            //检查权限
            PermissionUtil.checkPermission(ChatWebActivity.this, new PermissionListener() {
                // Does nothing while the controller reports a recording in progress, so a repeated
                // call from the page cannot start a second one.
                @Override
                public void havePermission() {
                    //权限通过
                    if (!chatMsgWebDataController.isStarted()) {
                        // From Android 6.0 the runtime grant is taken as enough. Below it,
                        // CheckAudioPermission.isHasPermission decides, and a false result takes
                        // the same path as a refused request.
                        if (OSVersionUtils.hasM()) {//6.0以上
                            chatMsgWebDataController.startRecord();
                        } else {
                            boolean hasPermission = CheckAudioPermission.isHasPermission();
                            if (hasPermission) {
                                chatMsgWebDataController.startRecord();
                            } else {
                                //无权限
                                requestRecordPermissionFailed();
                            }
                        }
                    }
                }

                @Override
                public void requestPermissionFail() {
                    //权限被拒绝
                    Logger.d(TAG,"startRecord requestPermissionFail");
                    // Resets the page timer and shows a toast.
                    requestRecordPermissionFailed();
                }
            }, "您禁用了录音和存储权限，需要去设置开启"
                    , "我们需要使用您的录音和存储权限，用来发送语音联系我们客服，请允许使用您的录音和存储权限！",
                    PERMISSION_AUDIO);

        }

        /**
         * 停止录音  结束录音
         */
        @JavascriptInterface
        public void stopRecord(String timeString) {
            // The name is read before the controller is stopped; this is the file that is later
            // uploaded or discarded.
            mAmrName = chatMsgWebDataController.getmAmrName();//获取录制名称
            chatMsgWebDataController.stopRecord();  //结束录制 生成文件
            // timeString comes from the page; a non-numeric value makes parseInt throw
            // NumberFormatException, and nothing is uploaded.
            int timeSec = Integer.parseInt(timeString);
            // Recordings of 1 second or less are passed to scanOldFile and not sent, e.g. "1" is
            // dropped while "2" continues.
            if (timeSec <= 1){ //不超过1秒的文件
                chatMsgWebDataController.scanOldFile(mAmrName);
                return;
            }
            // The static AudioRecord probe runs here on every API level; if it fails, a toast is
            // shown and nothing is uploaded.
            boolean hasPermission = isHasPermission();
            if (!hasPermission) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ChatWebActivity.this, "暂未获取录音权限，录音失败！", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            // Passes the page's duration string to the background upload unchanged.
            uoLoadFile(timeString, mAmrName);
        }

        /**
         * 打开本地图库拍照
         */
        @JavascriptInterface
        public void openImg() {
            LogUtil.i(TAG + " JavaScriptInterface openImg ");
            // Requests the permissions in REQUEST_CAMERA. On success, PhotoDialog is shown on the
            // UI thread; on refusal, only a log line is written.
            PermissionUtil.checkPermission(ChatWebActivity.this, new PermissionListener() {
                @Override
                public void havePermission() {
                    LogUtil.i(TAG + " JavaScriptInterface openImg havePermission");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PhotoDialog photoDialog = new PhotoDialog(ChatWebActivity.this);
                            photoDialog.show();//动画拉起photo
                        }
                    });

                }

                @Override
                public void requestPermissionFail() {
                    LogUtil.i(TAG + " JavaScriptInterface openImg requestPermissionFail");
                }
            }, "app\"\u60f3\u8bbf\u95ee\u60a8\u7684\u76f8\u673a\u6216\u76f8\u518c", "用于拍照上传操作", REQUEST_CAMERA);

        }

        /**
         * 查看大图
         */
        @JavascriptInterface
        public void bigImg(String jsonString) {
            LogUtil.i(TAG + " JavaScriptInterface bigImg ");
            // The page's argument is passed unchanged as the "imgsrc" extra, which
            // ChatWebImgActivity uses as the URL to load.
            Intent intent = new Intent(ChatWebActivity.this, ChatWebImgActivity.class);
            intent.putExtra("imgsrc", jsonString);
            startActivity(intent);
        }

        @JavascriptInterface
        public void mobile_downloadImg(final String url) {
            // AsyncTask.execute and the loading dialog in download must start on the UI thread;
            // the URL is also shown as a toast first.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MyToast.show(ChatWebActivity.this,url);
                    download(url);
                }
            });
        }

    }

    /**
     * 拍照所需权限
     */
    private final String[] REQUEST_CAMERA = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};


    /**
     * Finishes WebView setup and loads the page. The interface is added before loadUrl so the
     * first load already sees window.app.
     */
    @Override
    protected void handleMessage() {

        JavaScriptInterface jsi = new JavaScriptInterface();
        this.webView.addJavascriptInterface(jsi, "app");

        // Returning true consumes every long press, so the WebView's default long-press handling
        // never starts.
        this.webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        WebSettings webSettings = this.webView.getSettings();
        // JavaScript is needed for both the chat page and the app bridge.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(true);
        webSettings.setAppCacheEnabled(false); // 关闭缓存
        this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // With the app cache off and LOAD_NO_CACHE, each load goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        // webClient decides where each clicked link opens.
        this.webView.setWebViewClient(webClient);

        // Progress only reaches the default handling; progressBar stays hidden as findViews left
        // it.
        this.webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        loadUrl(); // 刷新网页
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The microphone probe runs once at creation, so a user without microphone access is
        // warned before trying to send a voice message.
        super.onCreate(savedInstanceState);
        boolean hasPermission = isHasPermission();
        if (!hasPermission) {
            Toast.makeText(ChatWebActivity.this, "暂未获取录音权限，若发送语音请设置！", Toast.LENGTH_SHORT).show();
        }
    }

    // 重新加载网页
    private void loadUrl() {
        // Called at startup and from the retry button; without a network, loadError shows the
        // error layout instead.
        if (NetUtil.detectAvailable(this.mContext)) {
            errorLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            // iconUrl is always sent empty.
            String iconUrl = "";
            String deviceID = PhoneUtil.getDeviceUniqueID(this);
            // The three variants differ only in utype. "personal" with a non-null frompage sends
            // utype=5, FORM_COURSEFREE sends utype=3, and anything else, including "personal"
            // without frompage, sends no utype.
            if (from != null && from.equals("personal") && frompage != null) { //个人中心
                webView.loadUrl(ChatConstants.getChatWebUrl() + "?utype=5&from=ydkt" + "&sid=" + ssouid + "&deviceID=" + deviceID + "&iconUrl=" + iconUrl
                        + "&frompage=" + frompage
                        + "&appversion=" + com.obdera.framework.utils.PhoneUtil.getVerName(this)+"&app="+ AppNameUtil.getApplicationName(ChatWebActivity.this));
            } else if (from != null && from.equals(FORM_COURSEFREE)) {//免费报名
                webView.loadUrl(ChatConstants.getChatWebUrl() + "?utype=3&from=ydkt" + "&sid=" + ssouid + "&deviceID=" + deviceID + "&iconUrl=" + iconUrl
                        + "&frompage=" + frompage
                        + "&appversion=" + com.obdera.framework.utils.PhoneUtil.getVerName(this)+"&app="+AppNameUtil.getApplicationName(ChatWebActivity.this));
            } else {
                webView.loadUrl(ChatConstants.getChatWebUrl() + "?from=ydkt" + "&sid=" + ssouid + "&deviceID=" + deviceID + "&iconUrl=" + iconUrl
                        + "&frompage=" + frompage
                        + "&appversion=" + com.obdera.framework.utils.PhoneUtil.getVerName(this)+"&app="+AppNameUtil.getApplicationName(ChatWebActivity.this));
            }

        } else {
            loadError();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored and nothing is uploaded.
        if (resultCode != RESULT_OK) { //取消的时候 也不处理
            return;
        }
        String filePath = "";
        try {
            switch (requestCode) {
                // 9528 is the request code camera() starts the capture with; the image is already
                // in mFileTemp.
                case 9528: //相机返回的数据 直接获取消息文件
                    filePath = mFileTemp.getAbsolutePath();
                    break;
                // The picked content Uri is turned into a file path by
                // ChatMsgWebDataController.getPath; a null intent throws here and is caught below.
                case 28://相册返回的数据 要获取文件的路径
                    filePath = ChatMsgWebDataController.getPath(this, data.getData());
                    break;
            }
            // Unhandled request codes leave filePath empty and return here, as does a null or
            // empty path from getPath.
            if (filePath == null || filePath.length() == 0) {
                return;
            }
            jsFunction();
            //开启上传图片任务
            upLoadPic(filePath, mFileTemp.getAbsolutePath());
        } catch (Exception e) {
            // Any failure while resolving the path ends the method with no tip and no upload.
            return;
        }
    }

    /**
     * 用线程提交服务端上传
     *
     * @param duration
     * @param amrName
     */
    private void uoLoadFile(String duration, final String amrName) {
        // The endpoint is the chat base URL plus the WEB_CHAT_AMR property. The post runs on a new
        // thread so the bridge call returns at once, and the handler is passed in for the result.
        final String url = ChatConstants.getChatWebUrl() + BaseConfig.getInstance().getConfig().getProperty("WEB_CHAT_AMR");

        final String duraction = duration;
        //开启线程上传amr数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("duration", duraction);
                // The file sent is the path the controller reports now; amrName, captured in
                // stopRecord, is passed alongside it.
                ChatMsgWebDataController.postAmr(url, map, chatMsgWebDataController.getAmrPath(), handler, amrName);
            }
        }).start();
    }

    private void upLoadPic(String path, final String absolutePath) {
        // Same pattern as uoLoadFile, with the WEB_CHAT_PIC property and a fixed img=jpg field.
        // path is the file to send, and absolutePath, always mFileTemp's path from
        // onActivityResult, is passed too.
        final String url = ChatConstants.getChatWebUrl() + BaseConfig.getInstance().getConfig().getProperty("WEB_CHAT_PIC");
        final String filePath = path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("img", "jpg");
                ChatMsgWebDataController.postImg(url, map, filePath, handler, absolutePath);
            }
        }).start();

    }

    @Override
    protected void setListeners() {
        //返回键
        titleView.getLeft_button().setOnClickListener(backClickListener);
        // 电话点击
        titleView.getRight_button().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog shows the number from R.string.customer_phone_num2. CALL_PHONE is
                // requested only after the user confirms, and ACTION_CALL then dials that same
                // number directly.
                final ExitDialog dialog = new ExitDialog(ChatWebActivity.this);
                dialog.show();
                ExitDialog.ExitView exitView = dialog.getExitView();
                exitView.title.setText("咨询网校客服，拨打" + getResources().getString(R.string.customer_phone_num2));
                exitView.ok.setText("确定");
                dialog.exit(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        PermissionUtil.checkPermission(ChatWebActivity.this, new PermissionListener() {
                            @Override
                            public void havePermission() {
                                // 拨打电话
                                Intent intent = new Intent(Intent.ACTION_CALL);

                                Uri data = Uri.parse("tel:"
                                        + getResources().getString(R.string.customer_phone_num2));
                                intent.setData(data);
                                startActivity(intent);
                            }

                            @Override
                            public void requestPermissionFail() {
                                Logger.d(TAG, "call requestPermissionFail");
                            }
                        }, "您禁用了拨打电话权限，需要去设置开启", "我们需要使用您的拨打电话权限，用来拨打网校客服电话，请允许使用您的拨打电话权限！",
                                new String[]{Manifest.permission.CALL_PHONE});
                    }
                });
            }
        });
    }

    /**
     * When ButtonUtil.isFrequentClick returns true, the activity closes at once; otherwise the
     * WebView goes back one page if it has history and finishes if not.
     */
    protected View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (ButtonUtil.isFrequentClick()) { //防抖
                finish();
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        }
    };

    /**
     * 调用系统相机
     */
    public void camera() {
        String status = Environment.getExternalStorageState();
        //启动相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            Uri imgUri = Environment.MEDIA_MOUNTED.equals(status) ? (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this,
                    getPackageName() + FILE_PROVIDER, mFileTemp)
                    :Uri.fromFile(mFileTemp))
                    : Uri.parse("content://" + InternalStorageContentProvider.AUTHORITY + "/" + TEMP_PHOTO_FILE_NAME);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
            intent.putExtra("return-data", true);
            // The result comes back to onActivityResult under request code 9528.
            startActivityForResult(intent, 9528);

        } catch (Exception e) {
            // If the capture cannot start, only a debug log is written.
            Log.d(TAG, "cannot take picture", e);
        }
    }

    // 加载错误时的处理

    private void loadError() {
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);

        // Re-set on every error, which replaces the previous listener.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUrl();
            }
        });
    }

    // 重写onKeyDown方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is only intercepted while the WebView has history. A normal press goes back one
        // page and is consumed; a press flagged by isFrequentClick finishes the activity and still
        // falls through to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) { //是返回键并且可以返回

            if (ButtonUtil.isFrequentClick()) { //防抖
                finish();
            } else {
                if (webView.canGoBack()) {
                    webView.goBack(); // 后退
                    return true; // 已处理
                } else {
                    finish();
                }
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    private WebViewClient webClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("outurl:")) {
                    String realUrl = url.replace("outurl:", "");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(realUrl));
                    startActivity(intent);
                } else if (isChatPageUrl(url)) {
                    view.loadUrl(url);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
                return true;
            } catch (Exception e) {
                // If no app can handle the intent, the error lands here and the link is not
                // followed.
                e.printStackTrace();
            }
            return true;
        }

    };

    @Override
    public void onDestroy() {
        // The WebView is hidden and emptied before destroy, and the static callback is cleared
        // after it. The controller is nulled last, so later jsFunction calls skip scanOldFile.
        if (this.webView != null) {
            try {
                this.webView.setVisibility(View.GONE);
                this.webView.removeAllViews();
                this.webView.destroy();

                releaseAllWebViewCallback();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        chatMsgWebDataController = null;
        super.onDestroy();
    }

    //---------------------音频权限验证--------------------------
    //采样频率
    public static int sampleRateInHz = 44100;
    //立体声
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    //16位
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    //麦克风
    public static int audioSource = MediaRecorder.AudioSource.MIC;

    /**
     * Overwritten by each isHasPermission call with the minimum buffer for 44.1 kHz stereo 16-bit
     * input.
     */
    public static int bufferSizeInBytes = 0; //一次缓存中所需要的字节大小

    /**
     * Tests microphone access by actually starting a recording. If the recorder is not in
     * RECORDSTATE_RECORDING afterwards, because permission is missing or another app holds the
     * mic, it returns false. The recorder is released on both paths, and stopped first on success.
     */
    public static boolean isHasPermission() {
        bufferSizeInBytes = 0;
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        //创建AudioRecord对象
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
        //开始录音
        try {
            //如果被其他程序占用，会抛出异常
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            // Only logged; the state check below turns the failure into false.
            e.printStackTrace();
        }

        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            //被其他程序占用，或者没有录音权限
            audioRecord.release();
            return false;
        } else {
            audioRecord.stop();
            audioRecord.release();
            return true;

        }
    }

    /**
     * 使用反射清除WebView的静态回调引用，释放内存
     */
    public void releaseAllWebViewCallback() {
        // Sets the static sConfigCallback field to null by reflection. Below API 16 the field is
        // reached through WebView.mWebViewCore and its mBrowserFrame; from 16 on, directly on
        // android.webkit.BrowserFrame. Missing fields or classes are ignored, so the method then
        // does nothing.
        if (Build.VERSION.SDK_INT < 16) {
            try {
                Field field = WebView.class.getDeclaredField("mWebViewCore");
                field = field.getType().getDeclaredField("mBrowserFrame");
                field = field.getType().getDeclaredField("sConfigCallback");
                field.setAccessible(true);
                field.set(null, null);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            }

        } else {
            try {
                Field sConfigCallback = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback");
                if (sConfigCallback != null) {
                    sConfigCallback.setAccessible(true);
                    sConfigCallback.set(null, null);
                }
            } catch (NoSuchFieldException e) {
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
            }
        }
    }

    /**
     * Starts with no extras, so from and frompage are null and loadUrl uses the default URL.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ChatWebActivity.class);
        context.startActivity(intent);
    }

    /**
     * 判断地址是否属于客服页面所在的站点
     */
    private boolean isChatPageUrl(String url) {
        String chatHost = Uri.parse(ChatConstants.getChatWebUrl()).getHost();
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return chatHost != null
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && chatHost.equalsIgnoreCase(uri.getHost());
    }

    /**
     * 录音权限没有开启
     */
    private void requestRecordPermissionFailed(){
        // Sends false so the page stops its recording timer before the user is told.
        startRecordTiming(false);
        MyToast.show(this,"暂未获取录音权限，录音失败！");
    }

    /**
     * 下载图片
     * @param url
     */
    public void download(final String url){
        // Glide fetches the original-size image on the background thread. The file is copied to
        // Pictures plus the downloadpath property plus "chatweb", named by the current millisecond
        // time, and a media-scanner broadcast makes it show in the gallery.
        new AsyncTask<Void, Integer, File>(){

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                DialogHelper.showLoading(ChatWebActivity.this,"正在保存图片...");
            }

            @Override
            protected File doInBackground(Void... params) {
                File file = null;
                try {
                  file = Glide.with(ChatWebActivity.this).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    File picture = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    File image = new File(picture.getAbsoluteFile(), BaseConfig.getInstance().getConfig().getProperty("downloadpath") + File.separator+"chatweb");
                    if (!image.exists()) {
                        image.mkdirs();
                    }
                    String fileName = System.currentTimeMillis()+".jpg";
                    File dist = new File(image, fileName);
                    FileUtil.copyFile(file,dist);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(dist.getPath()))));
                }catch (Exception e){
                    Log.e(TAG, e.getMessage());
                    // Any failure returns null so onDownloaded reports failure. On success the
                    // returned file is Glide's copy, not dist; only whether it is null matters.
                    file = null;
                }
                return file;
            }

            @Override
            protected void onProgressUpdate(Integer... progress) {
                super.onProgressUpdate(progress);
            }

            @Override
            protected void onPostExecute(File file) {
                onDownloaded(file);
            }

            protected void onDownloaded(File file){
                // The loading dialog is closed before either outcome toast.
                DialogHelper.destroyLoading(ChatWebActivity.this);
                if (file == null) {
                    MyToast.show(ChatWebActivity.this,"图片保存失败");
                    return;
                }
                MyToast.show(ChatWebActivity.this,"已保存至相册");
            }

        }.execute();
    }
}
