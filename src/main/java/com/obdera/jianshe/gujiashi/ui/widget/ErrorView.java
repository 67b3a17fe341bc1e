/*
 * Builds a load-failure page in code: a white, clickable RelativeLayout holding a grey message
 * text stacked above a centered retry button. Setters change their text, colors, sizes, top image
 * and click listener. initView creates both child views, so every setter needs it to have run
 * first, or it will reach a null field. onErr shows or hides the whole page through the base
 * class's showView and hideView.
 */
package com.obdera.jianshe.gujiashi.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.views.BaseErrorView;
import com.obdera.framework.utils.UiUtil;

/**
 * 加载失败View
 */

public class ErrorView extends BaseErrorView {

    /**
     * 加载失败的文本
     */
    private TextView load_err;
    /**
     * 重试按钮
     */
    private Button btn_retry;
    /**
     * Id given to the retry button so the message text's ABOVE rule can find it.
     */
    private static final int ID_RETRY = 1189;

    public ErrorView(Context context) {
        super(context);
    }


    @Override
    public View initView() {
        RelativeLayout relayout = new RelativeLayout(_context);
        relayout.setBackgroundColor(Color.parseColor("#ffffff"));
        // Because the page is clickable, it consumes touches instead of letting them reach the
        // views beneath it.
        relayout.setClickable(true);
        relayout.setGravity(Gravity.CENTER);
        // The text is added before the button it is placed above; RelativeLayout resolves rules by
        // id at layout time, so this order works.
        initLoadText();
        relayout.addView(load_err);
        initRetryButton();
        relayout.addView(btn_retry);
        return relayout;
    }

    private void initLoadText() {
        load_err = new TextView(_context);
        load_err.setText("获取数据失败");
        load_err.setTextColor(Color.parseColor("#999999"));
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.ABOVE, ID_RETRY);
        param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Spacing between the text and a top image set by setLoadImage, scaled by SCALE_X, e.g. 15
        // at a scale of 1.5 gives 22.
        load_err.setCompoundDrawablePadding(getIntForScalX(15));
        load_err.setLayoutParams(param);
        load_err.setGravity(Gravity.CENTER);
    }

    private void initRetryButton() {

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(UiUtil.dip2px(160), UiUtil.dip2px(40));
        // The button sits at the exact center, so the message ends up just above the middle of the
        // page.
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        param.topMargin = getIntForScalX(15);
        btn_retry = new Button(_context);
        btn_retry.setText("点击重试");
        btn_retry.setLayoutParams(param);
        btn_retry.setId(ID_RETRY);
        btn_retry.setTextColor(Color.parseColor("#249ff6"));
    }


    /**
     * 设置加载失败图片的资源ID
     *
     * @param id
     */
    public void setLoadImage(int id) {
        // The drawable goes in the top slot, above the message text.
        load_err.setCompoundDrawablesWithIntrinsicBounds(null, UiUtil.getDrawable(id), null, null);
    }

    public void setLoadImage(Drawable drawable) {
        load_err.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    public void setNOLoadImage() {
        load_err.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    @Override
    public void setErrText(CharSequence text) {
        load_err.setText(text);
    }

    @Override
    public void setRetryText(CharSequence text) {
        btn_retry.setText(text);
    }

    @Override
    public void setErrText(int text) {
        load_err.setText(UiUtil.getString(text));
    }

    @Override
    public void setRetryText(int text) {
        btn_retry.setText(UiUtil.getString(text));
    }

    /**
     * 设置加载失败监听器
     *
     * @param listener
     */
    @Override
    public void onRetry(View.OnClickListener listener) {
        btn_retry.setOnClickListener(listener);
    }

    @Override
    public void setRetryImage(int resId) {
        btn_retry.setBackgroundResource(resId);
    }

    @Override
    public void setErrTextcolor(int color) {
        load_err.setTextColor(color);
    }

    @Override
    public void setRetryTextcolor(int color) {
        btn_retry.setTextColor(color);
    }

    @Override
    public void setErrTextSize(float size) {
        // The size is multiplied by SCALE_X and divided by DENSITY before it is set, e.g. 14 with
        // scale 1.5 and density 3 gives 7.
        load_err.setTextSize(size * UiUtil.SCALE_X / UiUtil.DENSITY);
    }

    @Override
    public void setRetryTextSize(float size) {
        btn_retry.setTextSize(size * UiUtil.SCALE_X / UiUtil.DENSITY);
    }

    @Override
    public void showNetErrorView() {
        // Only the message changes; the image and the button stay as they are.
        load_err.setText("网络不给力，稍后再试试吧～");
    }

    public TextView getLoad_err() {
        return load_err;
    }

    /**
     * 完全覆盖BaseErrorView，用于显示或隐藏加载时失败的页面
     *
     * @param visible - 是否可见
     */
    @Override
    public void onErr(boolean visible) {
        if (visible) {
            showView();
        } else {
            hideView();
        }
    }

    @Override
    public void showNoDataView() {

    }

    @Override
    public void showRetryBtn(boolean show) {
        if (show) {
            btn_retry.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the text placed relative to
            // it stays put.
            btn_retry.setVisibility(View.INVISIBLE);
        }
    }

    private int getIntForScalX(int i) {
        // The cast truncates, e.g. 15 × 1.33 = 19.95 gives 19.
        return (int) (i * UiUtil.SCALE_X);
    }
}
