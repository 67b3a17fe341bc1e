/*
 * Hook that hands the X5WebView to the app for its own setup.
 */
package com.obdera.web.utils;

import com.obdera.web.widget.X5WebView;

public interface X5IniWebviewCustomerInterface {

	/**
	 * 供给用户自己对webview操作
	 */
	public void iniWebView(X5WebView webView);

}
