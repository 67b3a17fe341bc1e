/*
 * Drives an audio player's control panel: it inflates the subclass layouts, wires the buttons,
 * seek bar, speed popup and cover-area gestures, and forwards each action to the DLAudioManager
 * singleton. Playback state arrives through setStateAndMode, which starts or stops a ViewHandler
 * loop that calls refreshProgress about once a second to update the seek bar, time labels,
 * buffering indicator and listener. One dialog builder, obtained in initAudioViews, is
 * reconfigured by each dialog method (non-Wi-Fi, switch to video, speed notice, end, error) before
 * it is shown. Subclasses supply the layouts, the buffering and guide UI, and the checks that
 * allow or finish seek, volume and brightness gestures. release stops the loop and drops the
 * handler.
 */
package com.obdera.dlplayer.base;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obdera.dlconfig.util.utils.ButtonUtil;
import com.obdera.dlconfig.util.utils.MyToast;
import com.obdera.dlplayer.PlayerSetting;
import com.obdera.dlplayer.R;
import com.obdera.dlplayer.base.audio.DLAudioManager;
import com.obdera.dlplayer.base.audio.dialog.AudioPop;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.dlplayer.util.HandleTouchEvent;
import com.obdera.dlplayer.util.PlayerUtil;
import com.obdera.dlplayer.widget.dialog.BaseDialog;
import com.obdera.player.baseplayer.BasePlayerListener;
import com.obdera.player.constant.PlayerConstant;
import com.obdera.player.util.LogUtil;

import java.lang.ref.WeakReference;

/**
 * @description 音频播放视图控制类
 */
public abstract class BaseAudioPlayerViewHelp extends BaseAudioPlayerViewController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, HandleTouchEvent.GestureEvent {
    private static final String TAG = "BaseAudioPlayerViewHelp";
    /**
     * Delay between progress refreshes; refreshProgress re-queues itself with this delay, so the
     * seek bar and labels update about once a second while the loop runs.
     */
    private static final long MSG_UPDATE_PROGRESS_TIME = 1000;
    protected ViewHandler handler;
    /**
     * Message codes handled by ViewHandler: MSG_UPDATE_PROGRESS runs refreshProgress, and
     * MSG_GUIDE_SHOW hides the guide MSG_GUIDE_SHOW_TIME ms after it was shown.
     */
    private static final int MSG_UPDATE_PROGRESS = 2000;
    private static final int MSG_GUIDE_SHOW = 2001;
    private static final long MSG_GUIDE_SHOW_TIME = 3000;

    /**
     * Step for the back and forward buttons, in milliseconds (15 seconds).
     */
    private static final int BACK_FORWARD_PROGRESS_TIME = 15 * 1000;

    public LinearLayout coverLayout;
    public View layoutCenter;
    protected SeekBar seekBar;
    protected View titleBackView;
    protected ImageView startButton, nextButton, preButton, coverImage, progressBackButton, forwardButton;
    protected TextView titleView, positionView, durationView, downloadStatusView;
    protected ImageView  switchVideoButton;
    private Window mWindow;
    /**
     * Shared dialog builder; every dialog method overwrites its title, buttons and flags, so
     * whichever method ran last decides what the next create().show() displays.
     */
    private BaseDialog.Builder mDialog;
    private HandleTouchEvent handleTouchEvent;
    /**
     * tempPosition, tempBrightness and tempVolume are captured in onGestureBegin and serve as the
     * base that each gesture's percent is added to.
     */
    private int tempPosition;
    private int tempBrightness;
    private int tempVolume;
    /**
     * Seek bar resolution: progress runs from 0 to 1000, so one step is one thousandth of the
     * duration.
     */
    protected final int maxValue=1000;
    public View controlContainer;
    /**
     * Receive-byte counter read on the previous getSystemPlayerNetSpeed call; 0 means no baseline
     * has been taken yet.
     */
    private int lastNetSpeed = 0;
    /**
     * Set when the play position has not moved since the previous refresh, or right after a seek.
     */
    private boolean isBuffering;

    public ViewGroup mPlayerAudioBottom;
    public Button tabSpeed;
    public AudioPop pop;
    /**
     * Whether the speed popup is meant to be open; flipped on each tab press, and flipped back if
     * the speed notice is cancelled.
     */
    private boolean speedFlag = false;

