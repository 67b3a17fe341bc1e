/*
 * Shows a course point's practice page in a WebView taken from the given Activity's layout and
 * links that page to the player. Construction, or initExamUI, binds the views, exposes a
 * JavaScript object named "app", configures the WebView and loads the point's test URL with the
 * point, courseware, video and user IDs appended. When no network is detected, a retry layout is
 * shown instead. The page calls back through that object: startExam("1") hides the page and
 * notifies the OnStartPlayerListener, and takePhotoForExam opens PlayCameraActivity with an upload
 * path built from the page's JSON.
 */
package com.obdera.jianshe.gujiashi.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.framework.utils.MyToast;
import com.obdera.framework.utils.NetUtil;
import com.obdera.jianshe.gujiashi.R;
import com.obdera.jianshe.gujiashi.ui.PlayCameraActivity;
import com.obdera.jianshe.gujiashi.ui.utils.LogUtil;
import com.obdera.jianshe.gujiashi.ui.widget.LoadingLayout;

import org.json.JSONObject;

/**
 * 练习页
 *
 */
public class ExamUI {

    private RelativeLayout examWebRelativeLayout;
    private LinearLayout errorLayout;
    private TextView retry;
    private WebView examWebView;
    private CoursePoint coursePoint;
    private Activity mContext;
    private LoadingLayout loading_view;
    private OnStartPlayerListener startPlayerListener;
    private OnStartBackPlayerListener startBackPlayerListener;
    private String cwID;
    private String uid;
    /**
     * Matches case 1 in jsFunction, which calls the page's studyPageReload().
     */
    private static int STUDYPAGERELOAD = 1;// 重新学习
    /**
     * Matches case 2 in jsFunction, which calls hideToast() and hides the exam container.
     */
    private static int HIDETOAST = 2;// 隐藏toast

    /**
     * The call order matters: updateUI uses examWebView and loading_view, which findViews must set
     * first. coursePoint must be non-null and have a test URL, because loadUrl reads it.
     */
    public ExamUI(Activity mContext, CoursePoint coursePoint, String cwid, String uid) {
        this.mContext = mContext;
        this.coursePoint = coursePoint;
        this.cwID = cwid;
        this.uid = uid;
        findViews();
        setListeners();
        updateUI();
    }

    /**
     * Rebinds the same views and reloads the page for a new course point, repeating the
     * constructor's steps in the same order.
     */
    public void initExamUI(Activity mContext, CoursePoint coursePoint, String cwid, String uid) {
        this.mContext = mContext;
        this.coursePoint = coursePoint;
        this.cwID = cwid;
        this.uid = uid;
        findViews();
        setListeners();
        updateUI();
    }

