/*
 * A WebView that shows lecture-notes HTML and keeps it in step with the player. init() turns on
 * JavaScript, installs the two clients and the "js" bridge, then loads a local blank page, and
 * MyWebViewClient sets isInit once that page finishes. showPaper() re-posts itself through
 * mHandler until both html and isInit are present, then loadHtml() applies text size and
 * background color from PlayerPreference and hands the escaped html to the page's setContent. Page
 * script reaches back through the bridge, and syncPlayer forwards to the BasePaperListener.
 * release() cancels pending messages and requests, then drops the handler, timelist and context.
 */
package com.obdera.classroom.cdelplayer.paper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.classroom.R;
import com.obdera.classroom.cdelplayer.PlayerPreference;
import com.obdera.framework.crypto.Encoder;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.StringUtil;

/**
 * 此类实现讲义的基本功能，包括讲义加载，显示，与播放器同步等，初始化讲义WebView设置，子类根据需要可以覆写init()
 */
public class BasePaper extends WebView {
	/**
	 * Loaded by init(). Every javascript: call below names a function the page must define, and
	 * only this URL finishing sets isInit.
	 */
	private static final String BLANK_PAGE = "file:///android_asset/blank.html";
	/**
	 * Used both as the log tag and as the request tag that release() cancels.
	 */
	public static final String TAG = "BasePaper";
	/** 准备状态 */
	protected boolean ready = false;
	/** 显示状态 */
	protected boolean shown = false;
	/** 讲义html */
	protected String html;
	/** webView是否初始化完毕 */
	private boolean isInit = false;
	/** 身份,同步的时候区分是哪一份讲义 */
	protected String divID = "";

	/**
	 * Taken from Timelist.getInstance() in the constructor and set to null by release(), so
	 * hasTimeList() returns false after release.
	 */
	protected Timelist timelist;
	protected Context context;
	/** 讲义同步监听器 */
	protected BasePaperListener listener;

	public boolean isReady() {
		return ready;
	}

