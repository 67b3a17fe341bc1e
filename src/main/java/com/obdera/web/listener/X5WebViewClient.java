/*
 * Steers navigation in the WebView and reacts to page loads. shouldOverrideUrlLoading sends tel:
 * links to the dialer and the list and topic URLs of three forum hosts to native forum screens. It
 * checks http URLs against a stored intercept table that maps URL fragments to native screen
 * types; unmatched URLs go through loadUrl, which first lets PayTask claim payment pages. After
 * each page finishes, a message delayed 1200 ms rechecks its URL against the same table, and the
 * shopCart type hides a loading view, steps back and clears cart cookies.
 */
package com.obdera.web.listener;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.MyToast;
import com.obdera.framework.utils.StringUtil;
import com.obdera.web.action.X5CustomerAction;
import com.obdera.web.db.X5DBService;
import com.obdera.web.entity.BBSInfo;
import com.obdera.web.entity.X5UrlIntercept;
import com.obdera.web.utils.BBSIdUtils;
import com.obdera.web.utils.X5ShouldOverrideUrlLoadingInterface;
import com.obdera.web.widget.X5WebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.List;

public class X5WebViewClient extends WebViewClient {
    private String TAG = "X5WebViewClient";
    /**
     * Optional external decider for http URLs that neither the intercept table nor the payment
     * check claims; when it is null, the URL is loaded in the same view.
     */
    private X5ShouldOverrideUrlLoadingInterface anInterface;
    private Activity mContext;

    private X5WebViewCallBack mCallBack;
    /**
     * Notified when an in-page payment ends with result code 4000 or 6001.
     */
    private WebFinishInterface finishInterface;
    /**
     * Set by onPageFinished and read by the delayed handler and clearCookies, so both need a
     * finished page first; until then it is null.
     */
    private WebView webView;

    /**
     * Optional overlay shown while a shopCart page loads. Every use checks for null, so passing
     * null disables it.
     */
    private View shopCartloadingView;

    public X5WebViewClient(Activity mContext, View loadingView) {
        this.mContext = mContext;
        this.shopCartloadingView = loadingView;
    }


    public void setCallBack(X5WebViewCallBack callBack) {
        this.mCallBack = callBack;
    }

    public void setShouldOverrideUrlLoadingInterface(X5ShouldOverrideUrlLoadingInterface anInterface){
        this.anInterface = anInterface;

    }

    public void setFinishInterface(WebFinishInterface finishInterface) {
        this.finishInterface = finishInterface;
    }


