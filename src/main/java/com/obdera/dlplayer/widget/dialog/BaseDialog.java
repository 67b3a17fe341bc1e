/*
 * Builds a confirm-style dialog: a shared Builder stores title, button texts, colors, listeners
 * and flags on one BaseDialog, and each show() copies them onto the views of a DialogLayout. The
 * layout is made in onCreate on the first show unless setView supplied one, and the window is
 * sized there to a share of the screen width. Because the settings are applied on every show,
 * Builder changes made after a show take effect the next time it is shown. A checkbox row, when
 * enabled, records its state for getCheckStatus.
 */
package com.obdera.dlplayer.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

public class BaseDialog extends Dialog {

    /**
     * Public so callers and the Builder can supply it; it stays null until setView or the first
     * onCreate, so its child views cannot be touched before the dialog is first shown.
     */
    public DialogLayout dialogView;
    private int positiveColor;
    private int negativeColor;

    private String positiveText;
    private String negativeText;
    private String mTitle;
    private boolean isChecked = false;

    /**
     * A no-op listener, so both buttons get a listener even if the Builder never sets one.
     */
    private View.OnClickListener onDefaultClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    private View.OnClickListener onPositiveListener = onDefaultClickListener;
    private View.OnClickListener onNegativeListener = onDefaultClickListener;
    /**
     * This default checkbox listener is what keeps isChecked current; a listener passed to
     * setSwitchCheck replaces it, and then getCheckStatus keeps its last value.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setCheckStatus(isChecked);
        }
    };

    private boolean isNegativeBtnShow = true;//是否显示“取消”以及中间线
    private boolean isShowSwitchCheck = false;//是否显示提醒开关选项

    private BaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on the first show and builds a new layout, unless a view was passed to
        // Builder.setView before then.
        if (dialogView == null) {
            dialogView = new DialogLayout(getContext());
        }
        setContentView(dialogView);
        // Landscape screens get two fifths of the width, portrait three quarters: 1920x1080 gives
        // 768, 1080x1920 gives 810.
        int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        int height = this.getWindow().getWindowManager().getDefaultDisplay()
                .getHeight();
        if (width > height) {
            width = width * 2 / 5;
        } else {
            width = width * 3 / 4;
        }
        setWindowLayout(width, Gravity.CENTER);
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first show, so dialogView exists before the settings
        // are copied onto it.
        super.show();

        show(this);

    }

    /**
     * 设计思路： DialogLayout 负责初始化已知布局，而本类则负责与逻辑有关的变换，
     * 如按钮文字，按钮单击事件等
     *
     * @param dialog
     */
    private void show(BaseDialog dialog) {

        if (!TextUtils.isEmpty(dialog.mTitle)) {
            dialog.dialogView.title.setText(dialog.mTitle);
        }
        if (dialog.isShowSwitchCheck) {
            dialog.dialogView.noticeLayout.setVisibility(View.VISIBLE);
            dialog.dialogView.checkBox.setOnCheckedChangeListener(dialog.checkedChangeListener);
        } else {
            dialog.dialogView.noticeLayout.setVisibility(View.GONE);
        }
        // Without the negative button the positive one keeps its params but gets 150-pixel side
        // margins; the other branch gives it fresh weight-1 params, which also clears those
        // margins when the negative button comes back.
        if (!dialog.isNegativeBtnShow) {
            dialog.dialogView.negative.setVisibility(View.GONE);
            dialog.dialogView.bottomLine.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dialog.dialogView.positive.getLayoutParams();
            layoutParams.setMargins(150, layoutParams.topMargin, 150, layoutParams.bottomMargin);
            dialog.dialogView.positive.setLayoutParams(layoutParams);
        } else {
            dialog.dialogView.negative.setVisibility(View.VISIBLE);
            dialog.dialogView.bottomLine.setVisibility(View.VISIBLE);
            dialog.dialogView.negative.setOnClickListener(dialog.onNegativeListener);
            // Empty or null text keeps whatever the button already shows.
            if (!TextUtils.isEmpty(dialog.negativeText)) {
                dialog.dialogView.negative.setText(dialog.negativeText);
            }
            // The color replaces the one DialogLayout set only if it was set. If it was never
            // set, it is 0.
            if (dialog.negativeColor != 0) {
                dialog.dialogView.negative.setTextColor(dialog.negativeColor);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            dialog.dialogView.positive.setLayoutParams(layoutParams);
        }
        dialog.dialogView.positive.setOnClickListener(dialog.onPositiveListener);
        if (!TextUtils.isEmpty(dialog.positiveText)) {
            dialog.dialogView.positive.setText(dialog.positiveText);
        }
        if (dialog.positiveColor != 0) {
            dialog.dialogView.positive.setTextColor(dialog.positiveColor);
        }

    }

    /**
     * Called from onCreate with the computed width; dims what lies behind to half and lets a touch
     * outside cancel the dialog.
     */
    protected void setWindowLayout(int width, int gravity) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // 设置Dialog的宽度
        params.width = width;
        // 设置Dialog重力位置
        params.gravity = gravity;
        // 设置Dialog透明度
        params.alpha = 1.0f;
        // 设置Dialog背景色透明度
        params.dimAmount = 0.5f;
        window.setAttributes(params);
        // 设置Dialog之外的区域可以消失
        setCanceledOnTouchOutside(true);
    }

