/*
 * Base popup for the player's overlay dialogs. The constructor gets a LayoutInflater, lets the
 * subclass build rootView in createView, then sizes the window to that view's natural size,
 * applies touch, background and animation settings, and installs rootView as the content.
 * Subclasses must assign rootView inside createView, because nothing else in the class sets it.
 */
package com.obdera.dlplayer.base.video.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.obdera.dlplayer.R;
import com.obdera.player.util.LogUtil;

public abstract class BasePlayerDialog extends PopupWindow {

    private static final String TAG = BasePlayerDialog.class.getSimpleName();
    /**
     * 由子类在createView中创建的根View
     */
    protected View rootView;

    /**
     * 用于子类加载布局
     */
    protected LayoutInflater inflater;

    public BasePlayerDialog(Context context) {
        super(context);
        initPopupSet(context);
    }

    public BasePlayerDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPopupSet(context);
    }

    /**
     * Runs inside the super constructor, so a subclass's createView executes before that
     * subclass's field initializers; fields assigned in createView must have no initializer of
     * their own, or it would overwrite them.
     */
    private void initPopupSet(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //创建View
        createView();

        // With a null rootView the window gets no content, size, touch or animation settings.
        if (rootView == null) {
            LogUtil.w(TAG, "preShow mRootView is null, return!");
            return;
        }

        //测量View
        rootView.measure(0, 0);

        //获取或设置弹出窗口宽度(像素)
        setWidth(rootView.getMeasuredWidth());

        //获取或设置弹出窗口高度(像素)
        setHeight(rootView.getMeasuredHeight());

        //设置PopupWindow可触摸.
        setTouchable(true);

        //设置是否应处理PopupWindow外部的触摸事件.
        setOutsideTouchable(true);

        //设置弹出窗口的背景Drawable.如果没有背景,则没有过度动画,且触摸将会被忽略.
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        //设置在呈现和解雇弹出窗口时要使用的动画
        setAnimationStyle(R.style.player_popup_toast_anim);

        //添加View
        setContentView(rootView);
    }

    /**
     * 创建View
     */
    protected abstract void createView();
}
