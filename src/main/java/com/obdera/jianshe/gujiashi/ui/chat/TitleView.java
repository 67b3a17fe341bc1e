/*
 * Supplies the title bar layout for BaseTitleBar. initView inflates the bar, binds the inherited
 * left button, title and right button fields plus three extra views, and widens the touch area of
 * both buttons. The setTitle overloads show the title, and the getters expose the right image,
 * right button and left close image so callers can wire them up.
 */
package com.obdera.jianshe.gujiashi.ui.chat;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.baseui.activity.views.BaseTitleBar;
import com.obdera.framework.utils.UiUtil;
import com.obdera.jianshe.gujiashi.R;

public class TitleView extends BaseTitleBar {
    public ImageView ivClose;
    public TextView leftText;
    private ImageView ivLeftCloseButton;

    public TitleView(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        View view = View.inflate(_context, R.layout.phone_view_titlebar, null);
        left_button = (Button) view.findViewById(R.id.bar_left_btn);
        ivLeftCloseButton = (ImageView) view.findViewById(R.id.iv_close_btn);
        title_text = (TextView) view.findViewById(R.id.bar_title);
        right_button = (Button) view.findViewById(R.id.bar_right_btn);
        ivClose = view.findViewById(R.id.iv_right_btn);
        leftText = view.findViewById(R.id.tv_left_text);
        title_text.setSelected(true);
        // Widens each button's touch area by 100 on every side through UiUtil, so taps just
        // outside the small buttons still register.
        UiUtil.expandViewTouchDelegate(left_button, 100, 100, 100, 100);
        UiUtil.expandViewTouchDelegate(right_button, 100, 100, 100, 100);
        return view;
    }
    public void setTitle(String title) {
        // Skips the update while title_text is still null, that is, before initView has bound it.
        if (null == title_text) {
            return;
        }
        title_text.setSelected(true);
        title_text.setText(title);
        title_text.setVisibility(View.VISIBLE);
    }

    /**
     * Takes a string resource id, which TextView.setText(int) resolves to text.
     */
    public void setTitle(int title) {
        title_text.setText(title);
        title_text.setVisibility(View.VISIBLE);
    }
    public ImageView getRightImage() {
        return ivClose;
    }

    public Button getRightButton() {
        return right_button;
    }

    public ImageView getLeftCloseButton() {
        return ivLeftCloseButton;
    }
}
