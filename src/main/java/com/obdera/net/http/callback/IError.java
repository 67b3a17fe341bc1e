package com.obdera.net.http.callback;

/**
 * 服务器返回非 2xx，返回 HTTP 状态码与说明
 */
public interface IError {
    void onError(int code, String msg);
}
