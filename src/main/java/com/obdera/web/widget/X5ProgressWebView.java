/*
 * A RelativeLayout that inflates a layout holding an X5WebView, a progress bar and a loading view,
 * and wires them to a chrome client and a web view client built here. initView runs from every
 * constructor and casts the context to Activity, so the view must be created with an Activity
 * context. The chrome client drives the progress bar and shows JavaScript alerts as dialogs. The
 * web client's finish hook closes the host Activity. The public setters after construction pass
 * callbacks, title views, JS objects, the progress drawable and the URL interceptor on to the web
 * view or to one of the two clients.
 */
package com.obdera.web.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.web.X5JSWebActivity;
import com.obdera.web.action.X5IniWebviewCustomerAction;
import com.obdera.web.listener.X5WebChromeClient;
import com.obdera.web.listener.X5WebViewCallBack;
import com.obdera.web.listener.X5WebViewClient;
import com.obdera.web.utils.X5ShouldOverrideUrlLoadingInterface;
import com.obdera.web.utils.X5SimpleJavaScriptFunction;
import com.obdera.x5.R;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebView;

/**
 * 基础拓展webview API，用于嵌套webview
 * 使用 setJsFunction();添加js对象
 */
public class X5ProgressWebView extends RelativeLayout {

    /**
     * Public so that callers can load pages and run scripts on the inner web view directly.
     */
    public X5WebView x5WebView;
    /**
     * Set by setJsFunction, which registers it on the web view under the name
     * "JavaScriptInterface".
     */
    public X5SimpleJavaScriptFunction javaScriptInterface;
    public ProgressBar progressBar;//网页加载进度条
    private X5WebViewClient x5WebViewClient;
    private X5WebChromeClient x5WebChromeClient;
    /**
     * Passed to the web view client when it is built, so that client can show or hide it during
     * page loads.
     */
    public View shopCartLoadingView;
    public Context mContext;

    public X5ProgressWebView(Context context) {
        super(context);
        initView(context);
    }

    public X5ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public X5ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * A null callback returns early, so it never clears a callback set before; a non-null one goes
     * to both clients, so page-load and chrome events reach the same object.
     */
    public void setX5WebViewCallBack(X5WebViewCallBack x5WebViewCallBack) {
        if (x5WebViewCallBack == null) {
            return;
        }
        if (x5WebViewClient != null) {
            x5WebViewClient.setCallBack(x5WebViewCallBack);
        }
        if (x5WebChromeClient != null) {
            x5WebChromeClient.setCallBack(x5WebViewCallBack);
        }
    }

    public void setTitle(TextView titleView) {
        if (x5WebChromeClient != null) {
            x5WebChromeClient.setTvTitle(titleView);
        }
    }

    public void setTitleStr(String titleStr) {
        if (x5WebViewClient != null) {
            x5WebChromeClient.setTitleStr(titleStr);
        }

    }

    /**
     * Called from every constructor before any setter can run, so both clients exist by the time
     * callers configure them.
     */
    private void initView(Context context) {
        this.mContext = context;
        // Inflated with no parent and attached by addView at the end, so the web view, bar and
        // loading view are found by id before the layout joins this view.
        View view = View.inflate(context, R.layout.x5web_js_layout, null);
        x5WebView = (X5WebView) view.findViewById(R.id.basex5_web);
        progressBar = (ProgressBar) view.findViewById(R.id.base_web_progressBar);
        shopCartLoadingView = view.findViewById(R.id.x5_shoploading_view);
        // Fixes the bar's range at 0 to 100, the scale on which WebView reports page progress.
        progressBar.setMax(100);
        // The casts to Activity here and below throw ClassCastException for any other Context.
        x5WebChromeClient = new X5WebChromeClient((Activity) context) {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // When the helper reports the Activity is no longer usable, the alert is confirmed
                // at once, so the page's script resumes without a dialog being shown.
                if (X5JSWebActivity.activityIsDestroyToReturn(view.getContext())) {
                    result.confirm();
                    return true;
                }
                AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                // Not cancelable, so the OK button is the only way to close it, and that button
                // always confirms the JsResult.
                b.setCancelable(false);
                b.create().show();
                return true;
            }
        };
        x5WebViewClient = new X5WebViewClient((Activity) context,
                shopCartLoadingView);
        x5WebChromeClient.setmPageLoadingProgressBar(progressBar);
        // These two clients replace the ones X5WebView installed in its own constructor.
        x5WebView.setWebChromeClient(x5WebChromeClient);
        // When the web client signals it is finished, setWebBack closes the host Activity.
        x5WebViewClient.setFinishInterface(new X5WebViewClient.WebFinishInterface() {
            @Override
            public void setFinish() {
                setWebBack();
            }
        });
        X5IniWebviewCustomerAction.iniWebView(x5WebView);
        // Set after iniWebView has run, so this web client is the one in force afterwards.
        x5WebView.setWebViewClient(x5WebViewClient);
        // 监听下载
        if (x5WebView.getX5WebViewExtension() != null) {
            x5WebView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    // The download URL is handed to whatever app handles ACTION_VIEW; if none
                    // does, the exception is printed and nothing is downloaded.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW, uri);
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        x5WebView.addJavascriptInterface(javaScriptInterface, "JavaScriptInterface");

        addView(view);
    }

    private void setWebBack() {
       ((Activity) mContext).finish();
    }



    /**
     * 添加JS交互类和对象
     *
     * @param javaScript 提供JS调用的功能对象
     */
    public void setJsFunction(X5SimpleJavaScriptFunction javaScript) {
        // A null argument gets an empty anonymous subclass bound to this web view rather than
        // leaving the name unregistered.
        if (javaScript == null) {
            javaScriptInterface = new X5SimpleJavaScriptFunction(x5WebView) {
            };
        } else {
            javaScriptInterface = javaScript;
        }
        // Uses the same name as the registration in initView and in X5WebView, so this object
        // takes that name's place.
        x5WebView.addJavascriptInterface(javaScriptInterface, "JavaScriptInterface");

    }

    /**
     * 添加JS交互类和对象
     *
     * @param javaScript 提供JS调用的功能对象
     */
    public void setJsFuction(X5SimpleJavaScriptFunction javaScript, String interfactName) {
        // A missing object or an empty name registers nothing.
        if (javaScript == null || TextUtils.isEmpty(interfactName)) {
            return;
        }

        if (x5WebView != null) {
            x5WebView.addJavascriptInterface(javaScript, interfactName);
        }

    }

    /**
     * @param pageLoadingProgressDrawable 进度条颜色
     */
    public void setmPageLoadingProgressDrawable(
            Drawable pageLoadingProgressDrawable) {
        // A null drawable keeps the bar's current look.
        if (pageLoadingProgressDrawable != null) {
            progressBar.setProgressDrawable(pageLoadingProgressDrawable);
        }
    }

    /**
     * 设置拦截器
     */
    public void setShouldOverrideUrlLoadingInterface(X5ShouldOverrideUrlLoadingInterface shouldOverrideUrlLoadingInterface) {
        x5WebViewClient.setShouldOverrideUrlLoadingInterface(shouldOverrideUrlLoadingInterface);
    }
}
