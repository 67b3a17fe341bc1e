// Stand-in for the Umeng analytics SDK class com.umeng.analytics.MobclickAgent (not served by any
// registry). Only the page-session calls the app makes; it records and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    /** 页面恢复统计（不发送任何数据） */
    public static void onResume(Context context) {
    }

    /** 页面暂停统计（不发送任何数据） */
    public static void onPause(Context context) {
    }
}
