/*
 * A video player view that drives its overlay controls (top bar, bottom bar, loading, cover, end
 * text, lock, capture and others) from the player state and the window mode, which the base helper
 * passes to applyStateMode and updateControlState. It creates a VideoTopBar and a VideoSettingPop
 * and registers itself as their listener, so top-bar clicks and setting choices come back to the
 * callback methods near the end of the class. Swipe gestures reported by the base class open
 * progress, volume and brightness dialogs; each dialog is created on first use and dismissed when
 * its gesture ends. release dismisses and nulls the popups and dialogs after the base class
 * releases the player.
 */
package com.obdera.dlplayer.base.video;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.dlconfig.util.utils.ButtonUtil;
import com.obdera.dlplayer.PlayerSetting;
import com.obdera.dlplayer.R;
import com.obdera.dlplayer.base.BaseVideoPlayerViewHelp;
import com.obdera.dlplayer.base.video.dialog.BrightnessDialog;
import com.obdera.dlplayer.base.video.dialog.ProgressDialog;
import com.obdera.dlplayer.base.video.dialog.VolumeDialog;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.dlplayer.domain.PlayerViewItem;
import com.obdera.dlplayer.util.PlayerUtil;
import com.obdera.dlplayer.util.TimeUtil;
import com.obdera.player.baseplayer.BasePlayerListener;
import com.obdera.player.constant.PlayerConstant;
import com.obdera.player.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：视频播放器
 */
