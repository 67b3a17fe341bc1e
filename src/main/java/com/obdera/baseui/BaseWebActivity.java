/*
 * Base screen that hosts a WebView under a coloured title bar, with a progress bar and an error
 * panel with a retry button. Subclasses supply the address through getUrl, extra setup through
 * setActivity and link handling through overrideUrlLoading. The BaseActivity hooks find the views,
 * configure the WebView and its clients in setListeners, and start the load in handleMessage;
 * BaseActivity sets the order of those hooks. Without a network the page loads only if
 * setCache(true) was called; otherwise the error panel replaces the WebView until retry finds a
 * connection.
 */
package com.obdera.baseui;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.ButtonUtil;
import com.obdera.framework.utils.NetUtil;
import com.obdera.framework.utils.UiUtil;
import com.obdera.startup.constance.ColorContants;

public abstract class BaseWebActivity extends BaseActivity {
    protected WebView webView;
    protected ProgressBar loadingProgressBar;
    protected TextView left, titleBar, right;
    private LinearLayout errorLayout;
    private TextView errorMsg, retry;

    private boolean isCache = false;

    protected RelativeLayout titleLayout;
    protected ImageView iv_right;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_baseweb_layout);
    }

    @Override
    protected void findViews() {

        titleLayout = (RelativeLayout) findViewById(R.id.base_web_title_view);
        loadingProgressBar = (ProgressBar) findViewById(R.id.web_progressBar);
        // Progress from onProgressChanged runs from 0 to 100, which matches this maximum.
        loadingProgressBar.setMax(100);
        left = (TextView) findViewById(R.id.web_bar_left);
        titleBar = (TextView) findViewById(R.id.web_bar_title);
        right = (TextView) findViewById(R.id.web_bar_right);
        errorLayout = (LinearLayout) findViewById(R.id.web_error_layout);
        errorMsg = (TextView) findViewById(R.id.web_error_msg);
        retry = (TextView) findViewById(R.id.web_error_retry);
        webView = (WebView) findViewById(R.id.base_web_wenView);
        UiUtil.expandViewTouchDelegate(left, 100, 100, 100, 100);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        // The background comes from ColorContants.getBaseColor, parsed as a colour string;
        // parseColor throws on a malformed value.
        titleLayout.setBackgroundColor(Color.parseColor(ColorContants.getBaseColor()));
        titleBar.setTextColor(Color.WHITE);
    }

    @Override
    protected void init() {
    }

    public void setTitle(String title) {
        titleBar.setText(title);
    }

    @Override
    protected void setListeners() {
        left.setOnClickListener(backListener);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // This runs before the cache check below, so a subclass can call setCache here in time to
        // affect the cache mode.
        setActivity();
        //设置缓存
        if (NetUtil.detectAvailable(this)) {
            // 设置缓存模式
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        } else if (isCache) {
            // Online, LOAD_NO_CACHE always fetches from the network; offline with caching on,
            // stored copies are served first.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        } else {// 无网络
            loadError();// 隐藏webview，显示错误界面
        }
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar hides and the title bar takes the page title. Below 100 the bar
                // shows the percentage; for example, 40 sets the bar to 40 of 100.
                if (progress == 100) {
                    loading(false, progress);
                    setTitle(view.getTitle());
                } else {
                    loading(true, progress);
                }
                super.onProgressChanged(view, progress);
            }
        });

    }

    @Override
    protected void handleMessage() {
        loadUrl();
    }

    public abstract void setActivity();

    public abstract String getUrl();

    /* 是否具有本地缓存，默认为关闭缓存 */
    public void setCache(boolean isCache) {
        this.isCache = isCache;
    }

    private void loadUrl() {
        // Both the online and cached branches load the same address and differ only in the cache
        // mode. That mode is set once in setListeners and is not updated if connectivity changes
        // later.
        if (NetUtil.detectAvailable(mContext)) {// 有网络
            Logger.d("request", "H5 - 链接" + getUrl());
            webView.loadUrl(getUrl());
        } else if (isCache) {
            Logger.d("request", "H5 - 链接" + getUrl());
            webView.loadUrl(getUrl());
        } else {
            loadError();
        }
    }

    protected View.OnClickListener backListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A click that ButtonUtil flags as frequent closes the screen even when history
            // remains.
            if (ButtonUtil.isFrequentClick()) {
                finish();
                return;
            }
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    };
    private WebViewClient webClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from following the link itself, so
            // overrideUrlLoading decides whether and how to navigate.
            overrideUrlLoading(view, url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadError();
        }
    };

    public abstract void overrideUrlLoading(WebView view, String url);

    /**
     * Both states make the WebView visible and leave errorLayout unchanged.
     */
    private void loading(boolean loading, int progress) {
        if (loading) {
            loadingProgressBar.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
            loadingProgressBar.setProgress(progress);
        } else {
            loadingProgressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }

    }

    public void setErrorMsg(String msg) {
        errorMsg.setText(msg);
    }

    public void gonTitle() {
        titleLayout.setVisibility(View.GONE);
    }

    private void loadError() {
        webView.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        // A new click listener is attached on each error. Retry hides the panel and runs loadUrl,
        // which shows the panel again if the device is still offline and caching is off.
        retry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                errorLayout.setVisibility(View.GONE);
                loadUrl();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is handled here only when history exists; otherwise it goes to the superclass. A
        // frequent press finishes the screen, and any other press calls goBack and consumes the
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            if (ButtonUtil.isFrequentClick()) {
                finish();
            } else if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
