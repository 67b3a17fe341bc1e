/*
 * Audio player screen built from dlplayer_audio_layout. It registers itself on DLAudioManager,
 * maps player states to button and cover images, and shows lazily created dialogs for seek, volume
 * and brightness gestures. As a lifecycle observer, on resume it removes the float view and
 * refreshes the speed label. On pause it adds the float view when the manager reports playing and
 * floats are allowed. release dismisses each dialog and popup it holds.
 */
package com.obdera.dlplayer.base.audio;

import android.content.Context;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.obdera.dlplayer.PlayerSetting;
import com.obdera.dlplayer.R;
import com.obdera.dlplayer.base.BaseAudioPlayerViewHelp;
import com.obdera.dlplayer.base.video.dialog.BrightnessDialog;
import com.obdera.dlplayer.base.video.dialog.ProgressDialog;
import com.obdera.dlplayer.base.video.dialog.VolumeDialog;
import com.obdera.player.constant.PlayerConstant;
import com.obdera.player.util.LogUtil;

/**
 * 功能：音频播放控制器
 */

public class AudioPlayerView extends BaseAudioPlayerViewHelp implements LifecycleObserver {

    private static final String TAG = "AudioPlayerView";
    private ProgressDialog mProgressDialog;
    private VolumeDialog mVolumeDialog;
    private BrightnessDialog mBrightnessDialog;
    private PopupWindow guidePop;//引导页
    /**
     * Off by default, so onPause adds no float view until setAllowFloatView(true) is called.
     */
    private boolean isAllowFloatView = false;

    public AudioPlayerView(Context context) {
        this(context, null);
    }

    public AudioPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAudioPlayerView(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dlplayer_audio_layout;
    }

    @Override
    public void play() {
        super.play();
        // Refreshes the speed label after each play. This only happens when play runs on the main
        // thread.
        setAudioSpeed();
    }

    protected void initAudioPlayerView(Context context) {
        // Stores this view in the manager's field, so a newer instance replaces an older one
        // there.
        DLAudioManager.getInstance().audioPlayerView = this;
        // Starts in idle and keeps the current screen mode.
        setStateAndMode(PlayerConstant.PlayerStatus.STATE_IDLE, screenMode);
        if (tabSpeed != null) {
            // Formats the saved speed into the speed label text.
            tabSpeed.setText(String.format(getResources().getString(R.string.dlplayer_audio_tab_speed), PlayerSetting.getInstance().getAudioSpeed()));
        }
    }

    @Override
    protected void onStateChanged(int playerState, int screenMode) {
        updateImageView(playerState, screenMode);
    }

    @Override
    public void onBuffering(boolean isBuffering) {
        showLoadingView(isBuffering);
    }

    public void onBuffer(boolean startBuffer) {
        showLoadingView(startBuffer);
    }


    /**
     * 功能: 根据播放状态更新图片控件
     * <pre>
     * 情况
     *      播放、暂停、暂停的按钮图标初始化
     *      播放结束
     * </pre>
     *
     * @param playerState 播放器状态
     * @param screenMode  播放器屏幕模式
     */
    private void updateImageView(final int playerState, int screenMode) {

        // Posted to the view's queue, so the icons change on the UI thread even when a state
        // arrives from another thread.
        post(new Runnable() {
            @Override
            public void run() {
                // 2: 播放中
                if (startButton != null) {
                    startButton.setImageResource(playerState == PlayerConstant.PlayerStatus.STATE_PLAYING ?
                            R.drawable.dlplayer_audio_pause_selector : R.drawable.dlplayer_audio_start_selector);
                }
                if (coverImage != null) {
                    coverImage.setImageResource(playerState == PlayerConstant.PlayerStatus.STATE_PLAYING ?
                            R.drawable.dlplayer_audio_cover_start : R.drawable.dlplayer_audio_cover_pause);
                }

                if (nextButton != null) {
                    // Next and previous buttons are disabled and dimmed to half alpha at the ends
                    // of the list.
                    if (DLAudioManager.getInstance().isLastPlayerItem()) {
                        nextButton.setEnabled(false);
                        nextButton.setAlpha(0.5f);
                    } else {
                        nextButton.setEnabled(true);
                        nextButton.setAlpha(1f);
                    }
                }

                if (preButton != null) {
                    if (DLAudioManager.getInstance().isFirstPlayerItem()) {
                        preButton.setEnabled(false);
                        preButton.setAlpha(0.5f);
                    } else {
                        preButton.setEnabled(true);
                        preButton.setAlpha(1f);
                    }
                }

                // 4: 播放完成
                if (playerState == PlayerConstant.PlayerStatus.STATE_COMPLETED) {
                    // On completion, the end dialog shows when continued play is off or the last
                    // item has finished. With continued play on and a later item available, no
                    // dialog is shown.
                    if (!PlayerSetting.getInstance().isContinuedPlay() ||
                            DLAudioManager.getInstance().isLastPlayerItem()) {
                        audioPlayEndDialog();
                    }
                }

            }
        });

    }

