// Stand-in for the Alipay SDK class com.alipay.sdk.app.PayTask (not served by any registry).
// Without Alipay no URL is taken for an H5 payment: nothing is intercepted, no order info is
// found, so the page goes on loading, and no payment is ever reported as made.
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {

    /** 支付失败 */
    private static final String RESULT_FAILED = "4000";

    public PayTask(Activity activity) {
    }

    /**
     * 从H5支付链接中取订单信息；没有支付宝时不识别任何链接，返回空串
     */
    public String fetchOrderInfoFromH5PayUrl(String url) {
        return "";
    }

    /**
     * 发起H5支付；没有支付宝时支付无法进行，结果为失败
     */
    public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
        return new H5PayResultModel(RESULT_FAILED, null);
    }

    /**
     * 拦截H5支付链接；没有支付宝时不拦截，回调不会被调用
     */
    public boolean payInterceptorWithUrl(String url, boolean showLoading, H5PayCallback callback) {
        return false;
    }
}
