/*
 * Update dialog whose onCreate inflates the update layout into an UpdateView and sets it as the
 * content. It then sizes the window to three quarters of the screen width, centered. After
 * onCreate, callers reach the message, close, update and version views through getExitView. They
 * can also hide the close button or make the dialog non-cancelable.
 */
package com.obdera.startup.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.startup.R;

/**
 * 更新的dialog
 */
public class UpdateDialog extends BaseDialog {

    private UpdateView updateView;

    public UpdateDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateView = new UpdateView(getContext());
        setContentView(updateView);
        //  调正对话框的宽
        WindowManager wm = getWindow().getWindowManager();
        // The width is three quarters of the display width in whole pixels: a 1080-pixel display
        // gives 810.
        setWindowLayout(wm.getDefaultDisplay().getWidth() * 3 / 4, Gravity.CENTER);
    }

    /**
     * 是否可以取消
     */
    public void setCancel(boolean f) {
        // With false, the back key no longer dismisses the dialog.
        setCancelable(f);
    }

    /**
     * 不显示关闭按钮
     */
    public void goneCloseBtn() {
        // updateView exists only after onCreate, so call this once the dialog has been created.
        updateView.close.setVisibility(View.GONE);
    }

    /**
     * 对话框的view视图
     */
    public class UpdateView extends BaseLinearLayout {
        public TextView message;
        public ImageView close;
        public TextView update;
        public TextView version;

        public UpdateView(Context context) {
            super(context);
        }

        @Override
        protected void initViews(Context context) {
            super.initViews(context);
            // The inflated layout is added as a single child of this row, and its views are kept
            // in the public fields for the caller to fill in.
            View contentView = View.inflate(context, R.layout.update_layout, null);
            message = (TextView) contentView.findViewById(R.id.update_message);
            close = (ImageView) contentView.findViewById(R.id.update_close);
            update = (TextView) contentView.findViewById(R.id.update_btn);
            version = (TextView) contentView.findViewById(R.id.update_version);
            addView(contentView);
        }
    }

    /**
     * 返回视图
     */
    public UpdateView getExitView() {
        // Returns null until onCreate has run.
        return updateView;
    }
}
