package com.obdera.framework.business.provider.net;

/**
 * 网络请求回调接口
 */
public interface RequestCallBack {
    /**
     * 网络请求成功的回调方法
     * @param result 网络请求返回的字符串
     */
	void netSuccessCallBack(String result);

    /**
     * 网络请求失败的回调方法
     * @param error 网络请求的错误信息
     */
	void netFailCallBack(String error);
}
