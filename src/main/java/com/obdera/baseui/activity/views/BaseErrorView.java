/*
 * Abstract error overlay built on BaseView: subclasses set the error and retry texts, colours,
 * sizes and image and bind the retry click. The three show variants do nothing unless a subclass
 * overrides them.
 */
package com.obdera.baseui.activity.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class BaseErrorView extends BaseView {

    protected ImageView load_view;

    public BaseErrorView(Context context) {
        super(context);
    }

    public ImageView getLoad_view() {
        return load_view;
    }

    public void setLoad_view(ImageView load_view) {
        this.load_view = load_view;
    }

    public abstract void setErrText(int resId);

    public abstract void setErrText(CharSequence text);

    public abstract void setErrTextcolor(int tcolor);

    public abstract void setErrTextSize(float textSize);

    /**
     * Receives the click listener for the retry action; how it is bound is left to subclasses.
     */
    public /**
     * 重试动作
     */
    abstract void onRetry(View.OnClickListener onClickListener);

    public /**
     * 错误文字
     */
    abstract void onErr(boolean showText);


    /**
     * Empty by default, so calling these on a subclass that does not override them changes
     * nothing.
     */
    public void showNetErrorView(){

    }

    public void showNoDataView(){

    }

    public void showRetryErrorView(){

    }

    public abstract void setRetryText(int resId);

    public abstract void setRetryText(CharSequence text);

    public abstract void setRetryTextcolor(int tcolor);

    public abstract void setRetryTextSize(float textSize);

    public abstract void showRetryBtn(boolean isShow);

    public abstract void setRetryImage(int resId);

}
