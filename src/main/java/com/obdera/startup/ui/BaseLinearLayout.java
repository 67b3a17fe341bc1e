/*
 * LinearLayout base that stores its context and calls initViews from both constructors, so
 * subclasses build their children during construction. Its four helpers scale a size by UiUtil's X
 * or Y factor, optionally multiplied by the screen density.
 */
package com.obdera.startup.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obdera.framework.utils.UiUtil;

/**
 * Description:LinearLayout 基类
 */
public class BaseLinearLayout extends LinearLayout {

    protected Context context;

    public BaseLinearLayout(Context context) {
        super(context);
        init(context);
        // initViews runs inside the constructor, before a subclass's own field initializers. A
        // subclass field with an initializer would overwrite whatever initViews stored in it.
        initViews(context);
    }

    public BaseLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
        initViews(context);
    }

    private void init(Context context) {
        this.context = context;
    }

    /**
     * 子类的initViews方法
     *
     */
    protected void initViews(Context context) {
    }


    /**
     * 等比调整 x
     * <p/>
     * 用于直接进行尺寸设置
     *
     */
    public int getIntForScalX(int value) {
        // The product is truncated toward zero: with SCALE_X at 1.5, a value of 15 gives 22.5 and
        // returns 22.
        return (int) (value * UiUtil.SCALE_X);
    }

    /**
     * 等比调整 y
     * <p/>
     * 用于直接进行尺寸设置
     *
     */
    public int getIntForScalY(int value) {
        return (int) (value * UiUtil.SCALE_Y);
    }

    /**
     * 等比调整 x，并根据密度换算
     *
     */
    public int getDensityScalX(int value) {
        // Density is multiplied in as well: with SCALE_X at 1.5 and DENSITY at 2, a value of 15
        // gives 45.
        return (int) (value * UiUtil.SCALE_X * UiUtil.DENSITY);
    }

    /**
     * 等比调整 y，并根据密度换算
     *
     */
    public int getDensityScalY(int value) {
        return (int) (value * UiUtil.SCALE_Y * UiUtil.DENSITY);
    }
}
