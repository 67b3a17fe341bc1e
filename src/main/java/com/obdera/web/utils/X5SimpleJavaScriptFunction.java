/*
 * Bridge object whose @JavascriptInterface methods let page script drive native behavior. It wraps
 * either an X5WebView or a system WebView, depending on the constructor. The reload, back and
 * close calls act on whichever view is set, checking the system WebView first. The other calls
 * forward a type name and their argument to X5JSCustomerAction.JSFaction, and most of those that
 * take an argument drop empty ones first. Final methods keep fixed behavior in subclasses; the
 * rest may be overridden.
 */
package com.obdera.web.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obdera.web.action.X5JSCustomerAction;
import com.obdera.web.widget.X5WebView;

/**
 * 定义JS调用的方法
 */
public abstract class X5SimpleJavaScriptFunction {
	private static final String TAG = "X5SimpleJavaScriptFunction";

	/**
	 * Only one of the two views is assigned, by the constructor used; the other stays null, and
	 * with both null the navigation calls do nothing.
	 */
	private X5WebView mX5WebView;
	private WebView mWebView;

	public X5SimpleJavaScriptFunction(X5WebView mX5WebView) {
		this.mX5WebView = mX5WebView;
	}

	public X5SimpleJavaScriptFunction(WebView mWebView) {
		this.mWebView = mWebView;
	}

	/**
	 * 分享
	 */
	@JavascriptInterface
	public void share(String params) {
		// The share flag is set only on the X5 view; with a system WebView the call is just
		// forwarded.
		if (mX5WebView!=null){
			mX5WebView.setShareFlag(true);
		}
		X5JSCustomerAction.JSFaction("share",params);
	}

	/**
	 * 加QQ
	 */
	@JavascriptInterface
	public void startQQ(String params) {
		// startQQ, share and jumpLiveRoom forward their argument without an emptiness check, so
		// empty or null params reach JSFaction.
		X5JSCustomerAction.JSFaction("startQQ",params);
	}

	/**
	 * 跳转到登录
	 */
	@JavascriptInterface
	public final void callNativeLogin() {
		// No argument, so JSFaction receives only the type name.
		X5JSCustomerAction.JSFaction("callNativeLogin");
	}

	/**
	 * 跳转观看直播页面
	 */
	@JavascriptInterface
	public final void jumpLiveRoom(String params) {
		X5JSCustomerAction.JSFaction("jumpLiveRoom",params);
	}

	/**
	 * 跳转到客服中心
	 */
	@JavascriptInterface
	public final void goToCustomerService() {
		X5JSCustomerAction.JSFaction("goToCustomerService");
	}

