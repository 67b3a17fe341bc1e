package com.obdera.baseui.activity.views;

import android.content.Context;
import android.widget.TextView;

/**
 * Loading overlay shown inside the content area. The subclass builds its view in initView() and
 * decides how image and text are shown.
 */
public abstract class BaseLoadingView extends BaseView {

    protected TextView load_text;

    public BaseLoadingView(Context context) {
        super(context);
    }

    /**
     * 加载图片
     */
    public abstract void setLoadImage(int resId);

    /**
     * 加载文字
     */
    public abstract void setLoadText(CharSequence text);

    public abstract void setLoadText(int resId);

}
