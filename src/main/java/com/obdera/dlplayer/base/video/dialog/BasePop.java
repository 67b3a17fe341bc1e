/*
 * Base for a popup sized from the display. The constructor stores the context, lets the subclass
 * build its views in initView, then setPopConfig sizes the window and makes it focusable,
 * dismissible by an outside touch, dimmed and unclipped. show places it against the right edge of
 * the window that holds the target view.
 */
package com.obdera.dlplayer.base.video.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class BasePop extends PopupWindow {
    public Context mContext;

    public BasePop(Context mContext) {
        super();
        this.mContext = mContext;
        // initView runs from this constructor, before subclass field initializers, so fields it
        // assigns must carry no initializer of their own.
        initView(mContext);
        setPopConfig(mContext);

    }

    public abstract void initView(Context mContext);

    public void setPopConfig(Context mContext) {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        // API 19 and later read the real display size, which includes system bar areas; older
        // levels fall back to the app-usable size.
        if (Build.VERSION.SDK_INT >= 19)
            display.getRealSize(point);
        else display.getSize(point);
        int width = point.y;  //屏幕高度
        int height =  outMetrics.widthPixels;  //屏幕宽度
        setWidth(width);
        setHeight(height);
        // 可获取焦点
        setFocusable(true);
        // 触摸窗口外部时关闭窗口
        setOutsideTouchable(true);
        // A mostly opaque black backdrop behind the popup content.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e0000000")));
        // 允许超出屏幕边界
        setClippingEnabled(false);
    }

    public void show(View target) {
        showAtLocation(target, Gravity.RIGHT, 0, 0);
    }
}
