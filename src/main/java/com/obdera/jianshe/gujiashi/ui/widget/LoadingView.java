/*
 * Adapts LoadingLayout to BaseLoadingView: initView returns a new LoadingLayout, and only
 * setLoadText(CharSequence) has any effect.
 */
package com.obdera.jianshe.gujiashi.ui.widget;

import android.content.Context;
import android.view.View;

import com.obdera.baseui.activity.views.BaseLoadingView;

public class LoadingView extends BaseLoadingView {

    public LoadingView(Context context) {
        super(context);
    }

    @Override
    public void setLoadImage(int redId) {

    }

    @Override
    public void setLoadText(CharSequence text) {
        // load_text is the field inherited from BaseLoadingView, not LoadingLayout's private one.
        load_text.setText(text);
    }

    @Override
    public void setLoadText(int text) {

    }

    @Override
    public View initView() {
        LoadingLayout loadingLayout = new LoadingLayout(_context);
        return loadingLayout;
    }
}
