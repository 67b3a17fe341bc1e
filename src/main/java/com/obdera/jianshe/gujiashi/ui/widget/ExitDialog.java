/*
 * A confirmation dialog that warns that downloaded courses and study records need a logged-in
 * state, and asks whether to exit anyway. onCreate builds an ExitView, makes it the content, and
 * sizes the dialog to three quarters of the display width, centered. Cancel only dismisses the
 * dialog. The exit action comes from the caller through exit, which can only be used after
 * onCreate has run, since exitView is created there.
 */
package com.obdera.jianshe.gujiashi.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.baseui.widget.BaseDialog;
import com.obdera.jianshe.gujiashi.R;
import com.obdera.startup.ui.BaseLinearLayout;

/**
 * 只有OK和Cancel它的结构被设计成如下形式：
 * <ul>
 * <li>线性布局</li>
 * <li>标题</li>
 * <li>中间一条直线</li>
 * <li>底部OK和Cancel按钮</li>
 * </ul>
 * 继承该类进行扩展，可以从中间的一个位置开始扩展
 * 也可以在类似{@link #setContentView(View)}和{@link #addContentView(View, android.view.ViewGroup.LayoutParams)}
 * 之类的函数打破整体布局
 *
 */
public class ExitDialog extends BaseDialog {




    public ExitDialog(Context context) {
        super(context);
    }

    /**
     * Null until onCreate runs, which happens when the dialog is first created or shown.
     */
    private ExitView exitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exitView = new ExitView(getContext());
        setContentView(exitView);

        // Width in pixels, e.g. a 1080-pixel display gives 1080*3/4 = 810.
        int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        setAttributes(width*3/4, Gravity.CENTER);

        exitView.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public ExitView getExitView() {
        return exitView;
    }

    /**
     * Replaces any earlier listener on the exit button; it does not dismiss the dialog by itself.
     */
    public void exit(View.OnClickListener listener) {
        exitView.ok.setOnClickListener(listener);
    }

    /**
     * An inner, non-static class, so each ExitView belongs to an ExitDialog instance; its fields
     * are public so the dialog can wire up the buttons.
     */
    public class ExitView extends BaseLinearLayout {

        public ExitView(Context context) {
            super(context);
        }

        /**
         * 标题头
         */
        public TextView title;
        /**
         * 底部按钮
         */
        public TextView ok,cancel;

        /**
         * 初始布局，如果子类需要覆盖此方法，请先调用super.initViews(context);
         */
        @Override
        protected void initViews(Context context) {
            super.initViews(context);
            // Children stack top to bottom in the order they are added: title, line, then buttons.
            setOrientation(VERTICAL);
            setBackgroundResource(R.drawable.exit_dialog_bg);
            initTitle(context);
            initLine(context);
            initButtons(context);
        }

        /**
         * 初始化标题
         */
        private void initTitle(Context context) {
            title = new TextView(context);

            title.setGravity(Gravity.CENTER);

            title.setTextColor(Color.BLACK);
            title.setText("您的下载课程和学习记录必须在登录状态下使用,是否继续退出?");

            title.setPadding(0, getIntForScalX(15), 0, getIntForScalX(15));

            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
            LayoutParams params = new LayoutParams(-1,-2);
            params.leftMargin = getIntForScalX(25);
            params.rightMargin = getIntForScalX(25);
            title.setLayoutParams(params);

            addView(title);
        }

        /**
         * 初始化中间的一条直线
         */
        private void initLine(Context context) {
            View line = new View(context);

            line.setBackgroundColor(Color.parseColor("#C8C8C8"));
            // A full-width divider one pixel high.
            LayoutParams params = new LayoutParams(-1, 1);
            line.setLayoutParams(params);

            addView(line);
        }

        /**
         * 初始化底部按钮
         */
        protected void initButtons(Context context) {
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.HORIZONTAL);

            cancel = new TextView(context);
            cancel.setGravity(Gravity.CENTER);
            cancel.setTextColor(Color.parseColor("#238CFF"));
            cancel.setText("取消");
            cancel.setPadding(0,getIntForScalX(12),0,getIntForScalX(12));

            // Weight 1 on both buttons splits the row equally between them, on either side of the
            // divider.
            LayoutParams params = new LayoutParams(-1, -2,1);
            cancel.setLayoutParams(params);


            ok = new TextView(context);
            ok.setGravity(Gravity.CENTER);
            ok.setTextColor(Color.parseColor("#238CFF"));
            ok.setText("退出");
            ok.setPadding(0,getIntForScalX(12),0,getIntForScalX(12));

            LayoutParams params1 = new LayoutParams(-1, -2,1);
            ok.setLayoutParams(params1);

            View view = new View(context);
            view.setBackgroundColor(Color.parseColor("#DEDEDE"));
            // A vertical separator one pixel wide and 50 scaled units tall.
            view.setLayoutParams(new LayoutParams(1,getIntForScalX(50)));
            // Added in this order, cancel sits on the left and exit on the right.
            ll.addView(cancel);
            ll.addView(view);
            ll.addView(ok);

            addView(ll);
        }
    }

}