    /**
     * Runs the setLoadError hook first, then forwards the error to the callback, whose exceptions
     * are caught and logged.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        setLoadError();
        if (null != mCallBack) {
            try {
                mCallBack.onReceivedError(view,errorCode,description,failingUrl);
            } catch (Exception e) {
                Logger.i(TAG, "Exception --->onReceivedError  " + e.getMessage());
            }
        }
    }

    /**
     * Unlike the legacy overload, this one never calls setLoadError. It notifies the callback only
     * when the view's current URL is non-empty and starts with http, so errors while on a non-http
     * page are not forwarded.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
        super.onReceivedError(view, req, rerr);
        String url = view.getUrl();
        if(!TextUtils.isEmpty(url)&&url.startsWith("http")) {
            if (null != mCallBack) {
                try {
                    mCallBack.onReceivedError(view, req, rerr);
                } catch (Exception e) {
                    Logger.i(TAG, "Exception --->onReceivedError  " + e.getMessage());
                }
            }
        }
    }

    /**
     * Returning true means this client handled the URL and the WebView must not load it, while
     * false lets the WebView load it itself. The callback is told about every URL before any
     * routing.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        Log.d("X5WebViewClient", "shouldOverrideUrlLoading: url  == " + url);
        if (null != mCallBack) {
            try {
                mCallBack.shouldOverrideUrlLoading(url);
            } catch (Exception e) {
                Logger.i(TAG, "Exception --->shouldOverrideUrlLoading  " + e.getMessage());
            }
        }
        // A URL rejected by StringUtil.isNotNull falls through to the final return true, so
        // nothing loads.
        if(StringUtil.isNotNull(url)) {
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mContext.startActivity(intent);
                return true;
            } else {
                BBSInfo info;
                // Each host has two checks in fixed order. A bbs/?act URL opens the forum screen
                // with the URL alone, while a bbs/forum URL containing topic- also carries forum
                // and post ids parsed by BBSIdUtils. A bbs/forum URL without topic- matches
                // neither and continues to the http branch.
                if (url.indexOf("m.forum-one.example/bbs/?act") != -1) {
                    info = new BBSInfo();
                    info.setBbsTitle("论坛");
                    info.setBbsUrl(url);
                    X5CustomerAction.openBBSInfo(mContext, info);
                    return true;
                } else if (url.indexOf("m.forum-one.example/bbs/forum") != -1 && url.indexOf("topic-") != -1) { //主题帖子
                    info = new BBSInfo();
                    info.setBbsUrl(url);
                    info.setBbsTitle("帖子详情");
                    info.setBbsFroumID(BBSIdUtils.getForumId(url));
                    info.setBbsNoteID(BBSIdUtils.getNoteId(url));
                    X5CustomerAction.openBBSInfo(mContext, info);
                    return true;
                } else if (url.indexOf("m.forum-two.example/bbs/?act") != -1) {
                    info = new BBSInfo();
                    info.setBbsTitle("论坛");
                    info.setBbsUrl(url);
                    X5CustomerAction.openBBSInfo(mContext, info);
                    return true;
                } else if (url.indexOf("m.forum-two.example/bbs/forum") != -1 && url.indexOf("topic-") != -1) { //主题帖子
                    info = new BBSInfo();
                    info.setBbsUrl(url);
                    info.setBbsTitle("帖子详情");
                    info.setBbsFroumID(BBSIdUtils.getForumId(url));
                    info.setBbsNoteID(BBSIdUtils.getNoteId(url));
                    X5CustomerAction.openBBSInfo(mContext, info);
                    return true;
                } else if (url.indexOf("m.forum-three.example/bbs/?act") != -1) {
                    info = new BBSInfo();
                    info.setBbsTitle("论坛");
                    info.setBbsUrl(url);
                    X5CustomerAction.openBBSInfo(mContext, info);
                    return true;
                } else if (url.indexOf("m.forum-three.example/bbs/forum") != -1 && url.indexOf("topic-") != -1) { //主题帖子
                    info = new BBSInfo();
                    info.setBbsUrl(url);
                    info.setBbsTitle("帖子详情");
                    info.setBbsFroumID(BBSIdUtils.getForumId(url));
                    info.setBbsNoteID(BBSIdUtils.getNoteId(url));
                    X5CustomerAction.openBBSInfo(mContext, info);
                    return true;
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    // getIntercept must return a list, not null, since size() is called directly;
                    // an empty list skips matching.
                    List<X5UrlIntercept> list = X5DBService.getIntercept();
                    if (list.size() > 0) {
                        boolean isOpen = false;
                        for (X5UrlIntercept intercept : list) {
                            String typeUrl = intercept.getTypeUrl();
                            if (typeUrl.startsWith("https://")) {
                                typeUrl = typeUrl.replace("https://", "");
                            } else if (typeUrl.startsWith("http://")) {
                                typeUrl = typeUrl.replace("http://", "");
                            }
                            // Entries are tried in stored order, and the first whose fragment
                            // occurs in the URL decides.
                            if (url.indexOf(typeUrl) != -1) {
                                // A non-shopCart match opens the native screen of that type, and
                                // the URL itself is not loaded.
                                if(!intercept.getType().equals("shopCart")) {
                                    X5CustomerAction.openActiviy(mContext, intercept.getType());
                                    isOpen = true;
                                    break;
                                }else if(intercept.getType().equals("shopCart")){
                                    if(null != shopCartloadingView){
                                        shopCartloadingView.setVisibility(View.VISIBLE);
                                    }
                                    return false;
                                }
                            }

                        }
                        if (!isOpen) {
                            return loadUrl(view, url);
                        } else {
                            return true;
                        }
                    }
                    // With no entries, the URL goes straight to loadUrl, which may still claim it
                    // as a payment page.
                    return loadUrl(view, url);

                } else if (!url.startsWith("http") && !url.startsWith("https")) {
                    return true;
                }
            }
        }
        return true;
    }




    /**
     * Called from the payment worker thread, so the toast is posted to the UI thread. 9000 shows
     * the success message, 6001 the cancelled message, and 4000 and any other code the failure
     * message.
     */
    private void showPayToast(String resultCode) {

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (resultCode) {
                    case "9000":
                        MyToast.showAtCenter(mContext,"订单支付成功");
                        break;
                    case "6001":
                        MyToast.showAtCenter(mContext,"您已经取消支付");
                        break;
                    case "4000":
                        MyToast.showAtCenter(mContext,"支付失败");
                        break;
                    default:
                        MyToast.showAtCenter(mContext,"支付失败");
                        break;
                }
            }
        });

    }


    /**
     * Payment URLs are claimed first in both branches. Otherwise a set decider's answer is
     * returned unchanged; without one, the URL is loaded into the same view and reported as
     * handled.
     */
    private boolean loadUrl(WebView view, String url) {
        if (null != anInterface) {
            if (interPay(view, url)) {
                return true;
            }
            return anInterface.shouldOverrideUrlLoading(view, url);
        } else {
            if (interPay(view, url)) {
                return true;
            }
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Returns true for an in-page payment URL after starting the payment on a background thread,
     * and the navigation itself is then never loaded.
     */
    private boolean interPay(final WebView view, final String url) {
             final PayTask payTask = new PayTask(mContext);
            // PayTask derives order info from the URL. An empty result means this is not a payment
            // URL, and false is returned.
            final String orderInfo = payTask.fetchOrderInfoFromH5PayUrl(url);
            if (!TextUtils.isEmpty(orderInfo)) {
                Logger.d("paytask:::::", url);
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                      // h5Pay blocks until the payment flow ends, which is why it runs off the UI
                      // thread.
                      final H5PayResultModel payInfo = payTask.h5Pay(orderInfo, true);
                        showPayToast(payInfo.getResultCode());
                        // 4000 and 6001 close through finishInterface, which is called on this
                        // worker thread, so an implementation touching views must switch threads
                        // itself. 9000 and any other code load the returned URL, if there is one,
                        // on the UI thread.
                        switch (payInfo.getResultCode()) {
                            case "4000":
                                if(null != finishInterface){
                                    finishInterface.setFinish();
                                }
                                break;
                            case "9000":
                                if (!TextUtils.isEmpty(payInfo.getReturnUrl())) {
                                    mContext.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.loadUrl(payInfo.getReturnUrl());
                                        }
                                    });
                                }
                                break;
                            case "6001":
                                if(null != finishInterface){
                                    finishInterface.setFinish();
                                }
                                break;
                            default:
                                if (!TextUtils.isEmpty(payInfo.getReturnUrl())) {
                                    mContext.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.loadUrl(payInfo.getReturnUrl());
                                        }
                                    });
                                }
                                break;
                        }
                    }
                }).start();
             return true;
            }

    return false;
    }


    /**
     * Any certificate error cancels the load; the page is not shown and no callback is notified.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Logger.i(TAG, "onReceivedSslError~");
        handler.cancel();
    }

    /**
     * Empty hooks for subclasses. setLoadError runs on every failed page load (the SDK hands the
     * main-frame errors of the request overload on to the older one); setReloadFinish runs on
     * every onPageFinished.
     */
    public void setLoadError() {

    }

    public void setReloadFinish() {

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.i(TAG, "onPageStarted~" + url);
        super.onPageStarted(view, url, favicon);
    }

    /**
     * setReloadFinish and the callback run before the intercept check, and callback exceptions are
     * caught and logged.
     */
    @Override
    public void onPageFinished(WebView webView, String url) {
        Logger.i(TAG, "onPageFinished~" + url);
        super.onPageFinished(webView, url);
        setReloadFinish();
        if (null != mCallBack) {
            try {
                mCallBack.onPageFinished(url);
            } catch (Exception e) {
                Logger.i(TAG, "Exception --->onPageFinished  " + e.getMessage());
            }
        }
        this.webView = webView;
        Message message = new Message();
        message.what = 1;
        message.obj = url;
        // Here the raw typeUrl, scheme included, is matched. A shopCart match shows the loading
        // view and, when that view exists, drops a still-pending check queued by an earlier page.
        List<X5UrlIntercept> list = X5DBService.getIntercept();
        if (list.size() > 0) {
            for (X5UrlIntercept intercept : list) {
                if (url.indexOf(intercept.getTypeUrl()) != -1) {
                    if(intercept.getType().equals("shopCart")){
                        if(null != shopCartloadingView) {
                            shopCartloadingView.setVisibility(View.VISIBLE);
                            jumpDelayHandler.removeMessages(1);
                        }
                    }
                }
            }
        }
        // Whatever matched, this page's check runs 1200 ms later. Pending checks from earlier
        // pages still fire unless a shopCart match removed them.
        jumpDelayHandler.sendMessageDelayed(message,1200);

    }


    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs the client; that thread must have one, and messages run there.
     */
    private Handler jumpDelayHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                String url = (String)msg.obj;
                // The loading view is hidden on every check, matched or not.
                if(null != shopCartloadingView && shopCartloadingView.getVisibility() == View.VISIBLE){
                    shopCartloadingView.setVisibility(View.GONE);
                }
                List<X5UrlIntercept> list = X5DBService.getIntercept();
                if (list.size() > 0) {
                    for (X5UrlIntercept intercept : list) {
                        String typeUrl = intercept.getTypeUrl();
                        if (typeUrl.startsWith("https://")) {
                            typeUrl = typeUrl.replace("https://", "");
                        } else if (typeUrl.startsWith("http://")) {
                            typeUrl = typeUrl.replace("http://", "");
                        }
                        // The first matching entry ends the scan: a non-shopCart type opens its
                        // native screen and breaks out.
                        if (url.indexOf(typeUrl) != -1) {
                            if(!intercept.getType().equals("shopCart")) {
                                X5CustomerAction.openActiviy(mContext, intercept.getType());
                            }
                            if(intercept.getType().equals("shopCart")){
                                // For shopCart, the WebView steps back and cart cookies are
                                // cleared, unless there is no history or the URL is the
                                // shoppingCart/toShoppingCart page itself. The native cart screen
                                // opens either way.
                                if(webView.canGoBack() && !url.contains("shoppingCart/toShoppingCart")) {
                                    webView.goBack();
                                    clearCookies();
                                }
                                X5CustomerAction.openActiviy(mContext, intercept.getType());
                                return;
                            }
                            break;
                        }
                    }
                    }
                }
        }
    };



    /**
     * Clears the buy_book_list and select_course_list cookies and needs webView already stored by
     * onPageFinished. On two of the forum hosts they are emptied through CookieManager for both
     * host forms. On any other page the page's own setProCookie script is asked to do it, which
     * requires webView to be an X5WebView.
     */
    public void clearCookies(){
        String url = webView.getUrl();

        if(url.contains(".forum-three.example")
                || url.contains(".forum-two.example")){
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie("m.forum-three.example", "buy_book_list=");
            cookieManager.setCookie("m.forum-three.example", "select_course_list=");
            cookieManager.setCookie(".forum-two.example", "buy_book_list=");
            cookieManager.setCookie(".forum-two.example", "select_course_list=");
        }else {
            ((X5WebView) webView).loadUrlJs("javascript:setProCookie('buy_book_list','')");
            ((X5WebView) webView).loadUrlJs("javascript:setProCookie('select_course_list','')");
        }
    }


    /**
     * Implemented by the host to close after a payment returns 6001 or 4000; it is called on the
     * payment worker thread.
     */
    public interface  WebFinishInterface {
        void setFinish();
    }
}
