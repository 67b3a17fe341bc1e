/*
 * Shows a lecture paper in a WebView and keeps it in step with playback. The view first loads a
 * blank asset page. Paper HTML that arrives through onGetPaperSuccess is pushed with setContent
 * only once that page has finished loading, and the bridge's getContent hands the stored HTML to
 * the page. Time points map play positions to div ids, so onUpdatePlayPosition highlights the
 * current div, and a click on a div sends its time back through ClickPaperListener. Font size and
 * day/night style are read from and saved to DLPlayerSetting.
 */
package com.obdera.dlbizplayer.paper.weight;

import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.obdera.dlbizplayer.DLPlayerSetting;
import com.obdera.dlbizplayer.paper.DLPaperManager;
import com.obdera.dlbizplayer.paper.PaperUtil;
import com.obdera.dlbizplayer.paper.entity.TimePoint;
import com.obdera.dlbizplayer.paper.listener.DLPaperListener;
import com.obdera.dlconfig.dlutil.crypto.Encoder;
import com.obdera.dlconfig.util.utils.StringUtil;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.List;

/**
 * 功能说明：------讲义视图-----<br>
 */
public class DLPaperView extends WebView implements DLPaperListener {
    public static final String TAG = "DLPaperView";
    private List<TimePoint> mTimePoints;
    private String mDivId;
    private String mHtml;
    /**
     * One-shot flag: the next matching position update redraws the div even if it is unchanged,
     * and then clears the flag.
     */
    private boolean isForceRefresh = false;
    private DLPlayerSetting mPlayerSetting;
    private ClickPaperListener mClickPaperListener;
    private String mDownloadImgPath;
    /**
     * isLoadFinish becomes true after the blank page finishes. isLoadFinishLater records that HTML
     * came in before that point and must be pushed then.
     */
    private boolean isLoadFinish = false;
    private boolean isLoadFinishLater = false;

    public DLPaperView(Context context) {
        super(context);
        initWebView();
    }

    /**
     * 设置为强制刷新显示DIV（点击讲义直接同步到播放器用这个，用于更新讲义页面播放的DIV）
     *
     * @param isForceRefresh boolean
     */
    public void setForceRefresh(boolean isForceRefresh) {
        this.isForceRefresh = isForceRefresh;
    }

    /**
     * 设置讲义点击监听
     *
     * @param clickPaperListener ClickPaperListener
     */
    public void setClickPaperListener(ClickPaperListener clickPaperListener) {
        mClickPaperListener = clickPaperListener;
    }

    /**
     * 初始化WebView设置
     */
    protected void initWebView() {

        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        setVerticalScrollbarOverlay(true);
        webSettings.setSupportZoom(true);
        setWebChromeClient(new MyWebChromeClient());
        setWebViewClient(new PaperWebViewClient());
        addJavascriptInterface(new JavaScriptInterface(), "js");
        // Content is not pushed into this page until it has finished loading; see
        // onGetPaperSuccess and onPageFinished.
        loadUrl("file:///android_asset/dl_player_blank.html");

        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mPlayerSetting = DLPlayerSetting.getInstance();
    }

    @Override
    public void onGetPaperSuccess(String html) {
        mHtml = html;
        // If the page is not ready yet, only the HTML is stored, and the push waits for
        // onPageFinished.
        if (isLoadFinish) {
            loadUrl("javascript:setContent()");
        } else {
            isLoadFinishLater = true;
        }
    }

    @Override
    public void onGetPaperFail() {

    }

    @Override
    public void onTimeListSuccess(List<TimePoint> timePointList) {
        mTimePoints = timePointList;
    }

    @Override
    public void onTimeListFail() {
    }

    @Override
    public void onUpdatePlayPosition(long position) {
        if (mTimePoints != null) {
            String currentDivID = PaperUtil.getDivIDByTimePoint(mTimePoints,
                    PaperUtil.msTos(position));
            // A position with no matching div leaves the current highlight unchanged.
            if (!StringUtil.isNotNull(currentDivID)) {
                return;
            }
            // setDIV is called only when the div changes or a refresh is forced, so a stream of
            // position updates does not reload the same div.
            if (isForceRefresh || !currentDivID.equals(mDivId)) {
                isForceRefresh = false;
                mDivId = currentDivID;
                loadUrl("javascript:setDIV('" + toJsString(mDivId) + "')");
            }
        }
    }

    @Override
    public void onShowPaperMsg(String msg) {
        if (StringUtil.isEmpty(msg)) {
            return;
        }
        setPageMsg(msg);
    }

    @Override
    public void onRelease() {
        // Clears the paper data and the click listener. The load flags, the download path and the
        // loaded page are kept.
        mTimePoints = null;
        mHtml = "";
        mDivId = "";
        mClickPaperListener = null;
    }

    @Override
    public void onDownloadPath(String downLoadPath) {
        if (StringUtil.isEmpty(downLoadPath)) {
            return;
        }
        // The image folder is the download path plus "/img/", so "/data/paper" gives
        // "/data/paper/img/". An empty path keeps the previous value.
        mDownloadImgPath = downLoadPath + "/img/";
    }

