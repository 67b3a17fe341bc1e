/*
 * Seek-preview popup. show centres the window over a parent view, prints the signed seek delta in
 * whole seconds, the target time and the total time, and moves its own bar and, when one is
 * passed, the player's SeekBar to the target position. All times arrive in milliseconds; the
 * window is placed only when it is not already showing, so later calls just refresh the text and
 * bars.
 */
package com.obdera.dlplayer.base.video.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.dlplayer.R;
import com.obdera.dlplayer.util.PlayerUtil;
import com.obdera.player.util.LogUtil;

/**
 * <pre>
 *     desc   : 进度显示Dialog
 * </pre>
 */
public class ProgressDialog extends BasePlayerDialog {
    private static final String TAG = ProgressDialog.class.getSimpleName();

    // 快进/快退进度
    private ProgressBar mDialogProgressBar;

    // 当前秒数
    private TextView positionDialogTv;

    // 总秒数
    private TextView durationDialogTv;

    // 增量秒数
    private TextView deltaDialogTv;

    public ProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void createView() {
        rootView = inflater.inflate(R.layout.dlplayer_dialog_progress, null);
        mDialogProgressBar = rootView.findViewById(R.id.dlplayer_dialog_progress_progressbar);
        positionDialogTv = rootView.findViewById(R.id.dlplayer_dialog_progress_position);
        durationDialogTv = rootView.findViewById(R.id.dlplayer_dialog_progress_duration);
        deltaDialogTv = rootView.findViewById(R.id.dlplayer_dialog_progress_delta);
    }

    /**
     * 显示
     *
     * @param args 参数
     *             0--parent 父View
     *             1--seekBar 播放进度条，SeekBar，可为null
     *             2--newPosition 调整播放进度，int，单位ms
     *             3、position 当前位置，ms
     *             4、duration 视频总时长，ms
     */
    public void show(Object... args) {
        if (args == null) {
            LogUtil.w(TAG, "show args is null, return!");
            return;
        }
        View parent = (View) args[0];
        if (parent == null) {//parent 父View
            LogUtil.w(TAG, "show parent is null, return!");
            return;
        }
        // Each int slot must hold a boxed Integer; a null or other type makes the cast throw.
        int newPosition = (int) args[2];
        SeekBar playerSeekBar = (SeekBar) args[1];
        int position = (int) args[3];
        int duration = (int) args[4];
        int screenX[] = new int[2];
        // The size BasePlayerDialog measured from the layout, used to centre the window.
        int width = getWidth();
        int height = getHeight();
        int targetWidth, targetHeight;
        if (parent != null) {
            parent.getLocationOnScreen(screenX);
            targetWidth = parent.getWidth();
            targetHeight = parent.getHeight();

            if (!isShowing()) {
                // Centring example: parent at screen x 0 with width 1080 and window width 400
                // gives x = 0 + 540 - 200 = 340; y is worked out the same way.
                showAtLocation(parent, Gravity.NO_GRAVITY,
                        screenX[0] + (targetWidth / 2) - (width / 2),
                        screenX[1] + (targetHeight / 2) - (height / 2));
            }
        } else {
            if (!isShowing()) {
                showAtLocation(getContentView(), Gravity.CENTER, 0, 0);
            }
        }
        // Integer division truncates toward zero: 15500 ms shows "+15", -2500 shows "-2", 500
        // shows "+0" and 0 shows "0".
        deltaDialogTv.setText((newPosition > 0 ? "+" : "") + (newPosition / 1000) +
                parent.getContext().getResources().getString(R.string.dlplayer_dialog_progress_second));
        positionDialogTv.setText(PlayerUtil.stringForTime(position + newPosition) + "/");
        durationDialogTv.setText(PlayerUtil.stringForTime(duration));
        // Percent of the target within the duration, e.g. (30000 + 15000) * 100 / 90000 = 50;
        // duration must be non-zero.
        mDialogProgressBar.setProgress((position + newPosition) * 100 / duration);
        if (playerSeekBar != null) {
            // The player's bar is on a 0 to 1000 scale here, e.g. 45000 * 1000 / 90000 = 500; the
            // long multiply keeps the product from overflowing int.
            playerSeekBar.setProgress((int) ((position + newPosition) * 1000L / duration));
        }
    }
}
