/*
 * Abstract activity that hosts an X5WebView with a progress bar, an optional title bar, a loading
 * view, pull-to-refresh and an error layout with a retry button, and exposes a JavaScript bridge
 * object to the page. onCreate wires these in a fixed order: views, the subclass's initView, the
 * bridge, the chrome client for alerts, title and progress, the web client for finish and error
 * states, initData, a download handler, and last loadUrl(getUrl()). The back key and the title bar
 * button step back through page history before finishing. Results for request code 3825 go to the
 * chrome client's pending file-upload callbacks.
 */
package com.obdera.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obdera.baseui.activity.views.BaseTitleBar;
import com.obdera.baseui.qqshare.QQShareUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.ActivityUtils;
import com.obdera.framework.utils.BaseConfig;
import com.obdera.web.action.X5IniWebviewCustomerAction;
import com.obdera.web.listener.X5WebChromeClient;
import com.obdera.web.listener.X5WebViewCallBack;
import com.obdera.web.listener.X5WebViewClient;
import com.obdera.web.utils.X5ShouldOverrideUrlLoadingInterface;
import com.obdera.web.utils.X5SimpleJavaScriptFunction;
import com.obdera.web.widget.X5WebView;
import com.obdera.x5.R;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;

import java.util.Properties;

/**
 * ================================================
 * 功    能：带有进度条的 自定义 传入JS库的X5 webview
 */

public abstract class  X5JSWebActivity extends Activity {

    protected X5WebView webView;
    private X5WebViewClient x5WebViewClient;
    private X5WebChromeClient x5WebChromeClient;
    protected BaseTitleBar titleBar;
    private FrameLayout titleLayout;
    protected View loadingView;
    protected ProgressBar progressBar;
    protected Properties config;
    /**
     * Registered with the page right after initView runs, so a subclass must assign it there; a
     * later assignment is never registered.
     */
    public X5SimpleJavaScriptFunction simpleJavaScriptFunction;
    /**
     * 重定向的回调
     */
    private X5ShouldOverrideUrlLoadingInterface overrideUrlLoadingInterface;
    private Context mContext;
    private Button mBtnRetry;
    private View mLLErrorLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String TAG = X5JSWebActivity.class.getSimpleName();
    /**
     * 设置页面监听
     */
    public void setShouldOverrideUrlLoadingInterface(X5ShouldOverrideUrlLoadingInterface overrideUrlLoadingInterface) {
        // Read once when onCreate configures the web client, after initView but before initData,
        // so a call from initData or later never reaches the client.
        this.overrideUrlLoadingInterface = overrideUrlLoadingInterface;
    }

    //判断Activity是否Destroy
    public static boolean activityIsDestroyToReturn(Context mContext) {

        // A null context counts as gone and a non-Activity context never does; isDestroyed is only
        // checked from API 17, where it first exists.
        if (mContext == null) {
            return true;
        } else if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return true;
            }