    public BaseAudioPlayerViewHelp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAudioViews(context);
    }

    public BaseAudioPlayerViewHelp(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAudioPlayerViewHelp(Context context) {
        this(context, null);
    }


    /**
     * Runs from the constructor, before any other method: it creates the handler and gesture
     * helper, inflates getLayoutId() into contentLayout, then looks up views. The child layout
     * from getChildrenLayoutId() must contain the speed tab, and titleView and coverLayout are
     * required in the main layout.
     */
    protected void initAudioViews(Context context) {
        handler = new ViewHandler(this);
        handleTouchEvent = new HandleTouchEvent(this);

        // Inflated with no parent and then added with full-size params, so the findViewById calls
        // below find its views through this view.
        controlContainer = View.inflate(context, getLayoutId(), null);
        contentLayout.addView(controlContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        layoutCenter = findViewById(R.id.dlplayer_audio_center_layout);
        coverImage = (ImageView) findViewById(R.id.dlplayer_audio_cover);

        coverLayout = (LinearLayout) findViewById(R.id.dlplayer_audio_cover_layout);
        // 音频控制播放栏层手势
        coverLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleTouchEvent.handleEvent(v, event);
            }
        });

        // The popup is created here so that its forward and back buttons can be passed to setClick
        // below.
        pop = new AudioPop(context);

        startButton = (ImageView) findViewById(R.id.dlplayer_audio_start);
        nextButton = (ImageView) findViewById(R.id.dlplayer_audio_next);
        preButton = (ImageView) findViewById(R.id.dlplayer_audio_pre);

        seekBar = (SeekBar) findViewById(R.id.dlplayer_audio_seekbar);
        titleView = (TextView) findViewById(R.id.dlplayer_audio_title);
        positionView = (TextView) findViewById(R.id.dlplayer_audio_position);
        durationView = (TextView) findViewById(R.id.dlplayer_audio_duration);
        titleBackView = findViewById(R.id.dlplayer_audio_title_back);
        progressBackButton = (ImageView) findViewById(R.id.dlplayer_audio_progress_back);
        forwardButton = (ImageView) findViewById(R.id.dlplayer_audio_forward);

        switchVideoButton = (ImageView) findViewById(R.id.dlplayer_audio_title_switch_video);

        downloadStatusView = (TextView) findViewById(R.id.dlplayer_audio_download_status);

        mPlayerAudioBottom = (ViewGroup) findViewById(R.id.dlplayer_audio_bottom);
        View view = View.inflate(context, getChildrenLayoutId(), null);
        mPlayerAudioBottom.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tabSpeed = view.findViewById(R.id.dlplayer_audio_tab_speed);

        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(this);
            // Progress range is 0..maxValue; refreshProgress and the seek handlers scale positions
            // to this range.
            seekBar.setMax(maxValue);
        }


        // The selected state lets a marquee title scroll when the layout enables marquee.
        titleView.setSelected(true);

        // All clicks route to onClick; setClick skips any view that is null.
        setClick( startButton, nextButton, preButton, titleBackView, progressBackButton, forwardButton,pop.audioPopForward,pop.audioPopBack,switchVideoButton,coverLayout,tabSpeed);

        mDialog = BaseDialog.Builder.getInstance(getContext());
        // Clears the recorded position, so refreshProgress's comparison and jump check start fresh
        // for this view.
        DLAudioManager.getInstance().setTempPostion(0);
    }

    public abstract int getChildrenLayoutId();

    protected abstract int getLayoutId();

    /**
     * Called at the end of setStateAndMode, so subclasses update their own UI after progress and
     * buffering have been handled here.
     */
    protected abstract void onStateChanged(int playerState, int screenMode);

    @Override
    public void onPrepared(BasePlayerListener canvas) {
        super.onPrepared(canvas);
        // playerItem comes from the parent class; the title is updated only when both it and
        // titleView exist.
        if (playerItem != null && titleView != null) {
            titleView.setText(playerItem.getPlayTitle());
        }
    }

    /**
     * Hides the switch-to-video button and clears the saved audio guide flag, so
     * onWindowFocusChanged no longer shows the guide.
     */
    public void hideToVideo() {
        switchVideoButton.setVisibility(View.GONE);
        PlayerSetting.getInstance().saveAudioShowGuide(false);
    }

    public void prepare() {
        // The item is read now, before posting, so the posted update shows the item that was
        // current when prepare was called.
        final PlayerItem item = DLAudioManager.getInstance().getPlayerItem();
        post(new Runnable() {
            @Override
            public void run() {
                if (null == DLAudioManager.getInstance() || null == item || titleView == null) {
                    return;
                }
                String title = item.getPlayTitle();
                titleView.setText(TextUtils.isEmpty(title) ? "" : title);
                // Local items show the download marker; others hide it as INVISIBLE, which keeps
                // its space in the layout.
                showDownLoadStatus(item.isLocal());
            }
        });
        //开始状态
        if (null != DLAudioManager.getInstance().mAudioListener && null != item) {
            DLAudioManager.getInstance().mAudioListener.onPrepare();
            DLAudioManager.getInstance().mAudioListener.onCreatePlayer(item);
        }
        // Restores the normal seek thumb in case a loading animation was showing.
        showLoadingView(false);
    }

    public void setClick(View... v) {
        for (View mView : v) {
            if (mView != null) {
                mView.setOnClickListener(this);
            }
        }
    }

    @Override
    public boolean showWifiDialog() {

        // Returns true, meaning the caller should hold playback, only when there is no Wi-Fi and
        // mobile play has not been allowed; the dialog is built later on the UI thread, and both
        // of its buttons call preparedMedia to continue. The always button also saves the
        // permission.
        if (!PlayerUtil.isWifiConnected(getContext()) && !PlayerSetting.getInstance().isAllowNotWifiPlay()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (null == mDialog) {
                        return;
                    }
                    mDialog.setTitle(getResources().getString(R.string.dlplayer_video_not_wifi));
                    mDialog.setNegativeButton(getResources().getString(R.string.dlplayer_video_wifi_always), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                            //保存设置：非wifi下一直允许播放

                            PlayerSetting.getInstance().saveAllowNotWifiPlay(true);
                            DLAudioManager.getInstance().preparedMedia();
                        }
                    });
                    mDialog.setPositiveButton(getResources().getString(R.string.dlplayer_video_wifi_once), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                            DLAudioManager.getInstance().preparedMedia();

                        }
                    });
                    mDialog.setNegativeButtonColor(getResources().getColor(R.color.dlplayer_font_color_222222));
                    mDialog.setPositiveButtonColor(getResources().getColor(R.color.dlplayer_main_color));
                    mDialog.isNegativeBtnShow(true);
                    mDialog.isShowSwitchCheck(false);
                    // The dialog is not shown over an activity that is finishing.
                    if (!PlayerUtil.getActivity(getContext()).isFinishing()) {
                        mDialog.create().show();
                    }
                }
            });
            return true;
        }
        return false;
    }

    public void dismissWifiDialog() {
        // Checks visibility on the builder's create() result before dismissing.
        if (mDialog != null && mDialog.create().isShowing()) {
            this.mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the ids come from the main layout, the bottom child layout and
        // the speed popup.
        int i = v.getId();
        if (i == R.id.dlplayer_audio_start) {
            // Ignores repeated fast taps on the play button.
            if (ButtonUtil.isFrequentClick()) {
                return;
            }
            // Paused and playing toggle through clickPlay; any other status, such as idle or
            // error, restarts through retryPlay.
            if ((DLAudioManager.getInstance().getPlayStatus() == PlayerConstant.PlayerStatus.STATE_PAUSED)
                    || (DLAudioManager.getInstance().getPlayStatus() == PlayerConstant.PlayerStatus.STATE_PLAYING)) {
                DLAudioManager.getInstance().clickPlay();
            } else {
                //播放失败时的重试
                DLAudioManager.getInstance().retryPlay();
            }

        } else if (i == R.id.dlplayer_audio_title_switch_video) {
            // Once the checkbox in the switch dialog has been ticked and saved, later taps switch
            // straight to video without asking.
            boolean b = PlayerSetting.getInstance().getSwitchVideoStatus();
            if (b) {
                if (null != DLAudioManager.getInstance().mAudioListener) {
                    PlayerSetting.getInstance().saveDlPlayerSwitchToVideo(true);
                    DLAudioManager.getInstance().mAudioListener.switchVideo(DLAudioManager.getInstance().getPlayerItem());
                }
            }else {
                // switchToVideoDialog only configures the builder; the dialog is shown here.
                switchToVideoDialog();

                if (!PlayerUtil.getActivity(getContext()).isFinishing()) {
                    mDialog.create().show();
                }
            }
        } else if (i == R.id.dlplayer_audio_next) {

            // The bar and both labels are zeroed at once, so the old track's times do not linger
            // until the next refresh; the listener then gets the item that is current after the
            // switch.
            DLAudioManager.getInstance().playNextMediaFile();
            seekBar.setProgress(0);
            positionView.setText(PlayerUtil.stringForTime(0));
            durationView.setText(PlayerUtil.stringForTime(0));
            if (null != DLAudioManager.getInstance().mAudioListener) {

                DLAudioManager.getInstance().mAudioListener.onSwitchAudio(DLAudioManager.getInstance().getPlayerItem());
            }

        } else if (i == R.id.dlplayer_audio_pre) {

            DLAudioManager.getInstance().playPreMediaFile();
            seekBar.setProgress(0);
            positionView.setText(PlayerUtil.stringForTime(0));
            durationView.setText(PlayerUtil.stringForTime(0));
            if (null != DLAudioManager.getInstance().mAudioListener) {

                DLAudioManager.getInstance().mAudioListener.onSwitchAudio(DLAudioManager.getInstance().getPlayerItem());
            }


        } else if (i == R.id.dlplayer_audio_progress_back) {

            // Turns the icon one full turn backwards over one second as tap feedback.
            roateAnim(progressBackButton, 360f, 0);
            int postion = DLAudioManager.getInstance().getPosition();
            // Clamps at the start: at 10,000 ms it seeks to 0; at 40,000 ms it seeks to 25,000.
            if (postion <= BACK_FORWARD_PROGRESS_TIME) {
                DLAudioManager.getInstance().seekTo(0);
            } else {
                DLAudioManager.getInstance().seekTo(postion - BACK_FORWARD_PROGRESS_TIME);
            }

        } else if (i == R.id.dlplayer_audio_forward) {

            roateAnim(forwardButton, 0, 360f);
            int postion = DLAudioManager.getInstance().getPosition();
            int duration = DLAudioManager.getInstance().getDuration();
            // Clamps at the end: with a 100,000 ms duration, a position of 90,000 (at or past
            // 85,000) seeks to 100,000, while 50,000 seeks to 65,000.
            if (postion >= duration - BACK_FORWARD_PROGRESS_TIME) {
                DLAudioManager.getInstance().seekTo(duration);
            } else {
                DLAudioManager.getInstance().seekTo(postion + BACK_FORWARD_PROGRESS_TIME);
            }

        } else if (i == R.id.dlplayer_audio_tab_speed) {
            speedTabHandle();

        } else if (i == R.id.dlplayer_audio_pop_back) {


            speedBackHandle();
        } else if (i == R.id.dlplayer_audio_pop_forward) {


            speedForwardHandle();

        } else if (i == R.id.dlplayer_audio_title_back) {

            onBack();

        }

    }

    /**
     * Configures, but does not show, a confirm dialog with a checkbox. Confirming saves the
     * checkbox as the switch status, marks a video switch, asks the listener to switch and then
     * releases the builder; the last three steps happen only when a listener exists.
     */
    public void switchToVideoDialog(){
        if (null == mDialog) {
            return;
        }
        mDialog.setTitle(getResources().getString(R.string.dlplayer_dialog_switch_video_title));
        mDialog.setCancelable(false);
        mDialog.setPositiveButton(getResources().getString(R.string.dlplayer_audio_dialog_confirm), new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mDialog.create().getCheckStatus()) {

                    PlayerSetting.getInstance().saveSwitchVideoStatus(true);
                } else {
                    PlayerSetting.getInstance().saveSwitchVideoStatus(false);
                }
                if (null != DLAudioManager.getInstance().mAudioListener) {
                    PlayerSetting.getInstance().saveDlPlayerSwitchToVideo(true);
                    DLAudioManager.getInstance().mAudioListener.switchVideo(DLAudioManager.getInstance().getPlayerItem());
                    mDialog.release();
                }
            }
        });
        mDialog.setNegativeButton(getResources().getString(R.string.dlplayer_audio_dialog_cancel), new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setNegativeButtonColor(getResources().getColor(R.color.dlplayer_font_color_222222));
        mDialog.setPositiveButtonColor(getResources().getColor(R.color.dlplayer_main_color));
        mDialog.isShowSwitchCheck(true);
        mDialog.isNegativeBtnShow(true);


    }
    /**
     * Configures, but does not show, the speed notice used for the system player below API 23.
     * Confirming calls setSoftPlayer and opens the speed popup; cancelling closes the popup and
     * turns the tab back to its normal look.
     */
    public void dialogBuilder() {
        if (null == mDialog) {
            return;
        }
        mDialog.setTitle(getResources().getString(R.string.dlplayer_audio_dialog_notice));
        mDialog.setCancelable(false);
        mDialog.setPositiveButton(getResources().getString(R.string.dlplayer_audio_dialog_confirm), new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                DLAudioManager.getInstance().setSoftPlayer();
                speedFloatShow();
            }
        });
        mDialog.setNegativeButton(getResources().getString(R.string.dlplayer_audio_dialog_cancel), new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (null != pop) {
                    if (pop.isShowing()) {

                        pop.dismiss();
                    }
                }
                // speedTabShow already flipped the flag when the tab was pressed; flipping it
                // again returns it to closed.
                speedFlag = !speedFlag;
                speedFloatHide();
            }
        });
        mDialog.setNegativeButtonColor(getResources().getColor(R.color.dlplayer_font_color_222222));
        mDialog.setPositiveButtonColor(getResources().getColor(R.color.dlplayer_main_color));
        mDialog.isNegativeBtnShow(true);
        mDialog.isShowSwitchCheck(false);
    }


    /**
     * Configures and shows a one-button notice that the audio has ended; the button only closes
     * the dialog.
     */
    public void audioPlayEndDialog() {

        if (null == mDialog) {
            return;
        }
        mDialog.setTitle(getResources().getString(R.string.dlplayer_audio_is_end));
        mDialog.setCancelable(false);
        mDialog.setPositiveButton(getResources().getString(R.string.dlplayer_audio_dialog_confirm), new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();

            }
        });
        mDialog.isNegativeBtnShow(false);
        mDialog.isShowSwitchCheck(false);
        mDialog.setPositiveButtonColor(getResources().getColor(R.color.dlplayer_main_color));
        if (!PlayerUtil.getActivity(getContext()).isFinishing()) {
            mDialog.create().show();
        }
    }

    private void speedTabHandle() {

        // On the system player below API 23 the notice is shown first; the popup is toggled in
        // either case, and the notice's buttons then adjust the popup.
        if (PlayerUtil.isSystemPlayer(DLAudioManager.getInstance().getPlayType())) {
            if (Build.VERSION.SDK_INT < 23) {
                dialogBuilder();
                if (!PlayerUtil.getActivity(getContext()).isFinishing()) {
                    mDialog.create().show();
                }

            }
        }
        speedTabShow();
    }

    /**
     * Each call flips speedFlag and opens or closes the popup to match; it does nothing if the
     * popup was never created.
     */
    public void speedTabShow() {

        if (null == pop) {
            return;
        }
        //点击速度时
        speedFlag = !speedFlag;
        if (speedFlag) {
            //弹窗展开
            speedFloatShow();

        } else {
            speedFloatHide();


        }
    }

    private void speedFloatShow() {
        // Anchors the popup to the speed tab, highlights the tab with the pressed icon and main
        // colour, and shows the current speed with one decimal, such as 1.2.
        pop.showUp(tabSpeed);
        Drawable drawable1 = ContextCompat.getDrawable(getContext(), R.drawable.dlplayer_audio_tab_spees_press);
        if (drawable1 != null) {
            // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
            // set first.
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
                    drawable1.getMinimumHeight());
        }
        tabSpeed.setTextColor(ContextCompat.getColor(getContext(), R.color.dlplayer_main_color));
        tabSpeed.setCompoundDrawables(null, drawable1, null, null);
        pop.audioPopSpeed.setText(String.format("%.1f", DLAudioManager.getInstance().getSpeed()));
    }

    private void speedFloatHide() {
        // Reverses speedFloatShow: it closes the popup and restores the normal icon and grey text,
        // and leaves speedFlag to the caller.
        pop.dismiss();

        Drawable drawable1 = ContextCompat.getDrawable(getContext(), R.drawable.dlplayer_audio_tab_speed_normal);
        if (drawable1 != null) {
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
                    drawable1.getMinimumHeight());
        }
        tabSpeed.setTextColor(ContextCompat.getColor(getContext(), R.color.dlplayer_font_color_999999));
        tabSpeed.setCompoundDrawables(null, drawable1, null, null);

    }

    /**
     * 音频播放速度-
     */
    private void speedBackHandle() {
        float currentSpeed = DLAudioManager.getInstance().getSpeed();

        // A speed at or below 0.8 is refused with a toast; from 1.0 one press steps to about 0.8,
        // and the next press is refused.
        if (currentSpeed<=0.8f){
            if (getContext() != null) {
                MyToast.showAtCenter(getContext(), getResources().getString(R.string.dlplayer_toast_speed_low));
            }
            return;
        }
        // 每次减少0.2
        DLAudioManager.getInstance().setSpeed(currentSpeed -0.2f);
        // The new speed is saved so that getAudioSpeed returns it later; both labels read the
        // speed back from the manager rather than using the computed value.
        PlayerSetting.getInstance().saveAudioSpeed(currentSpeed - 0.2f);
        pop.audioPopSpeed.setText(String.format("%.1f", DLAudioManager.getInstance().getSpeed()));
        tabSpeed.setText(String.format(getResources().getString(R.string.dlplayer_audio_tab_speed), DLAudioManager.getInstance().getSpeed()));

    }


    /**
     * 音频播放速度+
     */
    private void speedForwardHandle() {
        float currentSpeed = DLAudioManager.getInstance().getSpeed();

        // At 2.0 or above a toast is shown instead; from 1.8 one press steps to about 2.0.
        if (currentSpeed>=2f){
            if (getContext() != null) {
                MyToast.showAtCenter(getContext(), getResources().getString(R.string.dlplayer_toast_speed_fast));
            }
            return;
        }
        DLAudioManager.getInstance().setSpeed(currentSpeed + 0.2f);
        PlayerSetting.getInstance().saveAudioSpeed(currentSpeed + 0.2f);
        pop.audioPopSpeed.setText(String.format("%.1f", DLAudioManager.getInstance().getSpeed()));
        tabSpeed.setText(String.format(getResources().getString(R.string.dlplayer_audio_tab_speed), DLAudioManager.getInstance().getSpeed()));

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the position label follows the thumb; the seek waits for onStopTrackingTouch.
        // Position is progress times (duration / maxValue) in integer math, so a 200,000 ms
        // duration and progress 250 give 50,000 ms; a duration of 0 or 1 leaves the label as it
        // is.
        int duration = DLAudioManager.getInstance().getDuration();
        if (duration > 1) {
            int position = (seekBar.getProgress() * (duration / maxValue));
            if (null != positionView) {
                positionView.setText(PlayerUtil.stringForTime(position));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the refresh loop so that it does not move the thumb while it is being dragged.
        removeMsg(MSG_UPDATE_PROGRESS);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        int duration = DLAudioManager.getInstance().getDuration();
        if (duration > 1) {
            // Same scaling as onProgressChanged, with 1000 matching maxValue.
            int position = (seekBar.getProgress() * (duration / 1000));
            DLAudioManager.getInstance().seekTo(position);
        }
        // Restarts the refresh loop at once; it then repeats every second.
        sendMsg(MSG_UPDATE_PROGRESS, 0);

    }

    @Override
    public void setStateAndMode(int playerState, int screenMode) {
        super.setStateAndMode(playerState, screenMode);
        LogUtil.i(TAG, "setStateAndMode status:" + playerState);
        // Drops any queued refresh; only playing and paused queue a new immediate one, and
        // refreshProgress keeps rescheduling itself from there.
        removeMsg(MSG_UPDATE_PROGRESS);



        //根据状态设置缓冲界面的显示
        switch (playerState) {
            case PlayerConstant.PlayerStatus.STATE_PLAYING:
                //缓冲交互
                onBuffering(true);
                sendMsg(MSG_UPDATE_PROGRESS, 0);
                break;
            case PlayerConstant.PlayerStatus.STATE_PAUSED:
                sendMsg(MSG_UPDATE_PROGRESS, 0);
                break;
            case PlayerConstant.PlayerStatus.STATE_ERROR:
                onBuffering(false);
                break;
            case PlayerConstant.PlayerStatus.STATE_PREPARING:
                onBuffering(true);
                break;
            case PlayerConstant.PlayerStatus.STATE_COMPLETED:
                onBuffering(false);
                break;
            default:
                break;
        }
        // The subclass hook runs last, after the progress loop and buffering UI have been set for
        // the new state.
        onStateChanged(playerState, screenMode);
    }


    @Override
    public abstract void onBuffering(boolean buffering);

    /**
     * percent is a fraction scaled to the seek bar's 0..1000 range, so 0.45 gives a secondary
     * progress of 450.
     */
    public void bufferUpdate(float percent) {
        if (seekBar != null) {
            seekBar.setSecondaryProgress((int) (percent * 1000));
        }
    }

    @Override
    public float getAudioSpeed() {
        // The speed comes from saved settings, the same value the speed buttons write.
        return PlayerSetting.getInstance().getAudioSpeed();
    }

    @Override
    public void showErrorMsg(final String msg) {
        // Posted so that the dialog is built on the view's UI thread, whichever thread calls
        // showErrorMsg.
        post(new Runnable() {
            @Override
            public void run() {
                showErrorDialog(  msg);
            }
        });
    }
    private void showErrorDialog(String msg) {
        if (null == mDialog) {
            return;
        }
        mDialog.setTitle(msg);
        // An empty message falls back to the generic audio error title.
        if (TextUtils.isEmpty(msg)) {
            mDialog.setTitle(getResources().getString(R.string.dlplayer_dialog_audio_error_title));
        }
        mDialog.setCancelable(false);
        mDialog.setPositiveButton(getResources().getString(R.string.dlplayer_video_error_restart), new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();

                // Restart retries the current item through the manager.
                DLAudioManager.getInstance().retryPlay();

            }
        });
        mDialog.setNegativeButton(getResources().getString(R.string.dlplayer_audio_dialog_cancel), new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setNegativeButtonColor(getResources().getColor(R.color.dlplayer_font_color_222222));
        mDialog.setPositiveButtonColor(getResources().getColor(R.color.dlplayer_main_color));
        mDialog.isNegativeBtnShow(true);
        mDialog.isShowSwitchCheck(false);
        if (!PlayerUtil.getActivity(getContext()).isFinishing()) {
            mDialog.create().show();
        }
    }

    /**
     * 刷新控件位置
     */
    protected void refreshProgress() {
        // Runs from ViewHandler about every second. A negative position counts as 0 and a
        // non-positive duration as 1, so the division never divides by zero. pos is computed as a
        // long so that 1000 × position cannot overflow int; 30,000 of 120,000 ms gives 250, and
        // any result outside 0..1000, such as a position with a duration of 1, shows as 1000.
        int currentPosition = DLAudioManager.getInstance().getPosition();
        int duration = DLAudioManager.getInstance().getDuration();
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        if (duration <= 0) {
            duration = 1;
        }
        long pos = 1000L * currentPosition / duration;
        setProgressBar((int) ((pos < 0 || pos > 1000) ? 1000 : pos), seekBar);
        if (null != positionView) {
            positionView.setText(PlayerUtil.stringForTime(currentPosition));
        }
        if (null != durationView) {
            durationView.setText(PlayerUtil.stringForTime(duration));
        }

        // The network receive rate is sampled only for items that are not local.
        if (!isLocalPlayerItem()) {
            getSystemPlayerNetSpeed();
        }
        // 播放时定时刷新控制栏状态
        sendMsg(MSG_UPDATE_PROGRESS, MSG_UPDATE_PROGRESS_TIME);
        //更新上报
        if (null != DLAudioManager.getInstance().mAudioListener) {
            // The listener receives the clamped position each time the bar is refreshed.
            DLAudioManager.getInstance().mAudioListener.updateProgress(currentPosition);
        }

        // Buffering is inferred only while playing: a position equal to the one stored by the
        // previous refresh or by seekTo means playback has stalled.
        if (playerState == PlayerConstant.PlayerStatus.STATE_PLAYING) {
            //当前位置与上次记录的位置相同则视为缓冲中；与上次记录的位置相差超过6秒时重置完成状态
            if (currentPosition == DLAudioManager.getInstance().getTempPostion()) {

                isBuffering = true;
            } else {
                isBuffering = false;
            }
            if (isBuffering) {
                //缓冲交互
                onBuffering(true);
            } else {
                //关闭缓冲交互
                onBuffering(false);
            }
            // A forward jump of more than 6000 ms since the last recorded position clears the
            // complete status. A recorded position of 0 never triggers this, since 0 is the reset
            // value set in initAudioViews.
            if (DLAudioManager.getInstance().getTempPostion() != 0
                    && (currentPosition - DLAudioManager.getInstance().getTempPostion()) > 6 * 1000) {
                DLAudioManager.getInstance().setCompleteStatus(false);
                LogUtil.i(TAG, "position1.." + currentPosition + "...oldTempPosition1.." + DLAudioManager.getInstance().getTempPostion());
            }
            // Stores this position for the next refresh's comparison.
            DLAudioManager.getInstance().setTempPostion(currentPosition);
        }
    }





    /**
     * For player type 3, cacheSize becomes the bytes received under this app's uid since the
     * previous refresh; the first call only takes a baseline, because lastNetSpeed starts at 0.
     * For other types, cacheSize is reset to 0 when not playing.
     */
    private void getSystemPlayerNetSpeed() {
        if (null != basePlayer && basePlayer.getBasePlayerType() == 3) {
            if (lastNetSpeed > 0) {
                //注意这里cachesize的单位已经变成了Byte
                cacheSize = PlayerUtil.getUidRxBytes(getContext()) - lastNetSpeed;
            }
            lastNetSpeed = PlayerUtil.getUidRxBytes(getContext());
        } else if (playerState != PlayerConstant.PlayerStatus.STATE_PLAYING) {
           cacheSize = 0;
        }
    }

    /**
     * Sets the same progress on each bar given and skips nulls.
     */
    private void setProgressBar(int progress, ProgressBar... progressBars) {
        for (ProgressBar progressBar : progressBars) {
            if (null != progressBar) {
                progressBar.setProgress(progress);
            }
        }
    }

    /**
     * Removes any queued message with the same code first, so at most one refresh and one guide
     * timer are pending; a time of 0 sends it at once.
     */
    private void sendMsg(int msg, long time) {
        if (null != handler) {
            handler.removeMessages(msg);
            if (time > 0) {
                handler.sendEmptyMessageDelayed(msg, time);
            } else {
                handler.sendEmptyMessage(msg);
            }
        }
    }

    /**
     * Does nothing once release has cleared the handler.
     */
    private void removeMsg(int msg) {
        if (null != handler) {
            handler.removeMessages(msg);
        }
    }

    /**
     * If audio is still playing it keeps running; otherwise the float view is removed and the
     * audio service stopped. The handler is then cleared, after which sendMsg and removeMsg do
     * nothing, and the shared dialog builder is dismissed and released.
     */
    @Override
    public void release() {
        super.release();
        LogUtil.i(TAG, "release");
        if (DLAudioManager.getInstance().getPlayStatus() != PlayerConstant.PlayerStatus.STATE_PLAYING) {
            removeFloatView();
            DLAudioManager.getInstance().stopAudioService(getContext());

        }

        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler.releaseHandler();
            handler = null;
        }
        if (null != mWindow) {
            mWindow = null;
        }
        if (null != mDialog) {
            mDialog.dismiss();
            mDialog.release();
        }
    }

    /**
     * 手势开始
     */
    @Override
    public void onGestureBegin(int type) {
        LogUtil.i(TAG, "onGestureBegin type: " + type);
        // Takes a snapshot of the value each gesture type adjusts: position for type 1 once
        // playback has started, brightness for type 2, music volume for type 3.
        if (type == 1 & hasStarted()) {
            tempPosition = DLAudioManager.getInstance().getPosition();
        }
        if (type == 2) {
            // Window brightness is a 0..1 fraction scaled to 0..255, so 0.5 gives 127; a negative
            // value means the window follows the system setting, so the system brightness is read
            // instead, with 0 if the setting is missing.
            int currentBrightness = (int) (PlayerUtil.getActivity(getContext()).getWindow().getAttributes().screenBrightness * 255);
            if (currentBrightness < 0) {
                try {
                    currentBrightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                } catch (Settings.SettingNotFoundException e) {
                    currentBrightness = 0;
                    e.printStackTrace();
                }
            }
            tempBrightness = currentBrightness;
        }
        if (type == 3) {
            tempVolume = DLAudioManager.getInstance().getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Records the seek target as the last position and marks buffering, so refreshProgress reports
     * buffering until playback moves past the target.
     */
    @Override
    public void seekTo(int progress) {
        super.seekTo(progress);
        DLAudioManager.getInstance().setTempPostion(progress);
        isBuffering = true;
    }

    /**
     * 手势改变
     */
    @Override
    public void onGestureChange(int type, float percent) {
        // Each helper checks the type itself, so only the matching one acts.
        gestureChangeProgress(type, percent);
        gestureChangeBrightness(type, percent);
        gestureChangeVolume(type, percent);
    }

    /**
     * 手势结束
     */
    @Override
    public void onGestureEnd(int type, float percent) {
        // Types 5 and 4 are taps: a single tap goes to singleClick, a double tap to clickPlay.
        if (type == 5) {
            singleClick();
        }
        if (type == 4) {
            doubleClick();
        }
        if (type == 1 & hasStarted()) {
            int duration = DLAudioManager.getInstance().getDuration();
            if (duration <= 0) {
                return;
            }
            if (!canSeek()) {
                return;
            }
            // The whole gesture offset is applied to the start position: starting at 20,000 of
            // 100,000 ms with percent 0.3 seeks to 50,000. The result is clamped to 0..duration,
            // and the snapshot is reset to 0 afterwards.
            int newPosition = tempPosition + (int) (percent * duration);
            if (newPosition > duration) {
                newPosition = duration;
            }
            if (newPosition < 0) {
                newPosition = 0;
            }
            DLAudioManager.getInstance().seekTo(newPosition);
            tempPosition = 0;
        }
        if (type == 2) {
            endBrightnessGesture();
        }
        if (type == 3) {
            endVolumeGesture();
        }
    }

    /**
     * 手势滑动调节进度
     */
    private void gestureChangeProgress(int type, float percent) {
        // Only previews the drag; the seek happens in onGestureEnd. The change is clamped so that
        // start plus change stays within 0..duration: at 10,000 of 60,000 ms, a percent of -0.5
        // (-30,000) is cut to -10,000.
        if (type == 1 & hasStarted()) {
            int duration = DLAudioManager.getInstance().getDuration();
            if (duration <= 1) {
                return;
            }
            int valueChange = (int) (percent * duration);
            // 如果下滑的值大于当前播放进度的值，则按照当前播放进度计算；上滑不会出现这样的问题
            if (valueChange < -tempPosition) {
                valueChange = -tempPosition;
            }
            //如果上滑的值超过剩余时长，则以剩余时间为准，下滑不会出现这样的问题
            if (valueChange > duration - tempPosition) {
                valueChange = duration - tempPosition;
            }
            showProgressChange(valueChange, tempPosition, duration);
        }
    }

    /**
     * 手势滑动亮度变化
     */
    private void gestureChangeBrightness(int type, float percent) {
        if (type == 2) {
            WindowManager.LayoutParams attributes = PlayerUtil.getActivity(getContext()).getWindow().getAttributes();
            // Start 100 plus percent 0.2 (51) gives 151, which becomes 151/255 ≈ 0.59; the result
            // is clamped to 0..255 first.
            int brightnessChanged = (int) (percent * 255);
            int brightness = tempBrightness + brightnessChanged;
            if (brightness < 0) {
                brightness = 0;
            }
            if (brightness > 255) {
                brightness = 255;
            }
            float realBrightness = brightness / 255.0f;
            // The subclass receives the level as 0..100 and decides whether the window brightness
            // is changed.
            if (canChangeBrightness((int) (realBrightness * 100), 100)) {
                attributes.screenBrightness = realBrightness;
                PlayerUtil.getActivity(getContext()).getWindow().setAttributes(attributes);
            }
        }
    }

    /**
     * 手势滑动声音变化
     */
    private void gestureChangeVolume(int type, float percent) {
        if (type == 3) {
            int maxVolume = DLAudioManager.getInstance().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // With a maximum of 15, percent -0.3 gives -4 (cast toward zero), so a start volume of
            // 5 becomes 1; the result is clamped to 0..maxVolume.
            int volumeChange = (int) (maxVolume * percent);
            int volume = tempVolume + volumeChange;
            if (volume < 0) {
                volume = 0;
            }
            if (volume > maxVolume) {
                volume = maxVolume;
            }
            // The subclass decides whether the clamped volume is applied; flag 0 asks the system
            // for no volume UI.
            if (canChangeVolume(volume, maxVolume)) {
                DLAudioManager.getInstance().setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            }
        }
    }

    /**
     * 双击
     */
    private void doubleClick() {
        clickPlay();

    }


    /**
     * Subclass hooks: the can* methods gate seeks, volume and brightness changes,
     * showProgressChange previews a drag, and the end* methods finish volume and brightness
     * gestures.
     */
    protected abstract boolean showProgressChange(int valueChange, int tempPosition, int duration);
    protected abstract boolean canChangeVolume(int volume, int maxVolume);
    protected abstract boolean canSeek();
    protected abstract boolean canChangeBrightness(int brightness, int maxBrightness);
    protected abstract boolean endVolumeGesture();
    protected abstract boolean endBrightnessGesture();

    /**
     * 单击，播放暂停操作
     */
    private void singleClick() {
        // From idle or error a tap starts playback; when playing, paused or completed it
        // re-applies the current state through setStateAndMode, which restarts the progress
        // refresh and buffering UI.
        if (playerState == PlayerConstant.PlayerStatus.STATE_IDLE || playerState == PlayerConstant.PlayerStatus.STATE_ERROR) {
            clickPlay();
        } else if (playerState == PlayerConstant.PlayerStatus.STATE_PLAYING || playerState == PlayerConstant.PlayerStatus.STATE_PAUSED || playerState == PlayerConstant.PlayerStatus.STATE_COMPLETED) {
            setStateAndMode(playerState, screenMode);
        }
    }
    public void roateAnim(View view, float start, float end) {
        // Animates the view's rotation property from start to end degrees over 1000 ms.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "rotation", start, end);
        rotation.setDuration(1000);
        rotation.start();
    }

    public void showDownLoadStatus(boolean isLocal) {
        if (isLocal) {
            downloadStatusView.setVisibility(View.VISIBLE);
        } else {
            downloadStatusView.setVisibility(View.INVISIBLE);
        }
    }

    public void showLoadingView(boolean isLoading) {
        if (null == seekBar) {
            return;
        }
        // The thumb is swapped only on API 16 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The replacement drawable takes the current thumb's bounds, so it sits where the
            // thumb was.
            Rect rect = seekBar.getThumb().getBounds();
            if (isLoading) {
                final Drawable loadingDrawable = ContextCompat.getDrawable(getContext(), R.drawable.dlplayer_audio_loading);
                if (loadingDrawable != null) {
                    loadingDrawable.setBounds(rect);
                }
                // Posted to the seek bar's queue, so the swap runs on its UI thread after the
                // bounds have been set.
                seekBar.post(new Runnable() {
                    @Override
                    public void run() {
                        seekBar.setThumb(loadingDrawable);
                        seekBar.getThumb().setColorFilter(ContextCompat.getColor(getContext(), R.color.dlplayer_thumb_bg_color), PorterDuff.Mode.SRC_ATOP);

                        // Starts the drawable's animation unless it is already running.
                        Animatable animatable = (Animatable) loadingDrawable;
                        if (animatable != null) {
                            if (!animatable.isRunning()) {
                                animatable.start();
                            }
                        }
                    }
                });
            } else {
                final Drawable seekThumb = ContextCompat.getDrawable(getContext(), R.drawable.dlplayer_seek_thumb);
                if (seekThumb != null) {
                    seekThumb.setBounds(rect);
                }
                seekBar.post(new Runnable() {
                    @Override
                    public void run() {
                        seekBar.setThumb(seekThumb);
                    }
                });
            }
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The guide is shown only once: the flag is cleared right after showing it, and
        // MSG_GUIDE_SHOW hides it after 3,000 ms.
        if (PlayerSetting.getInstance().getAudioShowGuide()) {
            sendMsg(MSG_GUIDE_SHOW, MSG_GUIDE_SHOW_TIME);
            showGuide();
            PlayerSetting.getInstance().saveAudioShowGuide(false);
        }
    }

    protected abstract void showGuide();

    protected abstract void hideGuide();

    /**
     * Holds the view weakly, so queued delayed messages do not keep a detached view alive;
     * messages that arrive after releaseHandler, or after the view has been collected, are
     * ignored.
     */
    private static class ViewHandler extends Handler {

        WeakReference<BaseAudioPlayerViewHelp> helpRef;

        ViewHandler(BaseAudioPlayerViewHelp help) {
            helpRef = new WeakReference<>(help);
        }

        private void releaseHandler() {
            if (null != helpRef) {
                helpRef.clear();
                helpRef = null;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (null == helpRef || null == helpRef.get()) {
                return;
            }
            BaseAudioPlayerViewHelp player = helpRef.get();
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    player.refreshProgress();
                    break;
                case MSG_GUIDE_SHOW:
                    player.hideGuide();
                    break;
                default:
                    break;
            }
        }
    }

}
