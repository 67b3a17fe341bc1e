/*
 * Both overloads start the X5 environment through QbSdk and then run X5InitUitls.initX5; the
 * one-argument form passes a null pre-init callback.
 */
package com.obdera.web;

import android.content.Context;

import com.obdera.web.utils.X5InitUitls;
import com.tencent.smtt.sdk.QbSdk;

public class X5Init {
    /**
     * 初始化x5
     */
    public static void initX5(Context context, QbSdk.PreInitCallback preInitCallback){
        QbSdk.initX5Environment(context,preInitCallback);
        X5InitUitls.initX5();
    }


    /**
     * 初始化x5
     */
    public static void initX5(Context context){
        QbSdk.initX5Environment(context,null);
        X5InitUitls.initX5();

    }
}
