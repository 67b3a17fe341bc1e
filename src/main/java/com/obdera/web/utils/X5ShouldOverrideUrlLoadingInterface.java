/*
 * Lets the app decide how a URL load in an X5 WebView is handled.
 */
package com.obdera.web.utils;

import com.tencent.smtt.sdk.WebView;

public interface X5ShouldOverrideUrlLoadingInterface {

	boolean shouldOverrideUrlLoading(WebView view, String url);

}
