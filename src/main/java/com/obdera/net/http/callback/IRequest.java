/*
 * Called before a request starts and after it ends, whatever the outcome.
 */
package com.obdera.net.http.callback;

/**
 * 请求开始与结束
 */
public interface IRequest {
    void onRequestStart();

    void onRequestEnd();
}