    final class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Confirms every alert at once and returns true, so page alerts never show a dialog.
            result.confirm();
            return true;
        }
    }

    class PaperWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Reapplies the saved font size and day/night style on every finished load. Both calls
            // also write the values back to DLPlayerSetting.
            if (mPlayerSetting != null) {
                setFontSize(mPlayerSetting.getPaperFontSize());
                setStyleType(mPlayerSetting.isPaperDayTag());
            }
            // Pushes HTML that arrived before the page was ready. isLoadFinishLater is not
            // cleared, so later page loads push the stored HTML again.
            if (isLoadFinishLater && !StringUtil.isEmpty(mHtml)) {
                loadUrl("javascript:setContent()");
            }
            isLoadFinish = true;
        }
    }


    class JavaScriptInterface {
        public JavaScriptInterface() {
        }

        @JavascriptInterface
        public String unescape(String str) {
            try {
                // A decoding error is printed, and the page gets a fixed failure message instead
                // of the text.
                return Encoder.unescape(str);
            } catch (Exception e) {
                e.printStackTrace();
                return "讲义加载失败";
            }
        }

        @JavascriptInterface
        public String getContent() {
            if (StringUtil.isEmpty(mHtml)) {
                return "";
            }
            // Returns the stored HTML escaped with Encoder.escape, or an empty string when none
            // has arrived or after onRelease.
            return Encoder.escape(mHtml);
        }

        @JavascriptInterface
        public void syncPlayer(String divID) {
            // The call is ignored until both a click listener and time points are present. The
            // div's time is converted from seconds to milliseconds before the player is told.
            if (mClickPaperListener != null && mTimePoints != null) {
                int timeS = PaperUtil.getTimePointByDivID(mTimePoints, divID);
                int timeMS = PaperUtil.sToMs(timeS);
                mClickPaperListener.onSyncPlayer(timeMS);
            }
        }

        /**
         * 获取下载目录
         *
         * @return 图片下载目录
         */
        @JavascriptInterface
        public String getPath() {
            return mDownloadImgPath;
        }

        @JavascriptInterface
        public void openImg(String relativePath) {
            // Opening an image is delegated to the behavior listener held by DLPaperManager,
            // passing this view. With no listener registered, the click does nothing.
            if (DLPaperManager.getInstance().mDLPaperBehaviorListener != null) {
               DLPaperManager.getInstance().mDLPaperBehaviorListener.openImg(DLPaperView.this, relativePath);
            }
        }
    }

    /**
     * 显示加载状态
     */
    public void showLoading() {
        loadUrl("javascript:showLoading()");
    }

    /**
     * 设置文字颜色
     *
     * @param color String
     */
    public void setTextColor(String color) {
        loadUrl("javascript:setTextColor('" + toJsString(color) + "')");
    }

    /**
     * 设置背景颜色
     *
     * @param color String
     */
    public void setBackgroundColor(String color) {
        loadUrl("javascript:setBackgroundColor('" + toJsString(color) + "')");
    }


    /**
     * 设置昼夜
     *
     * @param isDay boolean
     */
    public void setStyleType(boolean isDay) {
        if (isDay) {
            setStyleDay();
        } else {
            setStyleNight();
        }
        if (mPlayerSetting != null) {
            mPlayerSetting.setPaperDayNightTag(isDay);
        }
    }

    /**
     * 日间模式
     */
    private void setStyleDay() {
        loadUrl("javascript:setStyleDay()");
    }

    /**
     * 夜间模式
     */
    private void setStyleNight() {
        loadUrl("javascript:setStyleNight()");
    }

    /**
     * 设置讲义字体大小
     *
     * @param fontSize int
     */
    public void setFontSize(int fontSize) {
        WebSettings settings = getSettings();
        if (settings == null) {
            return;
        }
        // Only 60, 80, 120 and 140 get their own zoom. Any other value, such as 90, zooms to 100,
        // but the raw value is still saved.
        switch (fontSize) {
            case 60:
                settings.setTextZoom(60);
                break;
            case 80:
                settings.setTextZoom(80);
                break;
            case 120:
                settings.setTextZoom(120);
                break;
            case 140:
                settings.setTextZoom(140);
                break;
            case 100:
            default:
                settings.setTextZoom(100);
                break;
        }
        if (mPlayerSetting != null) {
            mPlayerSetting.setPaperFontSize(fontSize);
        }
    }

    /**
     * 设置页面自定义信息
     *
     * @param msg 信息
     */
    public void setPageMsg(String msg) {
        loadUrl("javascript:setPageMsg('" + toJsString(msg) + "')");
    }

    /**
     * 将文本转为JS单引号字符串字面量的内容
     *
     * @param value 文本
     * @return 转义后的内容
     */
    private static String toJsString(String value) {
        // String.valueOf turns a null argument into the text "null" rather than failing.
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
