/*
 * Overlays a transparent WebView ad on top of an activity's existing screen. showAdvertisement
 * moves the decor view's first child into this layout, puts this layout in the decor view and
 * stacks the WebView above that content; closeAdvertisement later removes only the WebView.
 */
package com.obdera.baseui.activity.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class AdvertiseLayout extends FrameLayout {

    private String adUrl;
    WebView webView;
    ViewGroup viewGroup;
    private Context context;

    public AdvertiseLayout(Context context, String adUrl) {
        this(context, null, adUrl);
    }

    public AdvertiseLayout(Context context, AttributeSet attrs, String adUrl) {
        this(context, attrs, 0, adUrl);
    }

    public AdvertiseLayout(Context context, AttributeSet attrs, int defStyle, String adUrl) {
        super(context, attrs, defStyle);
        this.context = context;
        this.adUrl = adUrl;

    }

    public void showAdvertisement() {
        // 将内置的第一个资源获取出来
        viewGroup = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        final View view = viewGroup.getChildAt(0);
        this.setBackgroundColor(Color.TRANSPARENT);
        // 使用本资源替换
        viewGroup.removeView(view);
        viewGroup.addView(this);
        this.addView(view);
        webView = new WebView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Uses cached content when present, even if expired, and goes to the network only
        // otherwise.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.loadUrl(adUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning false keeps link navigation inside this WebView.
                return false;
            }
        });
        this.addView(webView);
    }

    /**
     * 关闭广告
     */
    public void closeAdvertisement() {
        // Only the WebView is removed and destroyed. The wrapper stays in the decor view and keeps
        // holding the original content.
        if (webView != null) {
            // The WebView is detached before it is destroyed; clearing the field makes further
            // calls do nothing.
            this.removeView(webView);
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }

}
