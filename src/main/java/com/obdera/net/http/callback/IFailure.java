package com.obdera.net.http.callback;

/**
 * 请求失败（网络异常等，无 HTTP 状态码）
 */
public interface IFailure {
    void onFailure();
}