    /**
     * Every path returns true, so the WebView never follows a link by itself. tel: links, and
     * links whose host differs from the test URL's host, go to another app through ACTION_VIEW.
     * Only same-host links load in this WebView.
     */
    private WebViewClient webClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mContext.startActivity(intent);
                } else if (isExamHost(url)) {
                    view.loadUrl(url);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mContext.startActivity(intent);
                }
                return true;

            } catch (Exception e) {
                // If no activity can handle the intent, startActivity throws; the exception is
                // printed and the link is still consumed.
                e.printStackTrace();
            }
            return true;
        }
    };

    /**
     * Hosts are compared case-insensitively. A link Uri cannot get a host from gives null, and
     * equalsIgnoreCase(null) is false, so the link counts as foreign. Without a test URL no link
     * matches.
     */
    private boolean isExamHost(String url) {
        if (coursePoint == null || TextUtils.isEmpty(coursePoint.getPointTestURL())) {
            return false;
        }
        String examHost = Uri.parse(coursePoint.getPointTestURL()).getHost();
        String host = Uri.parse(url).getHost();
        return examHost != null && examHost.equalsIgnoreCase(host);
    }

    private void findViews() {
        examWebRelativeLayout = (RelativeLayout) mContext.findViewById(R.id.examWebRelativeLayout);
        errorLayout = (LinearLayout) mContext.findViewById(R.id.web_error_layout);// 无网络时h5加载失败时显示的布局
        retry = (TextView) mContext.findViewById(R.id.web_error_retry);
        examWebView = (WebView) mContext.findViewById(R.id.base_web_wenView);
        loading_view = (LoadingLayout) mContext.findViewById(R.id.loading_view);

        // Shows the exam container, which jsFunction(2) hides again once the exam starts.
        examWebRelativeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 更新界面
     */
    private void updateUI() {
        LogUtil.d("xyz-takePhotoForExam", "updateUI");
        Object obj = new JavaScriptInterface();
        // The page reaches JavaScriptInterface as window.app, and only methods marked
        // @JavascriptInterface are callable from it.
        examWebView.addJavascriptInterface(obj, "app");

        WebSettings webset = examWebView.getSettings();
        webset.setJavaScriptEnabled(true);// 支持js
        webset.setBuiltInZoomControls(true);// 设置显示缩放按钮
        webset.setSaveFormData(false); // 禁止保存表单
        webset.setSavePassword(false); // 禁止保存密码
        webset.setSupportZoom(true); // 支持缩放
        webset.setAppCacheEnabled(false);// 防止出现上次的缓存
        examWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        webset.setCacheMode(WebSettings.LOAD_NO_CACHE);
        examWebView.setWebViewClient(webClient);
        examWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Only progress of exactly 100 ends the loading animation that loadUrl started.
                if (newProgress == 100) {
                    loading_view.onFinish();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

        });
        loadUrl();
    }

    /**
     * 加载url
     */
    private void loadUrl() {
        // This check runs before every attempt, including each retry tap from loadError.
        if (NetUtil.detectAvailable(mContext)) {
            errorLayout.setVisibility(View.GONE);
            examWebView.setVisibility(View.VISIBLE);

            loading_view.onLoading();

            // The IDs are joined with '&' when the test URL already has a query, and with '?'
            // otherwise. For example, a URL ending in "/test" with PointID 5, cwID c1, videoID v2
            // and uid u9 becomes "/test?PointID=5&cwID=c1&videoID=v2&userID=u9". The values are
            // appended as they are, without encoding.
            String url = coursePoint.getPointTestURL().contains("?")
                    ? (coursePoint.getPointTestURL() + "&PointID=" + coursePoint.getPointID() + "&cwID=" + cwID + "&videoID=" + coursePoint.getVideoID() + "&userID=" + uid)
                    : (coursePoint.getPointTestURL() + "?PointID=" + coursePoint.getPointID() + "&cwID=" + cwID + "&videoID=" + coursePoint.getVideoID() + "&userID=" + uid);

            examWebView.loadUrl(url);

        } else {
            loadError();
        }
    }

    /**
     * 网络不好时显示错误
     */
    private void loadError() {
        // The retry button calls loadUrl again. If the network is back, that hides this layout;
        // otherwise control returns here.
        examWebView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        retry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadUrl();
            }
        });
    }

    /***
     * 获取封装好的上传图片的路径
     *
     * @param json
     * @return
     */
    private String getUploadPicPath(String json) {
        // Builds uploadPicPathForExam + "?eid=" followed by userID, examID, paperViewID and
        // sysCode separated by commas. For example, "p", "7", "3", "9" and "s" give
        // "p?eid=7,3,9,s". Missing keys read as empty, so {} still gives "?eid=,,,". Only empty
        // input or a JSON parse error returns "".
        String uploadPicPath = "";
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                String userID = jsonObject.optString("userID");
                String examID = jsonObject.optString("examID");
                String paperViewID = jsonObject.optString("paperViewID");
                String uploadPicPathForExam = jsonObject.optString("uploadPicPathForExam");
                String sysCode = jsonObject.optString("sysCode");
                uploadPicPath = new StringBuilder(uploadPicPathForExam).append("?eid=" + userID).append("," + examID)
                        .append("," + paperViewID).append("," + sysCode).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uploadPicPath;
    }

    // 利用内部类，进行js方法
    public class JavaScriptInterface {

        /**
         * The constructor is package-private, so only ExamUI creates this object. The WebView
         * calls its methods on a background thread, not on the UI thread.
         */
        JavaScriptInterface() {
        }

        /* 练习页（安卓端）通知播放器 , 开始考试 */
        @JavascriptInterface
        public void startExam(String status) {
            // Any status other than "1" is ignored. The hiding step is posted to the UI thread,
            // while the listener runs right away on the JavaScript thread, so the listener can run
            // before the layout is hidden.
            if ("1".equals(status)) {
                jsFunction(HIDETOAST);
                if (startPlayerListener != null) {
                    startPlayerListener.onStartPlayer();
                }
            }
        }

        @JavascriptInterface
        public void takePhotoForExam(String json) {
            LogUtil.d("xyz-takePhotoForExam", "url = " + json);

            // With a network and a non-empty path, this opens PlayCameraActivity with the path,
            // the origin tag "Exam" and the raw JSON. Without a network it only shows a toast.
            if (NetUtil.detectAvailable(mContext)) {
                String uploadPicPath = getUploadPicPath(json);
                if (!TextUtils.isEmpty(uploadPicPath)) {
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(mContext, PlayCameraActivity.class);
                    bundle.putString("uploadPicPath", uploadPicPath); // 上传图片路径
                    bundle.putString("from", "Exam"); // 标示从练习页进入相机，方便上传图片后的处理逻辑
                    bundle.putString("json", json);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            } else {
                MyToast.showAtCenter(mContext, R.string.global_no_internet);
            }
        }

    }

    /**
     * 调用webview页面中的js方法
     *
     * @param methodType
     */
    public void jsFunction(final int methodType) {
        // The work is posted to the UI thread because the JavaScript bridge methods call this
        // method and WebView must be used from the UI thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Method types other than 1 and 2 do nothing.
                switch (methodType) {
                    case 1:
                        if (examWebView != null) {

                            // 重新加载页面
                            examWebView.loadUrl("javascript:studyPageReload()");
                        }
                        break;
                    case 2:
                        // 隐藏提示框
                        if (examWebView != null) {
                            examWebView.loadUrl("javascript:hideToast()");
                        }
                        if (examWebRelativeLayout != null) {
                            examWebRelativeLayout.setVisibility(View.GONE);
                        }
                        break;

                    default:
                        break;
                }

            }
        });
    }

    /***
     * 练习页通知播放器，开始考试监听
     */
    public interface OnStartPlayerListener {
        public void onStartPlayer();
    }

    /**
     * Only one listener is kept: a later call replaces the earlier one, and passing null removes
     * it.
     */
    public void setOnStartPlayerListener(OnStartPlayerListener listener) {
        this.startPlayerListener = listener;
    }

    /***
     * 播放器通知练习页，重新加载考试页面
     */
    public interface OnStartBackPlayerListener {
        public void onStartBackPlayer();
    }

    public void setOnStartBackPlayerListener(OnStartBackPlayerListener listener) {
        this.startBackPlayerListener = listener;
    }

    private void setListeners() {
    }

}
