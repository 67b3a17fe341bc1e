/*
 * Loading dialog whose onCreate builds a LoadingView, makes it visible, gives it a background and
 * sets it as the content.
 */
package com.obdera.startup.ui;

import android.content.Context;
import android.os.Bundle;

import com.obdera.startup.R;

/**
 * 加载的dialog
 */
public class LoadingDialog extends BaseDialog {

    LoadingView loadingView;

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingView = new LoadingView(getContext());
        // LoadingView hides itself while it is being built, so without this call the dialog would
        // show nothing.
        loadingView.onLoading();
        loadingView.setBackgroundResource(R.drawable.loading_background);
        setContentView(loadingView);
    }

    /**
     * 设置问题内容文字
     */
    public void setMessage(CharSequence message) {
        // loadingView exists only after onCreate, which runs when the dialog is first created or
        // shown, so call this only after that.
        loadingView.setMessage(message);
    }
}
