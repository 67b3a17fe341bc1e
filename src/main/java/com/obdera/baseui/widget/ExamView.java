/*
 * Shows question text inside a WebView by first loading an HTML page from the app assets and then
 * calling that page's JavaScript functions `setContent` or `setParent` with the escaped text.
 * Calls that arrive before a page has finished loading are re-posted through `handler` every 100
 * ms until `onPageFinished` sets `paperFinished`. After each insertion, an injected script gives
 * every `img` an onclick handler. That handler calls back through the `demo` bridge to open the
 * picture in a popup viewer. Remote images are cached on external storage under an MD5-derived
 * name, and touch down and up events are passed to an optional listener.
 */
package com.obdera.baseui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdera.baseui.picture.BaseImagePopWindow;
import com.obdera.baseui.picture.imagewidget.entity.ImageDatas;
import com.obdera.baseui.picture.imagewidget.entity.ImageLocation;
import com.obdera.framework.crypto.Encoder;
import com.obdera.framework.crypto.MD5;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.BaseConfig;
import com.obdera.framework.utils.ImageUtil;
import com.obdera.framework.utils.NetUtil;
import com.obdera.framework.utils.SDCardUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * <li>文件：ExamView.java</li> <li>应用：CdelBase</li> <li>类描述：问题详情链接view</li>
 *
 */
public class ExamView extends WebView {

	/** 空白页 */
	public static final String BLANK_PAGE = "file:///android_asset/ExamView.html";
	/**
	 * Used for the network check and as the Activity whose decor view anchors the image popup, so
	 * it must be an Activity for `showImage` to work.
	 */
	private Context context;
	private String url;
	/** 加载正文 */
	private static final int BODY = 1;
	/** 加载解析 */
	private static final int PARENT = 2;
	/**
	 * Root folder of the image cache, set by `init`; `onLoadResource` and `showImage` both build
	 * `imagepath/MD5(url).gif` from it, so a file downloaded by one is found by the other.
	 */
	private String imagepath;
	private JavaScriptInterface javaScriptInterface;
	/**
	 * Gate for JavaScript calls: it becomes true in `onPageFinished` and is reset by
	 * `setBackgroundUrl` so that content waits for the new page.
	 */
	private boolean paperFinished = false;
	/**
	 * Retry loop for `loadContent` and `loadParent`: `msg.what` selects the method and `msg.obj`
	 * carries the content string to pass again.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BODY:
				loadContent((String) msg.obj);
				break;
			case PARENT:
				loadParent((String) msg.obj);
				break;
			default:
			}

			super.handleMessage(msg);
		}
	};

	public ExamView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public ExamView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public ExamView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * 初始化
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@SuppressWarnings("deprecation") public void init() {

		WebSettings webSetting = this.getSettings();
		// js支持
		webSetting.setJavaScriptEnabled(true);
		// 密码不保存
		webSetting.setSaveFormData(false);
		webSetting.setSavePassword(false);
		// 支持同比放大缩小
		webSetting.setSupportZoom(true);

		this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		this.setWebViewClient(new MyWebViewClient());
		this.setWebChromeClient(new MyWebChromeClient());
		javaScriptInterface = new JavaScriptInterface();
		// The name `demo` must match `window.demo` in the script that `addImageClickListner`
		// injects, or image clicks reach nothing.
		this.addJavascriptInterface(javaScriptInterface, "demo");
		if (url != null) {
			this.loadUrl(url);
		} else {
			this.loadUrl(BLANK_PAGE);// 设置默认背景
		}
		// Any failure reading the config, or an empty value, falls back to `Android`; for example,
		// the property `exam` gives the external storage path plus `/exam`.
		String path = null;
		try {
			path = BaseConfig.getInstance().getConfig().getProperty("imagepath");
		} catch (Exception e) {
			e.printStackTrace();
			path = "";
		}

		if (TextUtils.isEmpty(path)) {
			path = "Android";
		}
		imagepath = Environment.getExternalStorageDirectory().getPath() + File.separator + path;
	}

	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
			// Confirming at once and returning true means a page `alert()` shows no dialog and its
			// script carries on.
			result.confirm();
			return true;
		}
	}

	/** 设置背景url */
	public void setBackgroundUrl(String backgroundUrl) {
		this.url = backgroundUrl;
		// A null URL leaves the current page and `paperFinished` as they are.
		if (url != null) {
			paperFinished = false;
			this.loadUrl(url);
		}
	}

	/** 加载问答内容 */
	public void loadContent(String content) {
		if (paperFinished) {
			// `Encoder.escape` keeps the text from breaking out of the single-quoted JavaScript
			// string; the bridge's `unescape` reverses it.
			loadUrl("javascript:setContent('" + Encoder.escape(content) + "')");
			// Runs after each insertion because newly added `img` nodes have no onclick yet.
			addImageClickListner();
		} else {
			// Re-queued until `onPageFinished` has run, with no limit on the number of tries.
			handler.sendMessageDelayed(handler.obtainMessage(BODY, content), 100);
		}
	}

	/** 清空内容 */
	public void clearContent() {
		this.clearHistory();
		this.loadUrl("");
	}

