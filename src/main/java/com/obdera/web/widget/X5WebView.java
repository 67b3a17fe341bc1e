/*
 * A subclass of the X5 SDK's WebView that sets its own settings and user agent and, when hosted by
 * an Activity, installs its own web and chrome clients. Pages can call a prompt-based JS bridge: a
 * prompt whose message starts with "local_js_bridge::" is routed by block and method name to a
 * bundle registered through addJavascriptBridge. While attached to a window it is registered with
 * EventBus, which lets it send share results to the page and reload on request; detaching
 * unregisters it and drops pending reloads. loadUrl finishes the Activity for some URLs and
 * rewrites the rest with ApiUtil.replaceHttp2Https, while loadUrlSimple skips the first step and
 * loadUrlJs skips both. The tbs_ methods forward touch and scroll calls to the matching super_
 * methods.
 */
package com.obdera.web.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdera.baseui.qqshare.ShareEntity;
import com.obdera.framework.utils.BaseConfig;
import com.obdera.framework.utils.PhoneUtil;
import com.obdera.web.https.ApiUtil;
import com.obdera.web.listener.X5WebChromeClient;
import com.obdera.web.listener.X5WebViewCallBack;
import com.obdera.web.listener.X5WebViewClient;
import com.obdera.web.utils.X5FileUtils;
import com.obdera.web.utils.X5SecurityJsBridgeBundle;
import com.obdera.web.utils.X5SimpleJavaScriptFunction;
import com.obdera.web.utils.X5WebViewEventHandler;
import com.obdera.x5.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.TbsVideo;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class X5WebView extends WebView {

    public static final String TAG = X5WebView.class.getSimpleName();
    /**
     * EventBus tag for reloadWebView; posting a String with this tag reloads the current page two
     * seconds later.
     */
    public static final String RELOAD_WEBVIEW = "RELOAD_WEBVIEW";
    /**
     * Static, so one setSmallWebViewEnabled call affects every instance; onCreateWindow reads it
     * when a page opens a new window.
     */
    private static boolean isSmallWebViewDisplayed = false;
    /**
     * Request code for the file chooser; the host Activity's onActivityResult sees this value for
     * the chosen file.
     */
    public static final int FILE_CHOOSER = 0;
    private Context context;
    private X5WebViewClient client;
    private X5WebChromeClient chromeClient;
    /**
     * Created on the first addJavascriptBridge call; keys have the form "block<block
     * name>-method<method name>".
     */
    private Map<String, Object> mJsBridges;
    TextView titleView;
    /**
     * Created in onAttachedToWindow and set to null in onDetachedFromWindow, so it is non-null
     * only while attached.
     */
    private Handler mHandler;
    /**
     * Set through setShareFlag and cleared after one share result has been sent to the page.
     */
    private boolean mShareFlag;

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public X5WebView(Context context) {
        super(context);
        initView(context);
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle, false);
        initView(context);
    }

    /**
     * 控制新建窗口时是否显示小窗口WebView
     * @param display
     */
    public static void setSmallWebViewEnabled(boolean display) {
        isSmallWebViewDisplayed = display;
    }

    /**
     * initClient must run before the two setters so they receive the built clients; with a
     * non-Activity context both clients stay null.
     */
    private void initView(Context context) {
        this.context = context;
        initClient();
        setWebViewClientExtension(new X5WebViewEventHandler(this));
        setWebViewClient(client);
        setWebChromeClient(chromeClient);
        initWebViewSettings();
        this.getView().setClickable(true);
        // Returning false leaves every touch event to the view's normal handling.
        this.getView().setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
    }

    private void initWebViewSettings() {
        WebSettings webSetting = this.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setUseWideViewPort(true);
        String oldUserAgent = webSetting.getUserAgentString();
        // "7" for a tablet and "1" otherwise, then the version name, so a phone running version
        // 2.1 gives "1_2.1".
        String flag = (X5FileUtils.isPad(context) ? "7" : "1")   + "_" + PhoneUtil.getVerName(context);
        String domain = BaseConfig.getInstance().getConfig().getProperty("domain_flag");
        String newId = domain + "_" + flag;
        // With appKey "k", version "2.1" and domain_flag "d" on a phone, the suffix is
        // ";cdelapp_k;version_2.1_version;d_1_2.1", added after the engine's default user agent.
        String newUserAgent = oldUserAgent + ";cdelapp_" + PhoneUtil.getAppKey(context) + ";version_" + PhoneUtil.getVerName(context) + "_version;" +
                newId;
        webSetting.setUserAgentString(newUserAgent);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setCacheMode(2);
        // A default bridge object under "JavaScriptInterface"; a later registration under the same
        // name, such as in X5ProgressWebView, takes its place.
        this.addJavascriptInterface(new X5SimpleJavaScriptFunction(this) {
        }, "JavaScriptInterface");
    }

    private void initClient() {
        // Both clients are built only for an Activity context, because they and the overrides
        // below cast the context to Activity.
        if(getContext() instanceof Activity){
            client = new X5WebViewClient((Activity)getContext(), null) {

                @Override
                public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
                                                      String host, String realm) {
                    // Every HTTP authentication challenge is cancelled, so no credential prompt is
                    // shown.
                    handler.cancel();
                }
            };
            chromeClient = new X5WebChromeClient((Activity)getContext()) {
                @Override
                public boolean onJsConfirm(com.tencent.smtt.sdk.WebView webView, String s, String s1, JsResult jsResult) {
                    return super.onJsConfirm(webView, s, s1, jsResult);
                }

                // Kept so that onHideCustomView can undo the view swap done in onShowCustomView.
                View customView;
                View customViewContainer;
                IX5WebChromeClient.CustomViewCallback customViewCallback;
                @Override
                public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                    /**
                     * 全屏播放配置
                     */
                    FrameLayout normalView = (FrameLayout) ((Activity) X5WebView.this.getContext()).findViewById(R.id.web_filechooser);
                    ViewGroup viewGroup = (ViewGroup) normalView.getParent();
                    viewGroup.removeView(normalView);
                    viewGroup.addView(view);
                    TbsVideo.canUseTbsPlayer(X5WebView.this.context);
                    customView = view;
                    customViewContainer = normalView;
                    customViewCallback = callback;
                }

                @Override
                public void onHideCustomView() {
                    // The callback is notified once and then cleared, so a second hide call does
                    // not notify it again.
                    if (customViewCallback != null) {
                        customViewCallback.onCustomViewHidden();
                        customViewCallback = null;
                    }
                    // Puts the saved container back into the parent that held the full-screen
                    // view.
                    if (customView != null) {
                        ViewGroup parent = (ViewGroup) customView.getParent();
                        parent.removeView(customView);
                        parent.addView(customViewContainer);
                    }
                }

                @Override
                public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                    // Opens a system chooser for any openable file type; the result comes back to
                    // the Activity under FILE_CHOOSER before the base handler is called.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    ((Activity) X5WebView.this.getContext()).startActivityForResult(
                            Intent.createChooser(intent, "choose files"), FILE_CHOOSER);
                    super.openFileChooser(valueCallback, acceptType, capture);
                }

                @Override
                public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message message) {
                    // With the flag off, no window is created and the message is not sent, but
                    // true is still returned.
                    if (isSmallWebViewDisplayed){
                        WebView.WebViewTransport transport = (WebView.WebViewTransport) message.obj;
                        // The small WebView draws a label at its top-left over the page content.
                        WebView smallWebView = new WebView(X5WebView.this.getContext()) {
                            @Override
                            protected void onDraw(Canvas canvas) {

                                super.onDraw(canvas);
                                Paint p = new Paint();
                                p.setColor(Color.GREEN);
                                p.setTextSize(15);//设置字体大小
                                canvas.drawText("新建窗口", 10, 10, p);
                            }
                        };
                        // Links inside the small window load in that same window rather than being
                        // passed on.
                        smallWebView.setWebViewClient(new WebViewClient(){
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                                webView.loadUrl(s);
                                return true;
                            }
                        });

                        // A 400 by 600 pixel window is centred in this view; the transport gets it
                        // before the message is sent, so the engine loads the new page into it.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(400, 600);
                        params.gravity = Gravity.CENTER;
                        X5WebView.this.addView(smallWebView, params);
                        transport.setWebView(smallWebView);
                        message.sendToTarget();
                    }

                    return true;
                }

                @Override
                public boolean onJsAlert(WebView view, String url, String message,
                                         JsResult result) {
                    Log.i("cdelweb", "setX5webview = null");
                    return super.onJsAlert(null, "", "", result);
                }

                @Override
                public boolean onJsPrompt(WebView webView, String url, String message, String
                        defaultValue, JsPromptResult jsPromptResult) {
                    // A bridge prompt carries the method name after the prefix and the block name
                    // as the default value; a match confirms the prompt and returns true, while no
                    // match returns false.
                    if(X5WebView.this.isMsgPrompt(message)){
                        if(X5WebView.this.onJsPrompt(message.substring("local_js_bridge::".length()), defaultValue)){
                            jsPromptResult.confirm();
                            return true;
                        }else{
                            return false;
                        }
                    }
                    // Prompts without the bridge prefix get the base chrome client's handling.
                    return super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    Log.i("cdelweb", "webpage title is " + title);
                }
            };
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean ret = super.drawChild(canvas, child, drawingTime);
        canvas.save();
        return ret;
    }

    /**
     * 是否是JS桥方法
     */
    private boolean isMsgPrompt(String msg) {
        // A null message is treated as not a bridge call.
        if (msg != null && msg.startsWith("local_js_bridge::")) {
            return true;
        }
        return false;
    }

    /**
     * JS桥调用
     */
    private boolean onJsPrompt(String methodName, String blockName) {
        // Built the same way as in addJavascriptBridge: method "share" and block "user" give
        // "blockuser-methodshare".
        String key = "block" + blockName + "-method" + methodName;
        if (mJsBridges != null) {
            if (mJsBridges.containsKey(key)) {
                X5SecurityJsBridgeBundle bundle = (X5SecurityJsBridgeBundle) mJsBridges
                        .get(key);
                // The cast holds because only addJavascriptBridge fills the map, and it stores
                // only bundles.
                bundle.onCallMethod();
                return true;
            }
        }
        return false;
    }

    /**
     * 添加一个JS桥
     *
     * @param bundle
     */
    public void addJavascriptBridge(X5SecurityJsBridgeBundle bundle) {
        // The map is created even for a null bundle; a bundle with the same block and method
        // replaces the earlier one.
        if (mJsBridges == null) {
            mJsBridges = new HashMap<String, Object>(5);
        }
        if (bundle != null) {
            String key = "block" + bundle.getJsBlockName() + "-method"
                    + bundle.getMethodName();
            mJsBridges.put(key, bundle);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here and unregistration on detach limit both subscribers to the time the
        // view is attached.
        EventBus.getDefault().register(this);
        mHandler = new Handler();
        Log.d(TAG, "onAttachedToWindow: ");
    }


    /**
     * Runs only after setShareFlag(true); the entity is turned into JSON and passed to the page's
     * shareSuccess function.
     */
    @Subscriber(tag = "JS_SHARE")
    private void onShareSuccess(ShareEntity shareEntity){
        if (shareEntity == null){
            return;
        }
        if (mShareFlag) {
            Log.d(TAG, "onShareSuccess: shareEntity == " + shareEntity);
            //序列化
            Gson gson = new GsonBuilder().create();
            String obj = gson.toJson(shareEntity);
            Log.d(TAG, "onShareSuccess: obj == " + obj);
            //分享成功
            super.loadUrl("javaScript:shareSuccess(" + obj + ")");
            mShareFlag = false;
        }

    }

    /**
     * The reload runs 2000 ms after the event, and only when a handler exists, which means while
     * the view is attached.
     */
    @Subscriber(tag = RELOAD_WEBVIEW)
    private void reloadWebView(String url){
        if (mHandler != null){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reload();
                    String newUrl = X5WebView.this.getUrl();
                    Log.d(TAG, "reloadWebView: url == " + newUrl);
                }
            }, 2000);
        }
    }

    public void setShareFlag(boolean flag){
        this.mShareFlag = flag;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        Log.d(TAG, "onDetachedFromWindow: ");
        if (mHandler != null) {
            // Clears pending delayed reloads so none runs after the view leaves the window.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * The tbs_ methods call the matching super_ methods; this one also logs the action code and
     * the result.
     */
    public boolean tbs_dispatchTouchEvent(MotionEvent ev, View v) {
        boolean ret = super.super_dispatchTouchEvent(ev);
        Log.d("Bran","dispatchTouchEvent " + ev.getAction() + " " + ret);
        return ret;
    }

    public boolean tbs_onInterceptTouchEvent(MotionEvent ev, View v) {
        boolean ret = super.super_onInterceptTouchEvent(ev);
        return ret;
    }

    public void tbs_onScrollChanged(int l, int t, int oldl, int oldt, View v) {
        super_onScrollChanged(l, t, oldl, oldt);
    }

    public void tbs_onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View v) {

        super_onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    public void tbs_computeScroll(View v) {
        super_computeScroll();
    }

    public boolean tbs_overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View v) {
        return super_overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    public void setTitle(TextView titleView) {
        this.titleView = titleView;
    }

    public boolean tbs_onTouchEvent(MotionEvent event, View v) {
        return super_onTouchEvent(event);
    }

    /**
     * 跳转论坛页面时关闭当前页面，否则以https加载URL
     */
    @Override
    public final void loadUrl(String url) {
        // When ApiUtil reports a forum jump, the host Activity is finished and nothing loads; with
        // a non-Activity context the call simply returns.
        if (getContext() != null && ApiUtil.isJumpBbsActivity(getContext(), url)) {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
            return;
        }
        super.loadUrl(ApiUtil.replaceHttp2Https(url));
    }

    /**
     * 不做跳转检查，直接以https加载URL
     *
     * @param url
     */
    public final void loadUrlSimple(String url) {
        // Skips the forum check but still rewrites the URL with replaceHttp2Https.
        super.loadUrl(ApiUtil.replaceHttp2Https(url));
    }

    /**
     * 原样加载URL，用于执行JS
     *
     * @param url
     */
    public void loadUrlJs(String url) {
        // Passes the string unchanged, so "javascript:" URLs reach the engine without the https
        // rewrite.
        super.loadUrl(url);
    }

    /**
     * A null callback is ignored; both clients are null when the context is not an Activity, so
     * nothing is set then.
     */
    public void setX5WebViewCallBack(X5WebViewCallBack x5WebViewCallBack) {
        if (x5WebViewCallBack == null) {
            return;
        }
        if (client != null) {
            client.setCallBack(x5WebViewCallBack);
        }
        if (chromeClient != null) {
            chromeClient.setCallBack(x5WebViewCallBack);
        }
    }

}
