/*
 * A loading indicator built in code: a spinning circle image sits above a centered container that
 * holds the "加载中..." text. initViews builds the image first, then the text container whose id the
 * image's ABOVE rule points to. onLoading shows the layout and restarts the rotation, and onFinish
 * stops it and hides the layout with GONE. The text setters need initViews to have run, since
 * load_text is created there.
 */
package com.obdera.jianshe.gujiashi.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.framework.utils.UiUtil;
import com.obdera.jianshe.gujiashi.R;
import com.obdera.startup.ui.BaseRelativeLayout;

/**
 * 加载View
 */

public class LoadingLayout extends BaseRelativeLayout {


    /**
     * 加载中的文本
     */
    private TextView load_text;
    /**
     * 加载时的动画
     */
    private ImageView load_Progress;
    /**
     * 加载时的图片
     */
    private ImageView load_view;
    /**
     * Id of the text container; the spinner's ABOVE rule refers to it.
     */
    private static final int ID_LOAD_CONTENT = 999;
    private static final int ID_BAR = 899;


    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingLayout(Context context) {
        super(context);
    }

    /**
     * 初始化View
     *
     * @param context
     */
    @Override
    protected void initViews(Context context) {
        initImage(context);
        initLoad(context);

    }

    private void initImage(Context context) {
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The container with this id is added later in initLoad; RelativeLayout resolves the rule
        // at layout time.
        param.addRule(ABOVE, ID_LOAD_CONTENT);
        param.addRule(CENTER_HORIZONTAL);
        load_Progress = new ImageView(context);
        load_Progress.setBackgroundResource(R.drawable.refresh_circle);
        //给ProgressBar设置动画
        load_Progress.setLayoutParams(param);
        // The spin starts as soon as the view is built, before any onLoading call.
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.rotate_loading_circle);
        LinearInterpolator lin = new LinearInterpolator();  //设置动画匀速运动
        anim.setInterpolator(lin);
        load_Progress.setVisibility(VISIBLE);
        load_Progress.startAnimation(anim);
        addView(load_Progress);

    }

    public void setLoadText(CharSequence text) {
        load_text.setText(text);
    }

    public void setLoadText(int text) {
        load_text.setText(UiUtil.getString(text));
    }

    private void initLoad(Context context) {
        RelativeLayout relayout = new RelativeLayout(context);
        relayout.setId(ID_LOAD_CONTENT);
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The container is centered, so the spinner above it sits just over the middle.
        param.addRule(CENTER_IN_PARENT);
        param.topMargin = getIntForScalX(15);
        relayout.setLayoutParams(param);
        LayoutParams param1 = new LayoutParams(getIntForScalX(30), getIntForScalX(30));
        param1.addRule(CENTER_VERTICAL);
        load_text = new TextView(context);
        LayoutParams param2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param2.addRule(CENTER_IN_PARENT);
        param2.leftMargin = getIntForScalX(15);
        load_text.setLayoutParams(param2);
        load_text.setTextColor(Color.parseColor("#999999"));
        load_text.setText("加载中...");
        relayout.addView(load_text);
        addView(relayout);
    }

    /**
     * 显示加载框
     */
    public void onLoading() {
        setVisibility(VISIBLE);
        // A fresh animation is started because onFinish cleared the previous one.
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_loading_circle);
        anim.setInterpolator(new LinearInterpolator());
        load_Progress.startAnimation(anim);
    }

    /**
     * 隐藏加载框
     */
    public void onFinish() {
        load_Progress.clearAnimation();
        // GONE hides the view and frees its space in the parent.
        setVisibility(GONE);
    }


}