	/** 加载问答内容 */
	public void loadParent(String content) {
		if (paperFinished) {
			loadUrl("javascript:setParent('" + Encoder.escape(content) + "')");
			addImageClickListner();
		} else {
			handler.sendMessageDelayed(handler.obtainMessage(PARENT, content), 100);
		}
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// JavaScript is switched on again at the start of every page.
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Set after any page finishes, including `BLANK_PAGE`, so content can then be pushed
			// into whatever page is loaded.
			paperFinished = true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			Logger.v("ExamView", "thread:" + Thread.currentThread());
			Logger.v("ExamView", "ExamView---image------url:" + url);
			if (url.contains("http://")) {
				final String fileFullPath = imagepath + "/" + MD5.getMD5(url) + ".gif";
				File file = new File(fileFullPath);
				if (file.isFile()) {
					// Only the local `url` changes here, which is the value logged and handed to
					// super.
					url = "file://" + fileFullPath;
				} else if (NetUtil.detectAvailable(context)) {
					// 如果网络可用，并且存在sd卡，才下载
					final String remoteUrl = url;
					// The download runs off the UI thread, and the SD card is checked inside the
					// thread just before writing.
					new Thread(new Runnable() {
						public void run() {
							if (SDCardUtil.detectAvailable()) {
								ImageUtil.download(remoteUrl, fileFullPath);
							}
						}
					}).start();
				}
				Logger.v("ExamView", "ExamView---image------url:" + url);
			}
			super.onLoadResource(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}

	final class JavaScriptInterface {

		@JavascriptInterface public void clickOnAndroid() {
			handler.post(new Runnable() {
				public void run() {
					// Calls `setContent` with no argument, on the UI thread via `handler`.
					loadUrl("javascript:setContent()");
				}
			});

		}

		/** 反解码字段 */
		@JavascriptInterface public String unescape(String data) {
			String resultStr;
			try {
				resultStr = Encoder.unescape(data);
			} catch (Exception e) {
				// Decoding failures return an empty string to the page instead of throwing across
				// the bridge.
				resultStr = "";
				e.printStackTrace();
			}
			return resultStr;
		}

		/**
		 * js通信接口
		 */
		@JavascriptInterface public void openImage(final String img) {
			// Bridge calls arrive off the UI thread, so the popup is opened through handler.
			handler.post(new Runnable() {
				public void run() {
					showImage(img);
				}
			});
		}

		private void showImage(String img) {
			System.out.println(img);
			if (img.contains("http://")) {
				String fileFullPath = imagepath + "/" + MD5.getMD5(img) + ".gif";
				File file = new File(fileFullPath);
				// A cached copy is shown from its file:// address; otherwise the remote URL goes to
				// the popup.
				if (file.isFile()) {
					img = "file://" + fileFullPath;
				}
			}
			ArrayList<String> picUrls = new ArrayList<>();
			picUrls.add(img);
			// The popup's start rectangle is this whole view's screen bounds, not the tapped
			// image.
			int[] currLocation = new int[2];
			ExamView.this.getLocationOnScreen(currLocation);
			ImageLocation loc = new ImageLocation();
			loc.locX = currLocation[0];
			loc.locY = currLocation[1];
			loc.width = ExamView.this.getWidth();
			loc.height = ExamView.this.getHeight();
			ImageDatas datas = new ImageDatas();
			datas.imagePaths = picUrls;
			datas.index = 0;
			datas.isLocal = false;
			datas.locs = loc;
			BaseImagePopWindow win = new BaseImagePopWindow(context, datas);
			// Casts `context`, so a non-Activity context throws `ClassCastException` here.
			View view = ((Activity) context).getWindow().getDecorView();
			win.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * 找到图片加点击事件
	 */
	private void addImageClickListner() {

		// 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是发响应的点击事件的时候执行demo对象的openImage方法
		// 这里用到的是遍历所有的img节点，这个功能的实现代码就是下面的js代码：

		this.loadUrl("javascript:(function(){" + "var objs = document.getElementsByTagName(\"img\"); "
				+ "for(var i=0;i<objs.length;i++)  " + "{" + "    objs[i].onclick=function() " + "     { " + "        "
				+ "          window.demo.openImage(this.src);  " +

				"     }" + "}" + "})()");
	}

	/**
	 * Optional listener; while it is null, touches go only to the WebView.
	 */
	private OnExamViewTouchEvent onExamViewTouchEvent;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// The same down and up reporting runs in `onTouchEvent`, so a listener may be told twice
		// for one gesture when both paths run.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (onExamViewTouchEvent != null)
				onExamViewTouchEvent.onTouchDown();
			break;
		case MotionEvent.ACTION_UP:
			if (onExamViewTouchEvent != null)
				onExamViewTouchEvent.onTouchUp();
			break;
		default:
			break;
		}
		// The super result is returned unchanged, so the listener observes touches but cannot
		// consume them.
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (onExamViewTouchEvent != null)
				onExamViewTouchEvent.onTouchDown();
			break;
		case MotionEvent.ACTION_UP:
			if (onExamViewTouchEvent != null)
				onExamViewTouchEvent.onTouchUp();
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	public void setOnExamViewTouchEvent(OnExamViewTouchEvent onExamViewTouchEvent) {
		this.onExamViewTouchEvent = onExamViewTouchEvent;
	}

	public interface OnExamViewTouchEvent {
		public void onTouchDown();

		public void onTouchUp();
	}

}