public class VideoPlayerView extends BaseVideoPlayerViewHelp implements View.OnSystemUiVisibilityChangeListener,
        IVideoSettingListener, IVideoTopBarListener {
    protected ViewGroup topContainer;
    public VideoTopBar mVideoTopBar;
    protected VideoSettingPop settingPop;
    private ImageView coverImageView;
    private ViewGroup bottomContainer;
    private TextView playEndLayout;
    private ViewGroup loadingContainer;
    private BrightnessDialog mBrightnessDialog;
    private ProgressDialog mProgressDialog;
    private VolumeDialog mVolumeDialog;

    private static final String TAG = "VideoPlayerView";

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    protected int getLayoutId() {
        // Gives the base class the layout to inflate; initView looks up its ids, so the layout
        // must contain every view id that initView uses.
        return R.layout.dlplayer_video_layout;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base class handles its own clicks first; only the capture button is handled here.
        int id = v.getId();
        if (id == R.id.dlplayer_video_capture) {
            // Repeated taps within the interval that ButtonUtil allows are dropped, so a single
            // burst of taps makes at most one screenshot.
            if (ButtonUtil.isFrequentClick()) {
                return;
            }
            // A screenshot is only attempted when the render view is backed by a TextureView,
            // because the bitmap is read from it; with no state listener nothing is captured.
            if (renderView != null && renderView.getView() instanceof TextureView) {
                if (videoStateListener != null) {
                    videoStateListener.onScreenShot(PlayerUtil.takeScreenShot(getContext(),
                            ((TextureView) renderView).getBitmap()));
                }
            }
        }
    }

    private void initView() {
        topContainer = (ViewGroup) findViewById(R.id.dlplayer_video_top_layout);
        bottomContainer = (ViewGroup) findViewById(R.id.dlplayer_video_bottom_layout);
        loadingContainer = (ViewGroup) findViewById(R.id.dlplayer_video_loading_container);
        coverImageView = (ImageView) findViewById(R.id.dlplayer_video_cover);
        playEndLayout = (TextView) findViewById(R.id.dlplayer_video_play_end);
        // Collects the overlay views that the visibility helpers of the base class work on;
        // several of the entries are fields of the base class.
        controlViews = new ArrayList<>();
        controlViews.add(topContainer);
        controlViews.add(bottomContainer);
        controlViews.add(loadingContainer);
        controlViews.add(errorContainer);
        controlViews.add(coverImageView);
        controlViews.add(playEndLayout);
        controlViews.add(recordView);
        controlViews.add(evaluateView);
        controlViews.add(wifiView);
        controlViews.add(lockIv);
        controlViews.add(captureIv);
        controlViews.add(secondProgressBar);
        controlViews.add(netSpeedTv);

        // Starts in the idle state with the current screen mode. mVideoTopBar is still null at
        // this point because initTopBar runs afterwards, which is why applyStateMode and
        // showPlayView check it for null.
        setStateAndMode(PlayerConstant.PlayerStatus.STATE_IDLE, screenMode);
        setOnSystemUiVisibilityChangeListener(this);
        initTopBar();
        initSettingPop();
    }

    /**
     * Builds the settings popup, routes its choices back to this view's IVideoSettingListener
     * methods, and wires its volume seek bar to the system audio manager.
     */
    protected void initSettingPop() {
        settingPop = new VideoSettingPop(getContext());
        settingPop.setVideoSettingListener(this);
        settingPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (settingPop != null) {
                    settingPop.dismiss();
                }
                // After the popup closes, the navigation bar is hidden again.
                PlayerUtil.setNavigationBarShow(getContext(), false);
            }
        });
        settingPop.volumeProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (settingPop != null) {
                    // Each change of the volume seek bar, whether from the user or set in code, is
                    // passed to the audio manager straight away.
                    settingPop.setVolumeProgress(audioManager, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    protected void initTopBar() {
        // The top bar is built on the inflated layout view and gets the current view settings;
        // setPlayerViewShow passes later settings to it again.
        mVideoTopBar = new VideoTopBar(getContext(), layoutView);
        mVideoTopBar.setVideoTopBarListener(this);
        mVideoTopBar.setPlayerViewConfigItem(playerViewItem);
    }

    @Override
    public void setPlayerViewShow(PlayerViewItem playerViewConfigItem) {
        super.setPlayerViewShow(playerViewConfigItem);

        if (mVideoTopBar != null) {
            mVideoTopBar.setPlayerViewConfigItem(playerViewItem);
        }
    }

    @Override
    public void onPrepared(BasePlayerListener mediaPlayerApi) {
        super.onPrepared(mediaPlayerApi);
        // On prepare the title is taken from the current item, and the play-soon countdown is
        // reset to 10 and written into its text through the format string. Nothing here runs when
        // there is no item or no top bar.
        if (playerItem != null && mVideoTopBar != null) {
            mVideoTopBar.setTitle(playerItem.getPlayTitle());
            playSoonCountdown = 10;
            soonTimeTv.setText(String.format(getResources().getString(R.string.dlplayer_video_play_soon_time),
                    Integer.valueOf(playSoonCountdown)));
            playSoonClosed = false;
        }
    }

    /**
     * 根据播放状态和屏幕模式刷新控件（模式11为全屏）
     */
    @Override
    protected void applyStateMode(int state, int mode) {
        // ERROR only writes the failure message. IDLE shows the cover and PREPARING shows the
        // loading view, each together with the top bar. The three playback states share
        // showPlayView.
        switch (state) {
            case PlayerConstant.PlayerStatus.STATE_ERROR:
                TextView errorTv = (TextView) findViewById(R.id.dlplayer_video_error_msg);
                if (errorTv != null) {
                    errorTv.setText(R.string.dlplayer_video_failure);
                }
                break;
            case PlayerConstant.PlayerStatus.STATE_IDLE:
                setVisibleViews(coverImageView, topContainer);
                if (mVideoTopBar == null) {
                    // Without a top bar this returns at once and skips updateImageView.
                    return;
                }
                if (mode == PlayerConstant.PlayerWindowMode.MODE_FULL_WINDOW) {
                    mVideoTopBar.landScapeView();
                } else {
                    switchToPortrait();
                }
                break;

            case PlayerConstant.PlayerStatus.STATE_PREPARING:
                setVisibleViews(loadingContainer, topContainer);
                if (mVideoTopBar == null) {
                    return;
                }
                if (mode == PlayerConstant.PlayerWindowMode.MODE_FULL_WINDOW) {
                    mVideoTopBar.landScapeView();
                } else {
                    switchToPortrait();
                }
                break;

            case PlayerConstant.PlayerStatus.STATE_PLAYING:
            case PlayerConstant.PlayerStatus.STATE_PAUSED:
            case PlayerConstant.PlayerStatus.STATE_COMPLETED:
                // The end text is shown only when playback has completed and no next item follows:
                // either continued play is turned off, or this was the last item. Paused or
                // playing never shows it.
                boolean playEnd = state == PlayerConstant.PlayerStatus.STATE_COMPLETED
                        && (!PlayerSetting.getInstance().isContinuedPlay() || lastPlayerItem);
                showPlayView(playEnd);
                break;

            default:
                break;

        }
        // The button icons are refreshed for every state except the early returns above.
        updateImageView(state, mode);
    }

    /**
     * Sets the portrait layout of the top bar and closes the settings popup, which is only opened
     * from the top bar.
     */
    protected void switchToPortrait() {
        if (mVideoTopBar != null) {
            mVideoTopBar.portraitView();
        }
        if (settingPop != null && settingPop.isShowing()) {
            settingPop.dismiss();
        }
    }

    public void showLastRecord(PlayerItem item) {
        if (item == null) {
            LogUtil.w(TAG, "showLastRecord is fail");
            return;
        }
        setVisibleViews(recordView, topContainer);
        centerTitleTv.setText(item.getPlayTitle());

        // Position is in milliseconds and is turned into seconds for display, so 95000 becomes 95.
        // A position of zero or less hides the resume line.
        if (item.getPosition() <= 0) {
            centerRecordTv.setVisibility(GONE);
        } else {
            centerRecordTv.setText("上次学到" + ":" + TimeUtil.getString(item.getPosition() / 1000));
        }
    }

    public void showEvaluateLayout() {
        evaluateView.setVisibility(VISIBLE);
    }

    private void showPlayView(boolean playEnd) {
        // In full window, a locked screen shows only the lock button, so no other control can be
        // tapped. Unlocked, the full control set is shown, plus the end text when playEnd is true.
        if (screenMode == PlayerConstant.PlayerWindowMode.MODE_FULL_WINDOW) {
            if (mVideoTopBar != null) {
                mVideoTopBar.landScapeView();
            }
            if (screenLocked) {
                PlayerUtil.setNavigationBarShow(getContext(), false);
                setVisibleViews(lockIv);
            } else {
                setVisibleViews(bottomContainer, topContainer, lockIv, captureIv, playEnd ? playEndLayout : null);
                PlayerUtil.setNavigationBarShow(getContext(), false);
            }
            bottomLandScape();
        } else {
            switchToPortrait();
            setVisibleViews(bottomContainer, topContainer, playEnd ? playEndLayout : null);
            bottomPortrait();
            // In the window mode the top container's top margin goes back to 0, undoing the 20 dp
            // offset that onSystemUiVisibilityChange can add in full screen.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topContainer.getLayoutParams();
            lp.topMargin = PlayerUtil.dp2px(getContext(), 0);
            topContainer.setLayoutParams(lp);
        }
    }

    @Override
    protected void updateControlState(int state, int mode) {
        // Hides the controls. The record view stays visible on completion, and the second progress
        // bar is shown in place of the bottom bar.
        if (screenMode == PlayerConstant.PlayerWindowMode.MODE_FULL_WINDOW) {
            PlayerUtil.setNavigationBarShow(getContext(), false);
        }
        bottomContainer.setVisibility(View.INVISIBLE);
        topContainer.setVisibility(View.INVISIBLE);
        if (state != PlayerConstant.PlayerStatus.STATE_COMPLETED) {
            recordView.setVisibility(View.INVISIBLE);
        }
        netSpeedTv.setVisibility(View.INVISIBLE);
        lockIv.setVisibility(View.INVISIBLE);
        captureIv.setVisibility(View.GONE);
        secondProgressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onBuffering(boolean buffering) {
        // Buffering does not change the loading view when isDownPlaying reports true.
        if (isDownPlaying()) {
            return;
        }
        if (loadingContainer != null) {
            loadingContainer.setVisibility(buffering ? View.VISIBLE : View.GONE);
        }
    }

    private void updateImageView(int state, int mode) {
        // The play button shows pause while playing and start otherwise. The lock icon follows
        // screenLocked, and the screen-switch button is hidden when rotation is banned.
        if (bottomStart != null) {
            bottomStart.setImageResource(state == PlayerConstant.PlayerStatus.STATE_PLAYING
                    ? R.drawable.dlplayer_video_bottom_pause
                    : R.drawable.dlplayer_video_bottom_start);
        }
        if (lockIv != null) {
            lockIv.setImageResource(screenLocked
                    ? R.drawable.dlplayer_video_lock_selector
                    : R.drawable.dlplayer_video_unlock_selector);
        }
        if (screenSwitch != null) {
            if (!banRotate) {
                screenSwitch.setVisibility(VISIBLE);
            } else {
                screenSwitch.setVisibility(GONE);
            }
            screenSwitch.setImageResource(mode == PlayerConstant.PlayerWindowMode.MODE_FULL_WINDOW
                    ? R.drawable.dlplayer_video_fullscreen
                    : R.drawable.dlplayer_video_smallscreen);
        }
        if (nextBtn != null) {
            // On the last item the next button is disabled and drawn at half opacity.
            if (isLastPlayerItem()) {
                nextBtn.setEnabled(false);
                nextBtn.setAlpha(0.5f);
            } else {
                nextBtn.setEnabled(true);
                nextBtn.setAlpha(1.0f);
            }
        }
    }

    public ImageView getCoverImageView() {
        return coverImageView;
    }

    @Override
    protected boolean showSeekProgress(int currentTime, int duration, int lastSecondProgress) {
        // The progress dialog is created on the first seek gesture and reused after that; release
        // nulls it, so it is created again after a release.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getContext());
        }
        mProgressDialog.show(contentLayout, seekBar, currentTime, duration, lastSecondProgress);
        return true;
    }

    @Override
    protected boolean isSeekable() {
        // This dismisses the seek dialog at the end of the seek gesture and always returns true.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        return true;
    }

    @Override
    protected boolean canChangeVolume(int downY, int curY) {
        // The volume and brightness dialogs work like the progress dialog: they are created
        // lazily, updated with the touch-down and current y positions, and dismissed by the
        // matching end method.
        if (mVolumeDialog == null) {
            mVolumeDialog = new VolumeDialog(getContext());
        }
        mVolumeDialog.show(downY, curY);
        return true;
    }

    @Override
    protected boolean endVolumeGesture() {
        if (mVolumeDialog != null) {
            mVolumeDialog.dismiss();
        }
        return true;
    }

    @Override
    protected boolean canChangeBrightness(int downY, int curY) {
        if (mBrightnessDialog == null) {
            mBrightnessDialog = new BrightnessDialog(getContext());
        }
        mBrightnessDialog.show(downY, curY);
        return true;
    }

    @Override
    protected boolean endBrightnessGesture() {
        if (mBrightnessDialog != null) {
            mBrightnessDialog.dismiss();
        }
        return true;
    }

    /**
     * 功能：释放播放器所有资源
     */
    @Override
    public void release() {
        // The base player is released first, then every popup and dialog is dismissed and nulled.
        // Callbacks that run later see null and skip, because every method that uses these fields
        // checks them for null.
        super.release();
        LogUtil.i(TAG, "release");
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if (mVolumeDialog != null) {
            mVolumeDialog.dismiss();
            mVolumeDialog = null;
        }
        if (mBrightnessDialog != null) {
            mBrightnessDialog.dismiss();
            mBrightnessDialog = null;
        }
        if (settingPop != null) {
            settingPop.dismiss();
            settingPop = null;
        }
    }

    /**
     * 系统状态栏隐藏、展示的监听
     *
     * @param visibility 系统UI可见性标志
     */
    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if (topContainer == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topContainer.getLayoutParams();
        // Only full window changes the margin: 0 dp when the flags equal exactly 6, otherwise 20
        // dp. In other modes the unchanged params are set again.
        if (screenMode == PlayerConstant.PlayerWindowMode.MODE_FULL_WINDOW) {
            if (visibility == 6) {
                lp.topMargin = PlayerUtil.dp2px(getContext(), 0);
            } else {
                lp.topMargin = PlayerUtil.dp2px(getContext(), 20);
            }
        }
        topContainer.setLayoutParams(lp);
    }

    /**
     * 功能：小窗口视频展示
     *
     * @param videoView 视频View
     */
    public void setTinyVideoParams(View videoView) {
        if (videoView == null) {
            LogUtil.w(TAG, "setVideoParams videoView null, return!");
            return;
        }
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Sets a 16:9 height from the screen width using integer division: a width of 1080 pixels
        // gives 1080 * 9 / 16 = 607.
        layoutParams.height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
        videoView.setLayoutParams(layoutParams);
    }

    /**
     * 功能：横竖屏切换
     *
     * @param newConfig 新的配置
     * @param videoView 视频View
     * @param listView  横屏时隐藏的View
     */
    public void onConfigurationChangedVideo(Configuration newConfig, View videoView, View listView) {
        if (newConfig == null || videoView == null) {
            LogUtil.w(TAG, "onConfigurationChangedVideo videoView null, return!");
            return;
        }
        // Any orientation other than portrait makes the video fill its parent and hides the given
        // list. Portrait goes back to the 16:9 size and shows the list again.
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoView.setLayoutParams(layoutParams);
            if (listView != null) {
                listView.setVisibility(GONE);
            }
        } else {
            setTinyVideoParams(videoView);
            if (listView != null) {
                listView.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public boolean onTopMoreClick() {
        if (settingPop != null && mVideoTopBar != null) {
            // The popup is anchored to the title text, and its seek bars are set from the current
            // system volume and the default light value each time it opens.
            settingPop.show(mVideoTopBar.titleTv);
            if (settingPop.volumeProgress != null) {
                settingPop.volumeProgress.setProgress(settingPop.getVolume(audioManager));
            }
            if (settingPop.lightProgress != null) {
                settingPop.lightProgress.setProgress(settingPop.getDefaultLight());
            }
        }
        // Returns false, so the caller also handles the click after the popup is shown.
        return false;
    }

    @Override
    public boolean onSwitchToAudioClick() {
        // If the switch-audio setting is on, the listener is told right away; otherwise a dialog
        // is shown first. Either way the click counts as handled.
        if (PlayerSetting.getInstance().getSwitchAudioStatus()) {
            if (videoStateListener != null) {
                videoStateListener.onSwitchToAudio();
            }
        } else {
            switchToAudioDialog(); // 切换到音频对话框
        }
        return true;
    }

    @Override
    public boolean onSystemPlayerCallback() {
        // 3：系统播放器
        setPlayer(3);
        return true;
    }

    /**
     * Rebuilds the player from a new ArrayList copy of the manager's item list and then creates a
     * player of the given type for the current item.
     */
    protected void setPlayer(int videoPlayerType) {
        List<PlayerItem> list = new ArrayList<>();
        list.addAll(playerListManager.getPlayerItemList());
        setPlayerItemList(list);
        createPlayer(playerItem, videoPlayerType);
    }

    @Override
    public boolean onSoftPlayerCallback() {
        // The software path uses the type stored in PlayerSetting. It returns false, so the caller
        // also handles it, as the speed callback does after setting the speed.
        setPlayer(PlayerSetting.getInstance().getVideoPlayerType());
        return false;
    }

    @Override
    public boolean onSpeedSetCallback(float speed) {
        setSpeed(speed);
        return false;
    }

    @Override
    public boolean onAspectRatioSetCallback(int aspectRatio) {
        LogUtil.d(TAG, "onAspectRatioSetCallback: " + aspectRatio);
        // The ratio is applied at once and the callback counts as handled.
        setAspectRatio(aspectRatio);
        return true;
    }
}
