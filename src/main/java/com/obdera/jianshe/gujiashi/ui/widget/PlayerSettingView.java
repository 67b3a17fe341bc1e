/*
 * Builds a translucent panel in code, with a title and two playback-line options. Tapping an
 * option writes the choice to PlayerPreference, recolours both options from the stored value and
 * then calls the optional callback. The stored preference is the only source for the highlight: it
 * is read once at construction and again after each tap.
 */
package com.obdera.jianshe.gujiashi.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.classroom.cdelplayer.PlayerPreference;
import com.obdera.framework.utils.UiUtil;

/**
 * 播放设置面板：选择播放线路（线路一按域名播放，线路二按IP播放），选后写入PlayerPreference并回调
 */
public class PlayerSettingView extends LinearLayout {

    private SetttingClickCallback clickCallback;
    private TextView lineDomain;
    private TextView lineIp;

    public PlayerSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xcc000000);
        // A clickable view consumes the touches it receives, so taps on the panel's empty area do
        // not reach the views beneath it.
        setClickable(true);
        TextView title = newText(context, "选择播放线路");
        addView(title);
        lineDomain = newText(context, "线路一");
        lineIp = newText(context, "线路二");
        addView(lineDomain);
        addView(lineIp);
        lineDomain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(true);
            }
        });
        lineIp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(false);
            }
        });
        // Highlights whichever line was stored before this view existed.
        showChoice();
    }

    private TextView newText(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        int padding = UiUtil.dip2px(12);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    /**
     * Writes before showChoice, because showChoice reads the choice back from the preference
     * rather than using byDomain.
     */
    private void choose(boolean byDomain) {
        PlayerPreference.getInstance().writePlayByDomain(byDomain);
        showChoice();
        // The callback is optional; with none set, the choice is still saved and shown.
        if (clickCallback != null) {
            clickCallback.onClick();
        }
    }

    /**
     * 当前线路以蓝色显示
     */
    private void showChoice() {
        boolean byDomain = PlayerPreference.getInstance().readPlayByDomain();
        lineDomain.setTextColor(byDomain ? Color.parseColor("#3b97ff") : Color.WHITE);
        lineIp.setTextColor(byDomain ? Color.WHITE : Color.parseColor("#3b97ff"));
    }

    public void setClickCallback(SetttingClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public interface SetttingClickCallback {
        void onClick();
    }
}
