/*
 * A full-width, centered dialog from dialog_upload_layout that shows a progress bar and an
 * optional message; both back and touches outside it cancel it. setMessage toggles the message's
 * visibility. holdDismiss shows the dialog and dismisses it after a number of seconds, using an
 * inner CountDownTimer.
 */
package com.obdera.jianshe.gujiashi.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.jianshe.gujiashi.R;

import java.io.Serializable;

/**
 * 类描述: 消息提示弹窗
 */
public class IProgressDialog extends Dialog {



    private TextView contextHint;
    private ProgressBar progressBar;

    public IProgressDialog(Context context) {
        super(context, R.style.IProgress_Dialog);
        setContentView(R.layout.dialog_upload_layout);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        // -1 and -2 make the window MATCH_PARENT wide and WRAP_CONTENT tall.
        window.setLayout(-1, -2);

        setCancelable(true);
        // 点击对话框外层背景时取消对话框
        setCanceledOnTouchOutside(true);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        contextHint = (TextView) findViewById(R.id.context);
    }

    /**
     * An empty or null message hides the text view. A later non-empty message sets the text and
     * makes it visible again.
     */
    public void setMessage(String context) {
        if (!TextUtils.isEmpty(context)) {
            contextHint.setText(context);
            contextHint.setVisibility(View.VISIBLE);
        } else {
            // The text is still set, so a null or empty message also clears any earlier text.
            contextHint.setText(context);
            contextHint.setVisibility(View.GONE);
        }
    }

    public void holdDismiss(int delaySec) {
        this.show();
        // E.g. delaySec 3 gives a 3000 ms countdown that ticks every second and dismisses the
        // dialog when it ends.
        HoldTimer holdTimer = new HoldTimer(delaySec);
        holdTimer.start();
    }

    private class HoldTimer extends CountDownTimer implements Serializable {
        /**
         * serialVersionUID:序列化的隐式接口
         */
        private static final long serialVersionUID = 1L;

        /**
         * 处理退出弹窗的事物
         *
         * @param delaySecond 延迟关闭的秒数
         */
        public HoldTimer(int delaySecond) {
            // Multiplying by 1000L works in long, so large second counts do not overflow int.
            super(delaySecond * 1000L, 1000L);
        }

        @Override
        public void onFinish() {
            this.cancel();
            IProgressDialog.this.dismiss();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

}
