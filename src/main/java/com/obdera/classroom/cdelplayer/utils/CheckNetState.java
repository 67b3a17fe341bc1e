/*
 * Checks whether a URL answers, using an HTTP HEAD request on a new thread started from the
 * constructor. Creating a subclass instance begins the check at once. Exactly one of
 * onNetConnected or onNetDisconnected is then called on that worker thread, not on the UI thread.
 */
package com.obdera.classroom.cdelplayer.utils;

import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.StringUtil;

import java.net.HttpURLConnection;
import java.net.URL;

public abstract class CheckNetState {
    private String TAG = CheckNetState.class.getSimpleName();

    public CheckNetState(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int state = 0;
                int code = 0;
                HttpURLConnection conn = null;
                Logger.i(TAG, "start check net");
                try {
                    if (StringUtil.isNotNull(url)) {
                        // An empty or null url skips the request, leaves state at 0 and so reports
                        // disconnected.
                        URL url2 = new URL(StringUtil.getProxyUrl(url));
                        conn = (HttpURLConnection) url2.openConnection();
                        // Waits up to 4 s to connect and 1 s to read.
                        conn.setConnectTimeout(4000);
                        conn.setReadTimeout(1000);
                        conn.setDoInput(true);
                        conn.setRequestMethod("HEAD");
                        conn.setRequestProperty("Content-Type", "text/html");
                        conn.setRequestProperty("Accept-Charset", "utf-8");
                        conn.setRequestProperty("contentType", "utf-8");
                        code = conn.getResponseCode();
                        // 2xx and 3xx count as reachable: 302 sets state to 1, while 404 leaves it
                        // 0.
                        if (code >= 200 && code < 400) {
                            state = 1;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(TAG, "Network-error");
                } catch (Error e) {
                    Logger.i(TAG, "check ip 地址 " + "url:" + url + " state:0");
                    onNetDisconnected();
                    if (conn != null) {
                        conn.disconnect();
                    }
                    throw e;
                }
                // an empty url or a failed request counts as disconnected
                Logger.i(
                        TAG,
                        "check ip 地址 " + "url:" + url + " state:"
                                + code);
                if (state == 1) {
                    onNetConnected();
                } else {
                    onNetDisconnected();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }).start();
    }

    protected abstract void onNetConnected();

    protected abstract void onNetDisconnected();

}