	/**
	 * 刷新当前页面
	 */
	@JavascriptInterface
	public final void reloadCurrentPage() {
		// Bridge calls come on a background thread, and a web view is driven on its own.
		if (mWebView!=null)
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					mWebView.reload();
				}
			});
		else if (mX5WebView!=null)
			mX5WebView.post(new Runnable() {
				@Override
				public void run() {
					mX5WebView.reload();
				}
			});
	}

	/**
	 * 返回上一层页面
	 */
	@JavascriptInterface
	public final void gobackParentPage() {
		// With no history left, the back action closes the hosting Activity. A context that is not
		// an Activity leaves the page as it is. It runs on the web view's thread, as reload does.
		if (mWebView!=null) {
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					if (mWebView.canGoBack()){
						mWebView.goBack();
					}else{
						Context context = mWebView.getContext();
						if (context != null && context instanceof Activity) {
							((Activity)context).finish();
						}
					}
				}
			});
		}
		else if (mX5WebView!=null){
			mX5WebView.post(new Runnable() {
				@Override
				public void run() {
					if (mX5WebView.canGoBack()){
						mX5WebView.goBack();
					}else{
						Context context = mX5WebView.getContext();
						if (context != null && context instanceof Activity) {
							((Activity)context).finish();
						}
					}
				}
			});
		}

	}

	/**
	 * 关闭当前页面
	 */
	@JavascriptInterface
	public final void closeCurrentPage() {
		// Unlike gobackParentPage, this ignores history and is not posted to the view. It finishes
		// the hosting Activity directly, and does nothing for a non-Activity context or when no
		// view is set.
		if (mWebView!=null) {
			Context context = mWebView.getContext();
			if (context != null && context instanceof Activity) {
				((Activity)context).finish();
			}
		}
		else if (mX5WebView!=null){
			Context context = mX5WebView.getContext();
			if (context != null && context instanceof Activity) {
				((Activity)context).finish();
			}
		}
	}

	/**
	 * 跳转到视频(点播)
	 *
	 * @param sectionId 课程id
	 */
	@JavascriptInterface
	public final void mobile_RemotePlay(String sectionId) {
		// Empty ids are dropped here, so JSFaction never sees an empty sectionId; every
		// argument-taking method below repeats the same guard.
		if (TextUtils.isEmpty(sectionId)) {
			return;
		}
		X5JSCustomerAction.JSFaction("mobile_RemotePlay",sectionId);
	}

	/**
	 * 跳转到视频(直播)
	 *
	 * @param sectionId 课程id
	 */
	@JavascriptInterface
	public final void mobile_RemoteLive(String sectionId) {
		if (TextUtils.isEmpty(sectionId)) {
			return;
		}
		X5JSCustomerAction.JSFaction("mobile_RemoteLive",sectionId);
	}

	/**
	 * 跳转到试卷页面
	 */
	@JavascriptInterface
	public final void mobile_RemoteNewPaper(String sectionId) {
		if (TextUtils.isEmpty(sectionId)) {
			return;
		}
		// mobile_RemoteNewPaper and mobile_RemotePaper share a description but forward different
		// type names, so the receiver can tell them apart.
		X5JSCustomerAction.JSFaction("mobile_RemoteNewPaper",sectionId);
	}

	/**
	 * 跳转到试卷页面
	 */
	@JavascriptInterface
	public final void mobile_RemotePaper(String sectionId) {
		if (TextUtils.isEmpty(sectionId)) {
			return;
		}
		X5JSCustomerAction.JSFaction("mobile_RemotePaper",sectionId);
	}

	/**
	 * Not final, so a subclass may override it; an empty flag is dropped before forwarding.
	 */
	@JavascriptInterface
	public void appBuyCourseCallback(String flag) {
		if (TextUtils.isEmpty(flag)) {
			return;
		}
		X5JSCustomerAction.JSFaction("appBuyCourseCallback",flag);
	}

	@JavascriptInterface
	public void appAddShoppingCartCallback(String flag) {
		if (TextUtils.isEmpty(flag)) {
			return;
		}
		X5JSCustomerAction.JSFaction("appAddShoppingCartCallback",flag);
	}

	/**
	 * 根据ID新开webview
	 * @param courseId
	 */
	@JavascriptInterface
	public void OpenPhonePage(String courseId) {
		// courseId is forwarded unchanged under OpenPhonePage; opening the page is left to the
		// receiver.
		if (TextUtils.isEmpty(courseId)) {
			return;
		}
		X5JSCustomerAction.JSFaction("OpenPhonePage",courseId);
	}

	/**
	 * 跳转到订单页面
	 * @param url
	 */
	@JavascriptInterface
	public void mobile_RemoteGoOrderPage(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		X5JSCustomerAction.JSFaction("mobile_RemoteGoOrderPage",url);
	}

	/**
	 * 新开webview
	 * @param url
	 */
	@JavascriptInterface
	public void mobileOpenNewPage(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		X5JSCustomerAction.JSFaction("mobileOpenNewPage",url);
	}

	/**
	 * 免费试听视频播放
	 * @param url
	 */
	@JavascriptInterface
	public void freeVideoPlay(String url) {
		// The url is passed through as given; no parsing happens on this side.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		X5JSCustomerAction.JSFaction("freeVideoPlay",url);
	}
	
}
