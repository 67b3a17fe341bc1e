/*
 * Builds the default dialog view in code as a vertical stack: a title, a row with a checkbox and
 * notice text, a thin divider, and a row with two text buttons split by a vertical line. The
 * children are public fields so BaseDialog can set texts, colors, visibility and listeners on them
 * after construction; nothing here sets the title or button texts. initLayout and initButtons are
 * protected and run from the constructor, so an overriding subclass changes the layout before its
 * own fields are set.
 */
package com.obdera.dlplayer.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obdera.dlplayer.R;
import com.obdera.dlplayer.util.PlayerUtil;

/**
 * 自定义对话框基本布局
 */
public class DialogLayout extends LinearLayout {

    public CheckBox checkBox;
    public TextView notice;
    public TextView title;
    public TextView negative;
    public TextView positive;
    public View bottomLine;
    public LinearLayout noticeLayout;

    public DialogLayout(Context context) {
        super(context);
        initLayout(context);
    }

    /**
     * 初始化控件
     */
    protected void initLayout(Context context) {
        // The order of these calls is the order the children appear, top to bottom.
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.dlplayer_dialog_bg);
        initTitle(context);
        initNotice(context);
        initLine(context);
        initButtons(context);
    }

    private void initTitle(Context context) {
        // title
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(ContextCompat.getColor(context, R.color.dlplayer_font_color_222222));
        title.setTextSize(PlayerUtil.dp2px(context, 5));
        // Paddings and margins are converted from dp with dp2px, so spacing scales with screen
        // density.
        title.setPadding(0, PlayerUtil.dp2px(context, 30), 0, PlayerUtil.dp2px(context, 20));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = PlayerUtil.dp2px(context, 25);
        layoutParams.rightMargin = PlayerUtil.dp2px(context, 25);
        title.setLayoutParams(layoutParams);
        addView(title);
    }

    private void initNotice(Context context) {
        // Visible here; BaseDialog hides or shows it on each show according to isShowSwitchCheck.
        noticeLayout = new LinearLayout(context);//提醒开关布局
        noticeLayout.setOrientation(HORIZONTAL);
        noticeLayout.setGravity(Gravity.CENTER);

        checkBox = new CheckBox(context);//提醒开关
        checkBox.setPadding(0, 0, PlayerUtil.dp2px(context, 5), PlayerUtil.dp2px(context, 10));
        LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        checkBox.setLayoutParams(boxParams);
        // The checkbox look comes from a selector drawable rather than the platform box.
        checkBox.setButtonDrawable(ContextCompat.getDrawable(context, R.drawable.dlplayer_dialog_check_selector));
        //提醒文字
        notice = new TextView(context);
        LinearLayout.LayoutParams noticeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        notice.setLayoutParams(noticeParams);
        notice.setText(context.getString(R.string.dlplayer_dialog_switch_notice));
        notice.setTextSize(PlayerUtil.dp2px(context, 4));
        noticeLayout.addView(checkBox);
        noticeLayout.addView(notice);
        addView(noticeLayout);
    }

    /**
     * 按钮上分割线
     */
    private void initLine(Context context) {
        View view = new View(context);
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.dlplayer_dialog_color_c8c8c8));
        // One pixel high and as wide as the dialog, separating the content from the buttons.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        view.setLayoutParams(params);
        addView(view);
    }

    /**
     * 初始化按钮布局
     */
    protected void initButtons(Context context) {
        // 按钮布局
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        // negative
        negative = new TextView(context);
        negative.setGravity(Gravity.CENTER);
        negative.setPadding(0, PlayerUtil.dp2px(context, 18), 0, PlayerUtil.dp2px(context, 18));
        // Both buttons use MATCH_PARENT with weight 1 in a horizontal row, so they share the width
        // equally while both are visible.
        LinearLayout.LayoutParams paramsNegative = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        negative.setLayoutParams(paramsNegative);
        // No text color is set for the negative button, so it keeps the theme default unless
        // BaseDialog applies a non-zero negativeColor.
        negative.setTextSize(PlayerUtil.dp2px(context, 5));

        // positive
        positive = new TextView(context);
        positive.setGravity(Gravity.CENTER);
        positive.setTextColor(ContextCompat.getColor(context, R.color.dlplayer_font_color_222222));
        positive.setTextSize(PlayerUtil.dp2px(context, 5));
        positive.setPadding(0, PlayerUtil.dp2px(context, 18), 0, PlayerUtil.dp2px(context, 18));
        LinearLayout.LayoutParams paramsPositive = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        positive.setLayoutParams(paramsPositive);

        bottomLine = new View(context);
        // A vertical divider one pixel wide and 60dp tall; BaseDialog hides it together with the
        // negative button.
        bottomLine.setBackgroundColor(ContextCompat.getColor(context, R.color.dlplayer_dialog_color_dedede));
        LinearLayout.LayoutParams bottomLineParams = new LinearLayout.LayoutParams(1,
                PlayerUtil.dp2px(context, 60));
        bottomLine.setLayoutParams(bottomLineParams);

        // Negative sits on the left and positive on the right, with the divider between them.
        buttons.addView(negative);
        buttons.addView(bottomLine);
        buttons.addView(positive);

        addView(buttons);
    }

}
