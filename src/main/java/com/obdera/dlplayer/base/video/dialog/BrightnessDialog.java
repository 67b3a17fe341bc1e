/*
 * Popup that shows the screen brightness as a number and on a progress bar near the top of the
 * screen. createView binds both views from the layout. Each show call sets the bar maximum, opens
 * the window only if it is not already showing, and refreshes the value.
 */
package com.obdera.dlplayer.base.video.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.dlplayer.R;
import com.obdera.dlplayer.util.PlayerUtil;
import com.obdera.player.util.LogUtil;

/**
 * <pre>
 *     desc   : 亮度调节Dialog
 * </pre>
 */
public class BrightnessDialog extends BasePlayerDialog {
    private static final String TAG = BrightnessDialog.class.getSimpleName();
    // 当前亮度
    private TextView mDialogBrightnessTextView;

    // 显示亮度进度
    private ProgressBar mDialogBrightnessProgressBar;

    public BrightnessDialog(Context context) {
        super(context);
    }

    @Override
    protected void createView() {
        // Inflated without a parent, so the base class sizes the window only from the measured
        // view.
        rootView = inflater.inflate(R.layout.dlplayer_dialog_brightness, null);
        mDialogBrightnessTextView = rootView.findViewById(R.id.dlplayer_dialog_brightness_value);
        mDialogBrightnessProgressBar = rootView.findViewById(R.id.dlplayer_dialog_brightness_progress);
    }

    /**
     * 显示
     *
     * @param args 参数
     *             0--curBrightness 当前屏幕亮度，int
     *             1--maxBrightness 最大屏幕亮度，int
     */
    public void show(Object... args) {
        // A null array is logged and ignored; otherwise the first two entries must be boxed
        // Integers, or the casts throw.
        if (args == null) {
            LogUtil.w(TAG, "show args is null, return!");
            return;
        }
        int curBrightness = (int) args[0];
        int maxBrightness = (int) args[1];
        // The maximum is set before the progress, so the new value is clamped against the current
        // maximum rather than the previous one.
        mDialogBrightnessProgressBar.setMax(maxBrightness);
        if (!isShowing()) {
            // 25 dp below the top, converted to pixels; while the window is visible, later calls
            // only update the text and bar.
            showAtLocation(getContentView(), Gravity.TOP, 0, PlayerUtil.dp2px(getContentView().getContext(), 25));
        }
        mDialogBrightnessTextView.setText(curBrightness + "");
        mDialogBrightnessProgressBar.setProgress(curBrightness);
    }
}
