/*
 * Generic callback: success delivers a typed result, and failure carries no details.
 */
package com.obdera.startup.request.net;

public interface NetRequestCallBack<T> {

    /**
     * 网络必备请求返回结果
     **/
    public void SuccessCallBack(T t);

    /**
     * 网络请求失败
     **/
    public void FailCallBack();
}
