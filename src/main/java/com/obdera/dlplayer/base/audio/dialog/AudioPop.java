/*
 * Popup with back and forward views around a speed label, built from a layout when the parent
 * dialog's constructor calls createView. Callers attach click listeners to the public views and
 * call showUp to place the popup above an anchor view.
 */
package com.obdera.dlplayer.base.audio.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obdera.dlplayer.R;
import com.obdera.dlplayer.base.video.dialog.BasePlayerDialog;

/**
 * 音频倍速调节弹框：减速、当前倍速、加速，显示在倍速按钮上方。
 * 两个按钮的点击由使用者设置（按id区分）。
 */
public class AudioPop extends BasePlayerDialog {

    /**
     * createView在父类构造中执行，这些字段不能有初始值
     */
    public View audioPopBack;
    public View audioPopForward;
    public TextView audioPopSpeed;

    public AudioPop(Context context) {
        super(context);
    }

    @Override
    protected void createView() {
        rootView = inflater.inflate(R.layout.dlplayer_audio_pop_layout, null);
        audioPopBack = rootView.findViewById(R.id.dlplayer_audio_pop_back);
        audioPopForward = rootView.findViewById(R.id.dlplayer_audio_pop_forward);
        audioPopSpeed = rootView.findViewById(R.id.dlplayer_audio_pop_speed);
    }

    /**
     * 显示在anchor正上方，水平居中
     */
    public void showUp(View anchor) {
        // A second call while the popup is visible is ignored, so its position is not recomputed.
        if (isShowing()) {
            return;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // x centers the popup on the anchor: an anchor at x=100 with width 60 and a popup width of
        // 200 give 100 + (60 - 200) / 2 = 30. y puts the popup's bottom edge on the anchor's top.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + (anchor.getWidth() - getWidth()) / 2,
                location[1] - getHeight());
    }
}
