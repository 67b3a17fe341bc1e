// Stand-in for the Umeng common SDK class com.umeng.commonsdk.UMConfigure (not served by any
// registry). Initialisation is accepted and nothing is set up or sent.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    /** 初始化统计（不发送任何数据） */
    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
