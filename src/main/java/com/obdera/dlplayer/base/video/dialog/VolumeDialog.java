/*
 * Volume popup that turns a raw volume level into a whole percentage and shows it as text and on a
 * progress bar. The window opens near the top of the screen only when it is not already showing,
 * and each call refreshes both views.
 */
package com.obdera.dlplayer.base.video.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.dlplayer.R;
import com.obdera.dlplayer.util.PlayerUtil;
import com.obdera.player.util.LogUtil;

/**
 * <pre>
 *     desc   : 音量调节Dialog
 * </pre>
 */
public class VolumeDialog extends BasePlayerDialog {
    private static final String TAG = VolumeDialog.class.getSimpleName();
    // 当前音量百分比
    private TextView mDialogVolumeTextView;

    // 显示音量百分比进度
    private ProgressBar mDialogVolumeProgressBar;

    public VolumeDialog(Context context) {
        super(context);
    }

    @Override
    protected void createView() {
        rootView = inflater.inflate(R.layout.dlplayer_dialog_volume, null);
        ImageView mDialogVolumeImageView = rootView.findViewById(R.id.dlplayer_dialog_volume);
        mDialogVolumeTextView = rootView.findViewById(R.id.dlplayer_dialog_volume_value);
        mDialogVolumeProgressBar = rootView.findViewById(R.id.dlplayer_dialog_volume_progressbar);
    }

    /**
     * 显示
     *
     * @param args 参数
     *             0--curVolume 当前音量--int
     *             1--maxVolume 最大音量--int
     */
    public void show(Object... args) {
        if (args == null) {
            LogUtil.w(TAG, "show args is null, return!");
            return;
        }
        if (!isShowing()) {
            showAtLocation(getContentView(), Gravity.TOP, 0, PlayerUtil.dp2px(getContentView().getContext(), 25));
        }
        int curProcess = (int) args[0];
        int maxValue = (int) args[1];
        // Stays 0 when maxValue is 0, so that case never divides.
        int process = 0;

        if (maxValue != 0) {
            // Integer percent, e.g. level 7 of 15 gives 700 / 15 = 46.
            process = curProcess * 100 / maxValue;
        }
        // A level above the maximum is capped at 100.
        process = process <= 100 ? process : 100;
        mDialogVolumeTextView.setText(process + "");

        // The bar receives the percent, not the raw level, unlike BrightnessDialog, which sets the
        // bar maximum to the raw maximum.
        mDialogVolumeProgressBar.setProgress(process);
    }
}
