package com.obdera.accmobile.httpcapture.util;

import android.content.Context;

import com.obdera.dlconfig.config.ConfigManager;

/**
 * The stored on/off switch of HTTP capture. It is off until turned on.
 */
public class HttpCaptureSPUtil {

    private static final String SP_NAME = "http_capture";
    private static final String KEY_IS_OPEN_CAPTURE = "is_open_capture";

    public static boolean getIsOpenCapture() {
        return ConfigManager.getApplicationContext()
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_IS_OPEN_CAPTURE, false);
    }
}