    /**
     * The Builder is a process-wide single instance. Callers passing the same context share one
     * BaseDialog and its settings until release(); a different context builds a new Builder.
     */
    public static class Builder {
        /**
         * volatile together with the double check in getInstance, so a thread reading it sees a
         * fully built Builder.
         */
        private static volatile BaseDialog.Builder instance = null;
        private BaseDialog mDialog;
        private final Context mContext;

        private Builder(Context context) {
            mContext = context;
            mDialog = new BaseDialog(context);
        }

        public static BaseDialog.Builder getInstance(Context context) {

            // Contexts are compared by reference: the same context reuses the Builder and its
            // dialog, while any other context replaces the shared instance with a new Builder and
            // dialog.
            if (instance == null || instance.mContext != context) {
                synchronized (BaseDialog.Builder.class) {
                    if (instance == null || instance.mContext != context) {
                        instance = new BaseDialog.Builder(context);
                    }
                }
            }
            return instance;
        }


        public BaseDialog.Builder setTitle(String title) {
            if (mDialog != null) {
                mDialog.mTitle = title;
            }
            return this;
        }


        /**
         * Like the other flag and color setters this returns nothing, so it cannot be chained.
         */
        public void isShowSwitchCheck(boolean isShow) {
            if (mDialog != null) {
                mDialog.isShowSwitchCheck = isShow;
            }
        }

        public void isNegativeBtnShow(boolean isShow) {
            if (mDialog != null) {
                mDialog.isNegativeBtnShow = isShow;
            }
        }

        /**
         * A color of 0 counts as unset, so show() then leaves the layout's color in place; fully
         * transparent black cannot be chosen.
         */
        public void setPositiveButtonColor(@ColorInt int color) {
            if (mDialog != null) {
                mDialog.positiveColor = color;
            }
        }

        public void setNegativeButtonColor(@ColorInt int color) {
            if (mDialog != null) {
                mDialog.negativeColor = color;
            }
        }

        public BaseDialog.Builder setPositiveButton(View.OnClickListener listener) {
            mDialog.onPositiveListener = listener;
            return this;
        }

        public BaseDialog.Builder setPositiveButton(String text, View.OnClickListener listener) {
            mDialog.positiveText = text;
            mDialog.onPositiveListener = listener;
            return this;
        }

        public BaseDialog.Builder setNegativeButton(View.OnClickListener listener) {
            mDialog.onNegativeListener = listener;
            return this;
        }

        public BaseDialog.Builder setNegativeButton(String text, View.OnClickListener listener) {
            mDialog.negativeText = text;
            mDialog.onNegativeListener = listener;
            return this;
        }

        /**
         * Only attached to the checkbox when isShowSwitchCheck is true at show time.
         */
        public BaseDialog.Builder setSwitchCheck(CompoundButton.OnCheckedChangeListener listener) {
            mDialog.checkedChangeListener = listener;
            return this;
        }

        /**
         * 自定义UI内容
         *
         * @param dialogView DialogLayout实例
         * @return
         */
        public BaseDialog.Builder setView(DialogLayout dialogView) {
            // Only a layout set before the first show becomes the content view, because onCreate,
            // which calls setContentView, runs once.
            mDialog.dialogView = dialogView;
            return this;
        }

        public BaseDialog.Builder setCancelable(boolean cancelable) {
            mDialog.setCancelable(cancelable);
            return this;
        }

        /**
         * Returns the same dialog each time; no new one is made.
         */
        public BaseDialog create() {
            return mDialog;
        }


        public void dismiss() {
            if (mDialog != null) {
                // Dismisses only a showing dialog; the dialog and its settings are kept for the
                // next show.
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        }


        /**
         * Clears only the shared reference, without dismissing the dialog; the next getInstance
         * builds a new Builder and dialog with default settings.
         */
        public void release() {
            if (instance != null) {
                instance = null;
            }
        }
    }

    public boolean getCheckStatus() {
        return isChecked;
    }

    public void setCheckStatus(boolean isChecked) {
        this.isChecked = isChecked;
    }

}