	protected void setReady(boolean ready) {
		this.ready = ready;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getDivID() {
		return divID;
	}

	public void setDivID(String divID) {
		this.divID = divID;
	}

	public Timelist getTimelist() {
		return timelist;
	}

	public boolean hasTimeList() {
		return timelist != null && !timelist.isEmpty();
	}

	public void setTimelist(Timelist timelist) {
		this.timelist = timelist;
	}

	public void setBasePaperListener(BasePaperListener listener) {
		this.listener = listener;
	}

	/**
	 * context is stored before init() because the bridge's unescape reads a string resource
	 * through it.
	 */
	public BasePaper(Context context) {
		super(context);
		this.context = context;
		timelist = Timelist.getInstance();
		init();
	}

	/** 对WebView进行各个属性的初始化配置，子类可以重写方法，根据需要去自定义 */
	protected void init() {
		WebSettings webSettings = getSettings();
		// 如果访问的页面中有Javascript，则webview必须设置支持Javascript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		webSettings.setSupportZoom(true);
		setWebChromeClient(new MyWebChromeClient());
		setWebViewClient(new MyWebViewClient());
		// Page script sees the JavaScriptInterface methods under the name "js".
		addJavascriptInterface(new JavaScriptInterface(), "js");
		// 初始化webView
		loadUrl(BLANK_PAGE);// 初始化空白页面
		// 设置滚动条风格
		setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	}

	/** js点击事件，用于与Javascript交互 */
	class JavaScriptInterface {

		/** 备用，可以通过loadurl调用这个方法与javascript交互 */
		@JavascriptInterface
		public void clickOnAndroid() {
			// Bridge methods are called on a WebView background thread, while loadUrl must run on
			// the UI thread, so the call is posted to the main-looper handler.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					loadUrl("javascript:setContent()");
				}
			});
		}

		/** 转码方法给javascript内部调用,完成由String到html的转换 */
		@JavascriptInterface
		public String unescape(String content) {
			// If Encoder.unescape throws, the page receives the text of player_error_paper instead
			// of the decoded content, and the error is logged.
			String output = "";
			try {
				output = Encoder.unescape(content);
			} catch (Exception e) {
				e.printStackTrace();
				output = context.getString(R.string.player_error_paper);
				Logger.e(TAG, output);
			}
			return output;
		}

		/** 与新版本的讲义同步 */
		@JavascriptInterface
		public void syncPlayer(String data) {
			// The data string is passed on unchanged. With no listener it is dropped, and the
			// listener runs on the bridge thread, not the UI thread.
			if (listener != null) {
				listener.onSyncPlayer(data);
			}
		}
	}

	final class MyWebChromeClient extends WebChromeClient {

		/** 设置支持JS弹窗 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// Confirming closes the alert, and returning true tells the WebView it was handled, so
			// no native dialog appears.
			result.confirm();
			return true;
		}
	}

	class MyWebViewClient extends WebViewClient {

		/** 讲义WebView加载完成，更新webView加载完成标记 */
		@Override
		public void onPageFinished(WebView view, String url) {
			// The URL check ignores case, and other page loads leave isInit unchanged.
			if (url.equalsIgnoreCase(BLANK_PAGE)) {
				isInit = true;
			}
			super.onPageFinished(view, url);
		}
	}

	/**
	 * If html is empty, this polls every 500 ms through message 2 until html is set or release()
	 * clears the handler. If html is set but the page is not ready yet, message 1 calls showPaper()
	 * again every 1000 ms until isInit is set.
	 */
	public void showPaper() {
		if (StringUtil.isNotNull(html)) {
			// 如果页面初始化完毕，将数据加载到页面中显示
			if (isInit) {
				Logger.i(TAG, "拿到讲义数据即将显示");
				loadHtml();
			}
			// 等待页面初始化完毕后加载讲义
			else {
				// Message 1 re-enters showPaper() after 1000 ms, so it keeps checking isInit until
				// the blank page has finished.
				mHandler.sendEmptyMessageDelayed(1, 1000);
			}
		} else {
			// 等待服务器返回数据重新调用这个方法进入分支
			mHandler.sendEmptyMessageDelayed(2, 500);
		}
	}

	private void loadHtml() {
		// ready is set before the script call, so syncPaper() is accepted straight after this.
		ready = true;
		webSetting();
		setIBackgroundColor(PlayerPreference.getInstance().getBackgroundColor());
		// The html is escaped before it goes between the single quotes of the JS call, and the
		// bridge's unescape gives page script the matching decoder.
		loadUrl("javascript:setContent('" + Encoder.escape(html) + "')");
	}

	/** 根据身份显示讲义，当微课，试题，笔记都使用同一份WebView显示时需要使用此方法进行同步 */
	public void syncPaper(String divID) {
		// Ignored until loadHtml() has set ready or when divID is empty. Otherwise divID is
		// stored, so getDivID() returns the last synced value.
		if (isReady() && StringUtil.isNotNull(divID)) {
			this.divID = divID;
			loadUrl("javascript:setDIV('" + this.divID + "')");
		}
	}

	/** 显示加载框的方法 */
	public void showLoading() {
		// Does nothing until the blank page has finished loading.
		if (isInit) {
			loadUrl("javascript:showLoading()");
		}
	}

	/** 字体高亮颜色 */
	public void setTextColor(String color) {
		loadUrl("javascript:setTextColor('" + color + "')");
	}

	/** 设置讲义背景 */
	public void setIBackgroundColor(String color) {
		loadUrl("javascript:setBackgroundColor('" + color + "')");
	}

	/** 日间模式 */
	public void setStyleDay() {
		loadUrl("javascript:setStyleDay()");
	}

	/** 夜间模式 */
	public void setStyleNight() {
		loadUrl("javascript:setStyleNight()");
	}

	/** WebView加载讲义时对WebView进行一些设置，此处设置了讲义字体大小 */
	private void webSetting() {
		// 讲义字体大小
		int textSize = PlayerPreference.getInstance().readPaperTextSize();
		WebSettings webSettings = this.getSettings();
		WebSettings.TextSize zoomSize = WebSettings.TextSize.NORMAL;
		// Maps the stored percent value to a WebView size. For example, 130 becomes LARGER, and
		// any other value, such as a menu index like 2, falls back to NORMAL.
		switch (textSize) {
			case FontSizeConstants.PAPER_TEXT_SIZE_SMALLER:
				zoomSize = WebSettings.TextSize.SMALLEST;
				break;
			case FontSizeConstants.PAPER_TEXT_SIZE_SMALL:
				zoomSize = WebSettings.TextSize.SMALLER;
				break;
			case FontSizeConstants.PAPER_TEXT_SIZE_NORMAL:
				zoomSize = WebSettings.TextSize.NORMAL;
				break;
			case FontSizeConstants.PAPER_TEXT_SIZE_BIG:
				zoomSize = WebSettings.TextSize.LARGER;
				break;
			case FontSizeConstants.PAPER_TEXT_SIZE_BIGER:
				zoomSize = WebSettings.TextSize.LARGEST;
				break;
			default:
				zoomSize = WebSettings.TextSize.NORMAL;
				break;
		}
		webSettings.setTextSize(zoomSize);
	}

	/** 获取字体大小 */
	public int getFontSize() {
		// Reverses the table in setFontSize(), so setFontSize(70) followed by getFontSize()
		// returns 70.
		WebSettings webSettings = this.getSettings();
		int fontSize = FontSizeConstants.PAPER_TEXT_SIZE_NORMAL;
		if (webSettings.getTextSize() == WebSettings.TextSize.SMALLEST) {
			fontSize = FontSizeConstants.PAPER_TEXT_SIZE_SMALLER;
		} else if (webSettings.getTextSize() == WebSettings.TextSize.SMALLER) {
			fontSize = FontSizeConstants.PAPER_TEXT_SIZE_SMALL;
		} else if (webSettings.getTextSize() == WebSettings.TextSize.NORMAL) {
			fontSize = FontSizeConstants.PAPER_TEXT_SIZE_NORMAL;
		} else if (webSettings.getTextSize() == WebSettings.TextSize.LARGER) {
			fontSize = FontSizeConstants.PAPER_TEXT_SIZE_BIG;
		} else if (webSettings.getTextSize() == WebSettings.TextSize.LARGEST) {
			fontSize = FontSizeConstants.PAPER_TEXT_SIZE_BIGER;
		}
		return fontSize;
	}

	/** 设置字体大小 */
	public void setFontSize(int fontSize) {
		WebSettings webSettings = this.getSettings();
		// Uses the same table as webSetting() but takes the value from the argument and does not
		// save it to PlayerPreference.
		switch (fontSize) {
			case FontSizeConstants.PAPER_TEXT_SIZE_SMALLER:
				webSettings.setTextSize(WebSettings.TextSize.SMALLEST);
				break;
			case FontSizeConstants.PAPER_TEXT_SIZE_SMALL:
				webSettings.setTextSize(WebSettings.TextSize.SMALLER);
				break;
			case FontSizeConstants.PAPER_TEXT_SIZE_NORMAL:
				webSettings.setTextSize(WebSettings.TextSize.NORMAL);
				break;
			case FontSizeConstants.PAPER_TEXT_SIZE_BIG:
				webSettings.setTextSize(WebSettings.TextSize.LARGER);
				break;
			case FontSizeConstants.PAPER_TEXT_SIZE_BIGER:
				webSettings.setTextSize(WebSettings.TextSize.LARGEST);
				break;
			default:
				webSettings.setTextSize(WebSettings.TextSize.NORMAL);
				break;
		}
	}

	/** 重置讲义，清空讲义内容等 */
	protected void reset() {
		// isInit is left as it is, so the blank page stays usable and a later showPaper() can load
		// new html without reloading it.
		ready = false;
		shown = false;
		html = "";
	}

	/** 释放资源，避免内存无谓开销 */
	public void release() {
		// Pending requests and handler messages are cancelled before the handler is nulled, so no
		// queued showPaper() runs afterwards.
		BaseApplication.getInstance().cancelPendingRequests(TAG);
		timelist = null;
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		context = null;
	}

	/** 用于通知讲义处理各种逻辑的handler，处理讲义延迟加载与显示 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Both codes re-enter showPaper(). They differ only in the delay chosen where they are
			// sent.
			switch (msg.what) {
				// 讲义页面未加载完成时，延迟显示讲义
				case 1:
					showPaper();
					break;
				// 没有讲义数据时，重新尝试显示讲义
				case 2:
					showPaper();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
}
