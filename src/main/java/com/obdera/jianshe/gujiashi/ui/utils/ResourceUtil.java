/*
 * Static shortcuts for reading strings, dimensions, colors, drawables and integers from resources.
 * They all go through the application-wide BaseApplication.mContext, which must already be set
 * before any call.
 */
package com.obdera.jianshe.gujiashi.ui.utils;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.obdera.baseui.activity.BaseApplication;

public class ResourceUtil {

    //提供可以拿到String ,drawable或者color,dimen了

    public static String getString(int id) {
        return BaseApplication.mContext.getResources().getString(id);
    }

    public static String getString(int id, Object... arg) {
        // The varargs fill the string resource's format specifiers.
        return BaseApplication.mContext.getResources().getString(id, arg);
    }

    public static int getDimensionPixelSize(int id) {
        // Returns the dimension converted to whole pixels.
        return BaseApplication.mContext.getResources().getDimensionPixelSize(id);
    }

    public static int getColor(int id) {
        return BaseApplication.mContext.getResources().getColor(id);
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(BaseApplication.mContext, id);
    }

    public static int getInteger(int id) {
        return BaseApplication.mContext.getResources().getInteger(id);
    }
}
