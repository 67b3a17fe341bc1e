// Stand-in for the Alipay SDK class com.alipay.sdk.util.H5PayResultModel (not served by any
// registry): the result code and return URL of an H5 payment.
package com.alipay.sdk.util;

public class H5PayResultModel {

    private final String resultCode;
    private final String returnUrl;

    public H5PayResultModel(String resultCode, String returnUrl) {
        this.resultCode = resultCode;
        this.returnUrl = returnUrl;
    }

    /** 结果码：9000 成功，6001 取消，4000 失败 */
    public String getResultCode() {
        return resultCode;
    }

    /** 支付后要跳转的页面 */
    public String getReturnUrl() {
        return returnUrl;
    }
}