            if (Build.VERSION.SDK_INT >= 17) {
                if (((Activity) mContext).isDestroyed()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    @SuppressLint("setJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        ActivityUtils.setRunningActivityName(this);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.x5web_js_layou_activtity);
        titleBar = createTitleBar();
        mBtnRetry = (Button) findViewById(R.id.re_btj);
        config = BaseConfig.getInstance().getConfig();
        webView = (X5WebView) findViewById(R.id.basex5_web);
        mLLErrorLayout = findViewById(R.id.ll_base_web_error);
        loadingView = findViewById(R.id.x5_shoploading_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.basex5_refresh);
        // Pull-to-refresh stays off until setLoadError turns it on after a failed load.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(36, 111, 246), Color.rgb(239, 181, 63), Color.rgb(242, 181, 63));
        initView();
        // If either the bridge object or the name is null, the object is still registered, under
        // "JavaScriptInterface"; a set bridge with a null name is exposed under that name.
        if (simpleJavaScriptFunction != null && getJsInterfaceName()!=null ) {
            webView.addJavascriptInterface(simpleJavaScriptFunction, getJsInterfaceName());
        }else{
            webView.addJavascriptInterface(simpleJavaScriptFunction, "JavaScriptInterface");
        }
        titleLayout = (FrameLayout) findViewById(R.id.base_web_title);
        progressBar = (ProgressBar) findViewById(R.id.base_web_progressBar);
        progressBar.setMax(100);
        if (titleBar != null) {
            titleLayout.addView(titleBar.get_view());
            // The title bar's back button goes through setFinish, so it steps back in history
            // before closing.
            titleBar.getLeft_button().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFinish();
                }
            });
        }
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh reloads and hides the error layout; the spinner is stopped
                // later in setReloadFinish.
                Log.d(TAG, "onRefresh: ");
                if (webView != null) {
                    webView.reload();
                }
                if (mLLErrorLayout != null) {
                    mLLErrorLayout.setVisibility(View.GONE);
                }
            }
        });
        mBtnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: ");
                if (webView != null) {
                    // The web view is hidden while retrying and shown again by setReloadFinish
                    // once the load completes.
                    webView.reload();
                    webView.setVisibility(View.GONE);
                }
                if (mLLErrorLayout != null) {
                    mLLErrorLayout.setVisibility(View.GONE);
                }
            }
        });

        X5IniWebviewCustomerAction.iniWebView(webView);
        webView.getView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Only a plain image or an image inside a link forwards its URL to
                // onLongClickExtra, and only when that URL is non-empty.
                WebView.HitTestResult result = webView.getHitTestResult();
                int hitType = result.getType();
                if (hitType == WebView.HitTestResult.IMAGE_TYPE || hitType == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    final String imageUrl = result.getExtra();
                    if (!TextUtils.isEmpty(imageUrl)) {
                        onLongClickExtra(imageUrl);
                    }
                }
                return false;
            }
        });
        x5WebChromeClient = new X5WebChromeClient(this) {
            @Override
            public boolean onJsAlert(WebView webView, String s, String s1, final JsResult jsResult) {
                // When the activity is finishing or destroyed, the alert is confirmed without a
                // dialog so the page's script is not left waiting.
                if (activityIsDestroyToReturn(webView.getContext())) {
                    jsResult.confirm();
                    return true;
                }
                AlertDialog.Builder localBuilder = new AlertDialog.Builder(webView.getContext());
                localBuilder.setMessage(s1);
                localBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        jsResult.confirm();
                    }
                });
                // Not cancelable, so only the OK button dismisses it, and that button confirms the
                // result.
                localBuilder.setCancelable(false);
                localBuilder.create().show();
                return true;
            }

        };
        x5WebChromeClient.setTitleStr(getTitleStr());
        x5WebChromeClient.setmPageLoadingProgressBar(progressBar);
        // The page title goes to the title bar's text view, else to getTitleTextView's view; with
        // neither, no title view is set.
        if (titleBar != null) {
            x5WebChromeClient.setTvTitle(titleBar.getTitle_text());
        } else {
            TextView tvTitle = getTitleTextView();
            if (tvTitle != null)
                x5WebChromeClient.setTvTitle(tvTitle);
        }
        webView.setWebChromeClient(x5WebChromeClient);


        (x5WebViewClient = new X5WebViewClient(this, loadingView) {
            // The web client is built with loadingView; setReloadFinish stops a running refresh
            // spinner and makes the web view visible again after a retry.
            @Override
            public void setReloadFinish() {
                super.setReloadFinish();
                Log.d(TAG, "setReloadFinish: ");
                if (mSwipeRefreshLayout != null) {
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
                if (webView != null) {
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void setLoadError() {
                // A failed load enables pull-to-refresh so the user can retry by pulling, and
                // swaps the web view for the error layout.
                super.setLoadError();
                Log.d(TAG, "setLoadError: ");
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setEnabled(true);
                }
                webView.setVisibility(View.GONE);
                mLLErrorLayout.setVisibility(View.VISIBLE);
            }
        }).setFinishInterface(new X5WebViewClient.WebFinishInterface() {
            @Override
            public void setFinish() {
                // Reached through the web client's finish interface; unlike the back key, this
                // closes the activity without looking at history.
                setWebBack();
            }
        });

        // A non-null callback from setX5WebViewCallBack is shared by both clients.
        final X5WebViewCallBack back = setX5WebViewCallBack();
        if (back != null) {
            x5WebViewClient.setCallBack(back);
            x5WebChromeClient.setCallBack(back);
        }

        x5WebViewClient.setShouldOverrideUrlLoadingInterface(overrideUrlLoadingInterface);
        webView.setWebViewClient(x5WebViewClient);

        try {
            // Build.VERSION.SDK is a string, so the parse sits in a try; any failure just skips
            // the hardware-acceleration flag, which exists from API 11.
            if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initData();

        // The download handler is installed only when getX5WebViewExtension is non-null; otherwise
        // downloads get no handler here.
        if (webView.getX5WebViewExtension() != null) {
            webView.setDownloadListener(new DownloadListener() {

                @Override
                public void onDownloadStart(String arg0, String arg1, String arg2,
                                            String arg3, long arg4) {
                    // The first argument is the download URL; it is handed to any app that can
                    // view it, and a missing handler is only logged.
                    Uri uri = Uri.parse(arg0);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // The page loads last, after the bridge, clients and listeners are all in place.
        webView.loadUrl(getUrl());

    }

    protected abstract String getJsInterfaceName();

    /**
     * 初始化各个控件
     */
    protected abstract void initView();

    /**
     * 长按扩展
     */
    protected void onLongClickExtra(String extra) {

    }

    /**
     * Called once in onCreate after both clients are attached and before loadUrl.
     */
    protected abstract void initData();

    protected abstract String getTitleStr();

    /**
     * Called early in onCreate; returning null skips the title bar and its back button.
     */
    public abstract BaseTitleBar createTitleBar();

    protected abstract String getUrl();

    private void setWebBack() {
        finish();
    }

    /**
     * 重写 设置 标题
     */
    public TextView getTitleTextView() {
        // Consulted only when createTitleBar returned null; null here leaves the page title
        // unshown.
        return null;
    }

    public X5WebViewCallBack setX5WebViewCallBack() {
        return null;
    }

    /**
     * progressBar is found in onCreate, so calling this earlier throws a NullPointerException.
     */
    public void setmPageLoadingProgressDrawable(Drawable mDrawable) {
        if (mDrawable != null)
            progressBar.setProgressDrawable(mDrawable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume is reported to the analytics agent, paired with the pause report in onPause.
        MobclickAgent.onResume(this);
    }
   //监听 x5 webview 回退事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history, back goes one page and consumes the key; without it, the activity finishes
        // and the event still reaches super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 判断是否能回退
     */
    private void setFinish() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.i(TAG, "暂停");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
        Logger.i(TAG, "销毁");

    }
//监听 分享 及 文件选择 回调事件
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the QQ share helper first, whatever its request code.
        QQShareUtil.qqShareCallBack(requestCode, resultCode, data);
        if (requestCode == 3825) {
            if (requestCode == 3825) {
                // Nothing is pending when both upload callbacks are null, so the result is
                // dropped.
                if (x5WebChromeClient != null && x5WebChromeClient.mUploadMessage == null && x5WebChromeClient.mUploadCallbackAboveL == null) {
                    return;
                }
                // result is null on cancel or when the intent carries no data URI.
                Uri result = data != null && resultCode == RESULT_OK ? data.getData() : null;

                // The array callback takes precedence over the single-Uri one; each is set to null
                // after one answer so it never fires twice.
                if (x5WebChromeClient.mUploadCallbackAboveL != null) {
                    onActivityResultAboveL(requestCode, resultCode, data);
                } else if (x5WebChromeClient.mUploadMessage != null) {
                    // An empty pick answers with imageUri, and a cancel answers with null.
                    if (result == null) {
                        x5WebChromeClient.mUploadMessage.onReceiveValue(resultCode == RESULT_OK ? x5WebChromeClient.imageUri : null);
                        x5WebChromeClient.mUploadMessage = null;
                    } else {
                        x5WebChromeClient.mUploadMessage.onReceiveValue(result);
                        x5WebChromeClient.mUploadMessage = null;
                    }
                }

            }
        }

    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        // These guards allow direct calls: only request 3825 with a pending array callback is
        // handled.
        if (requestCode != 3825
                || x5WebChromeClient == null
                || x5WebChromeClient.mUploadCallbackAboveL == null) {
            return;
        }

        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            // A successful result with no intent is answered with imageUri.
            if (data == null) {
                results = new Uri[]{x5WebChromeClient.imageUri};
            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // Multiple picks fill one entry per ClipData item, but a non-null data string then
                // replaces the array with one Uri; three items plus a data string give a
                // one-element array.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        if (results != null) {
            x5WebChromeClient.mUploadCallbackAboveL.onReceiveValue(results);
            x5WebChromeClient.mUploadCallbackAboveL = null;
        } else {
            // A result with nothing usable answers with imageUri, and a cancel answers with null.
            results = resultCode == Activity.RESULT_OK ? new Uri[]{x5WebChromeClient.imageUri} : null;
            x5WebChromeClient.mUploadCallbackAboveL.onReceiveValue(results);
            x5WebChromeClient.mUploadCallbackAboveL = null;
        }
    }

}
