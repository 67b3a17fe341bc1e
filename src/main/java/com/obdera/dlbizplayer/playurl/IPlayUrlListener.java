/*
 * Callback that receives either the resolved target URL or the PlayUrlException that stopped
 * resolution.
 */
package com.obdera.dlbizplayer.playurl;

public interface IPlayUrlListener {
    void onSuccess(String targetUrl);

    void onFail(PlayUrlException exception);
}
