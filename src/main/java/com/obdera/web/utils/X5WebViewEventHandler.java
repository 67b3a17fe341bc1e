/*
 * Forwards each touch and scroll callback from the X5 core to the matching tbs_ method on the
 * given X5WebView. The arguments and the view pass through unchanged, and that method's result is
 * returned wherever the callback has one. The handler keeps no state beyond the view reference.
 */
package com.obdera.web.utils;

import android.view.MotionEvent;
import android.view.View;

import com.obdera.web.widget.X5WebView;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;

/**
 * X5内核的触摸与滚动事件交回 X5WebView 的 tbs_* 方法处理
 */
public class X5WebViewEventHandler extends ProxyWebViewClientExtension {
    /**
     * Must be non-null, since every override dereferences it.
     */
    private X5WebView webView;

    public X5WebViewEventHandler(X5WebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, View view) {
        return webView.tbs_onTouchEvent(event, view);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev, View view) {
        return webView.tbs_dispatchTouchEvent(ev, view);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev, View view) {
        return webView.tbs_onInterceptTouchEvent(ev, view);
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view) {
        // All scroll arguments pass through in the same order, ending with the view.
        return webView.tbs_overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent, view);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt, View view) {
        webView.tbs_onScrollChanged(l, t, oldl, oldt, view);
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view) {
        webView.tbs_onOverScrolled(scrollX, scrollY, clampedX, clampedY, view);
    }

    @Override
    public void computeScroll(View view) {
        webView.tbs_computeScroll(view);
    }
}
