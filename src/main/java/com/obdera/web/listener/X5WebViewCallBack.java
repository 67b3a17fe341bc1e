/*
 * No-op listener base that the chrome and view clients notify of progress, titles, navigations,
 * finished pages and errors. Subclasses override only what they need, and the callers catch and
 * log any exception they throw.
 */
package com.obdera.web.listener;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;

public class X5WebViewCallBack {
    public void onProgressChanged(int progress) {
    }

    public void onReceivedTitle(String title) {
    }

    public void shouldOverrideUrlLoading(String url) {
    }

    public void onPageFinished(String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

    }
}