    /**
     * 显示左右拖动进度
     *
     * @param orientation
     * @param totalPosition
     * @param pastPosition
     * @return
     */
    @Override
    protected boolean showProgressChange(int orientation, int totalPosition, int pastPosition) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getContext());
        }
        // Created on first use and reused for every drag step. canSeek dismisses it when the drag
        // ends.
        mProgressDialog.show(coverImage, seekBar, orientation, totalPosition, pastPosition);
        return Boolean.TRUE;
    }

    @Override
    protected boolean canSeek() {
        // Hides the progress dialog, if one exists, and always returns true.
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
        return Boolean.TRUE;
    }

    /**
     * 显示音量进度
     *
     * @param volume
     * @param maxVolume
     * @return
     */
    @Override
    protected boolean canChangeVolume(int volume, int maxVolume) {
        // Created on first use and reused. endVolumeGesture hides it.
        if (mVolumeDialog == null) {
            mVolumeDialog = new VolumeDialog(getContext());
        }
        mVolumeDialog.show(volume, maxVolume);
        return Boolean.TRUE;
    }

    @Override
    protected boolean endVolumeGesture() {
        if (mVolumeDialog != null)
            mVolumeDialog.dismiss();
        return Boolean.TRUE;
    }

    /**
     * 显示亮度进度
     *
     * @param volume
     * @param maxVolume
     * @return
     */
    @Override
    protected boolean canChangeBrightness(int volume, int maxVolume) {
        // Created on first use and shown with the current level and the maximum.
        // endBrightnessGesture hides it.
        if (mBrightnessDialog == null) {
            mBrightnessDialog = new BrightnessDialog(getContext());
        }
        mBrightnessDialog.show(volume, maxVolume);
        return Boolean.TRUE;
    }

    @Override
    protected boolean endBrightnessGesture() {
        if (mBrightnessDialog != null)
            mBrightnessDialog.dismiss();
        return Boolean.TRUE;
    }

    /**
     * 显示引导
     */
    @Override
    protected void showGuide() {
        View contentView = View.inflate(getContext(), R.layout.dlplayer_audio_guide_layout, null);
        TextView guideContent = (TextView) contentView.findViewById(R.id.dlplayer_audio_guide_content);

        /**
         * 显示文字
         */
        String guideString = getContext().getString(R.string.dlplayer_audio_guide);
        String aimString = getContext().getString(R.string.dlplayer_audio_guide_select);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(guideString);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.dlplayer_main_color));
        // Colors the first occurrence of the selected phrase. If the phrase is absent, start is -1
        // and no popup is shown. Example: guide "tap X here" with phrase "X" colors index 4 up to
        // 5.
        int start = guideString.indexOf(aimString);
        int end = guideString.indexOf(aimString) + aimString.length();
        if (start == -1 || end == -1) {
            return;
        }

        spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        guideContent.setText(spannableString);
        // Anchored under the switch video button. The popup is kept so that hideGuide and release
        // can dismiss it.
        guidePop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        guidePop.showAsDropDown(switchVideoButton, 0, 0);

    }

    /**
     * 隐藏引导
     */
    @Override
    protected void hideGuide() {
        // Only a popup that is showing is dismissed and cleared; one that is not showing keeps its
        // reference.
        if (guidePop != null && guidePop.isShowing()) {
            guidePop.dismiss();
            guidePop = null;
        }
    }

    @Override
    public void release() {
        super.release();
        LogUtil.i(TAG, "release");
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        // pop comes from the parent and is dismissed together with this view's own dialogs.
        if (pop != null) {
            pop.dismiss();
            pop = null;
        }

        if (mVolumeDialog != null) {
            mVolumeDialog.dismiss();
            mVolumeDialog = null;
        }

        if (mBrightnessDialog != null) {
            mBrightnessDialog.dismiss();
            mBrightnessDialog = null;
        }

        if (guidePop != null && guidePop.isShowing()) {
            guidePop.dismiss();
            guidePop = null;
        }
    }

    @Override
    public int getChildrenLayoutId() {
        return R.layout.dlplayer_audio_speed;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Coming back to the screen removes the floating control and refreshes the speed label.
        DLAudioManager.getInstance().removeFloatView();
        setAudioSpeed();
    }

    private void setAudioSpeed() {
        // Updates only on the main thread. Calls from other threads leave the label unchanged
        // until the next play or resume.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (tabSpeed != null) {
                tabSpeed.setText(String.format(getResources().getString(R.string.dlplayer_audio_tab_speed), PlayerSetting.getInstance().getAudioSpeed()));
            }
        }
    }

    public void setAllowFloatView(boolean allowFloatView) {
        isAllowFloatView = allowFloatView;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // 播放中(2)且允许浮窗时添加浮窗
        if (DLAudioManager.getInstance().getPlayStatus() == PlayerConstant.PlayerStatus.STATE_PLAYING && isAllowFloatView) {
            DLAudioManager.getInstance().addFloatView();
        }
    }

}
