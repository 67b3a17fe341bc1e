// Stand-in for the Tencent QQ open SDK class com.tencent.tauth.Tencent (not served by any
// registry). Without the SDK no QQ request is ever started, so there is no QQ result to take
// from an activity result: nothing is handled and the listener is not called.
package com.tencent.tauth;

import android.content.Intent;

public class Tencent {

    /**
     * 处理QQ请求在onActivityResult中的返回；没有QQ请求，返回false（未处理）
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /**
     * 解析QQ分享返回的数据；没有QQ请求，不做处理
     */
    public static void handleResultData(Intent data, IUiListener listener) {
    }
}
