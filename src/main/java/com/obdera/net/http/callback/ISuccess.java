/*
 * Gets a 2xx result as text; DownloadHandler passes the saved file's path instead.
 */
package com.obdera.net.http.callback;

/**
 * 请求成功（HTTP 2xx），返回响应体
 */
public interface ISuccess {
    void onSuccess(String response);
}
