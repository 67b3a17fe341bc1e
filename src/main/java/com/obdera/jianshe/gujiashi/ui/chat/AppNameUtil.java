/*
 * Reads the label the package manager reports for this application and returns it as a String.
 */
package com.obdera.jianshe.gujiashi.ui.chat;

import android.content.Context;

/**
 * 应用名称
 */
public class AppNameUtil {

    /**
     * 清单中application的label
     */
    public static String getApplicationName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }
}
