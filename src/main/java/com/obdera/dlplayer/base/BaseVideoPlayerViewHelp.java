/*
 * Builds the shared on-screen controls for a video player view and drives them from playback
 * state, touch gestures and a message loop. Construction inflates several overlay layouts into the
 * inherited content layout, looks up their widgets and routes every click, seek bar and gesture
 * callback back to this object. setStateAndMode cancels pending timer messages, re-arms the ones
 * the new state needs and hands drawing to the subclass through applyStateMode and
 * updateControlState. A Handler holding only a weak reference runs a one-second progress tick that
 * refreshes the seek bar and time text, measures net speed, detects stalls and drives the "play
 * next soon" strip. Horizontal, brightness and volume gestures save a starting value when they
 * begin, preview or apply an offset while they move, and commit it when they end.
 */
package com.obdera.dlplayer.base;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.dlconfig.util.utils.MyToast;
import com.obdera.dlplayer.PlayerSetting;
import com.obdera.dlplayer.R;
import com.obdera.dlplayer.base.video.dialog.IVideoDefinitionListener;
import com.obdera.dlplayer.base.video.dialog.VideoDefinitionPop;
import com.obdera.dlplayer.domain.PlayerViewItem;
import com.obdera.dlplayer.util.HandleTouchEvent;
import com.obdera.dlplayer.util.PlayerUtil;
import com.obdera.dlplayer.widget.dialog.BaseDialog;
import com.obdera.player.baseplayer.BasePlayerListener;
import com.obdera.player.constant.PlayerConstant;
import com.obdera.player.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BaseVideoPlayerViewHelp extends BaseVideoPlayerViewController implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, IVideoDefinitionListener, HandleTouchEvent.GestureEvent {


    /**
     * Resolution of the seek bar and buffer bar; both are given a max of 1000 in initViews, so a
     * progress value is thousandths of the duration.
     */
    protected final int progressScale = 1000;

    protected final int fullScale = 10;

    private static final String TAG = "BaseVideoPlayerViewHelp";

    /**
     * Message ids double as Handler "what" codes; 2001, used as a literal elsewhere, is the code
     * the handler maps to dismissControlView.
     */
    private static final int MSG_UPDATE_PROGRESS = 2000;

    /**
     * Delay between progress ticks: updateProgress re-posts itself with this value, so net-speed
     * deltas and stall checks compare readings about one second apart.
     */
    private static final long MSG_UPDATE_PROGRESS_TIME = 1000;

    private static final int MSG_SOON_PLAY = 2002;

    /**
     * Field initializers run after the super constructor returns and before initViews, so
     * getContext() already has a value here.
     */
    private final BaseDialog.Builder mDialog = BaseDialog.Builder.getInstance(getContext());

    protected ImageView bottomStart;
    protected ImageView nextBtn;
    protected ImageView screenSwitch;
    protected SeekBar seekBar;
    protected ProgressBar secondProgressBar;
    protected TextView positionTv;
    protected TextView durationTv;
    protected TextView definitionTv;
    protected View layoutView;
    protected ImageView centerStart;
    protected TextView centerTitleTv;
    protected TextView centerRecordTv;
    protected TextView evaluateTv;
    protected TextView wifiOnceTv;
    protected TextView wifiAlwaysTv;
    protected ImageView lockIv;
    protected ImageView captureIv;
    protected View recordView;
    public PlayerViewItem playerViewItem;
    protected View wifiView;
    protected View evaluateView;
    protected LinearLayout guideLayout;
    protected View errorBack;
    protected TextView errorRestartTv;
    protected View guideView;
    protected RelativeLayout evaluateLayout;
    /**
     * 顶部返回
     */
    protected View topBack;
    /**
     * 网速
     */
    protected TextView netSpeedTv;
    /**
     * 加载中显示的网速
     */
    protected TextView loadingValueTv;
    /**
     * 音频切换
     */
    protected ImageView switchAudioIv;
    protected View errorContainer;
    private HandleTouchEvent handleTouchEvent;
    public VideoDefinitionPop videoDefinitionPop;
    private OnButtonClickListener mOnButtonClickListener;

    /************************************将要播放*********************************************/
    protected View playSoonView;
    protected ImageView soonCloseIv;
    protected TextView soonTitleTv;
    protected TextView soonTimeTv;
    /**
     * 是否显示播放结束view
     */
    protected boolean showPlaySoon = false;
    /**
     * Set when the user closes the play-soon strip; setShowPlaySoon then keeps showPlaySoon false.
     */
    protected boolean playSoonClosed = false;
    /**
     * 是否显示截图按钮
     */
    protected boolean showCapture = true;
    /**
     * 倒计时
     */
    protected int playSoonCountdown = 10;
    /**
     * Created in initViews and set to null in release; sendMsg and removeMsg check for null, so
     * they do nothing after release.
     */
    protected ViewHandler handler;
    /**
     * 当前控制view是否隐藏
     */
    protected boolean controlHidden;
    /**
     * 控制views
     */
    protected List<View> controlViews;
    /**
     * 是否卡顿
     */
    protected boolean stalled;
    /**
     * Start position of a horizontal seek gesture. This field belongs to this class and is
     * separate from super.tempPosition, which holds the last polled position for stall detection.
     */
    private int tempPosition;

    public BaseVideoPlayerViewHelp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews runs inside the constructor, so an overriding getLayoutId executes before any
        // subclass field initializer and cannot rely on subclass fields.
        initViews(context);
    }

    public BaseVideoPlayerViewHelp(Context context) {
        this(context, null);
    }

    public BaseVideoPlayerViewHelp(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.mOnButtonClickListener = onButtonClickListener;
    }

    /**
     * Adds each overlay before calling findViewById, because the lookup searches only views
     * already attached under this view; reordering these steps would leave the widget fields null.
     */
    protected void initViews(final Context context) {
        handler = new ViewHandler(this);
        handleTouchEvent = new HandleTouchEvent(this);

        // The play-soon strip is added first, so later FrameLayout children draw above it; it is a
        // 40dp bar pinned to the bottom with 14dp margins and starts hidden.
        playSoonView = View.inflate(context, R.layout.dlplayer_video_play_soon_layout, null);
        FrameLayout.LayoutParams soonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                PlayerUtil.dp2px(context, 40));
        soonParams.gravity = Gravity.BOTTOM;
        soonParams.bottomMargin = PlayerUtil.dp2px(context, 14);
        soonParams.leftMargin = PlayerUtil.dp2px(context, 14);
        soonParams.rightMargin = PlayerUtil.dp2px(context, 14);
        contentLayout.addView(playSoonView, soonParams);
        playSoonView.setVisibility(GONE);

        soonTitleTv = findViewById(R.id.dlplayer_video_soon_title);
        soonTimeTv = findViewById(R.id.dlplayer_video_soon_time);
        soonCloseIv = findViewById(R.id.dlplayer_video_soon_close);
        // The countdown text starts at playSoonCountdown (10); updatePlaySoonTime later replaces
        // it with the real seconds remaining.
        soonTimeTv.setText(String.format(getResources().getString(R.string.dlplayer_video_play_soon_time), playSoonCountdown));

        layoutView = View.inflate(context, getLayoutId(), null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayout.addView(layoutView, layoutParams);
        // Every touch on the content area goes to HandleTouchEvent, which calls back
        // onGestureBegin, onGestureChange and onGestureEnd on this object.
        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleTouchEvent.handleEvent(v, event);
            }
        });

        // The record, wifi, evaluate and guide layers fill the whole area and are stacked in this
        // order; guideView is added last and so draws on top.
        recordView = View.inflate(context, R.layout.dlplayer_video_center_record_layout, null);
        contentLayout.addView(recordView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        wifiView = View.inflate(context, R.layout.dlplayer_video_center_wifi_layout, null);
        contentLayout.addView(wifiView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        wifiView.setVisibility(GONE);

        evaluateView = View.inflate(context, R.layout.dlplayer_video_center_evaluate_layout, null);
        contentLayout.addView(evaluateView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        guideView = View.inflate(context, R.layout.dlplayer_video_guide_layout, null);
        contentLayout.addView(guideView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        guideView.setVisibility(GONE);

        // Lookups can return null when the subclass layout lacks an id, which is why the seek bar,
        // progress bar and text views are null-checked wherever they are used.
        errorContainer = findViewById(R.id.dlplayer_video_error_container);

        bottomStart = findViewById(R.id.dlplayer_video_bottom_start);
        nextBtn = findViewById(R.id.dlplayer_video_next);
        screenSwitch = findViewById(R.id.dlplayer_video_screen_switch);
        seekBar = findViewById(R.id.dlplayer_video_seekbar);
        secondProgressBar = findViewById(R.id.dlplayer_video_second_progressbar);
        positionTv = findViewById(R.id.dlplayer_video_position);
        durationTv = findViewById(R.id.dlplayer_video_duration);
        definitionTv = findViewById(R.id.dlplayer_video_definition);

        centerStart = findViewById(R.id.dlplayer_video_center_start);
        centerTitleTv = findViewById(R.id.dlplayer_video_center_title);
        centerRecordTv = findViewById(R.id.dlplayer_video_center_record);
        evaluateTv = findViewById(R.id.dlplayer_video_evaluate);
        evaluateLayout = findViewById(R.id.dlplayer_video_evaluate_layout);
        wifiOnceTv = findViewById(R.id.dlplayer_video_wifi_once);
        wifiAlwaysTv = findViewById(R.id.dlplayer_video_center_wifi_always);

        lockIv = findViewById(R.id.dlplayer_video_lock);
        captureIv = findViewById(R.id.dlplayer_video_capture);
        guideLayout = findViewById(R.id.dlplayer_video_guide_layout);

        errorBack = findViewById(R.id.dlplayer_video_error_back);
        errorRestartTv = findViewById(R.id.dlplayer_video_error_restart);

        topBack = findViewById(R.id.dlplayer_video_top_back);
        netSpeedTv = findViewById(R.id.dlplayer_video_netspeed);
        loadingValueTv = findViewById(R.id.dlplayer_video_loading_value);
        switchAudioIv = findViewById(R.id.dlplayer_video_top_switch_audio);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(this);
            // Max of 1000 matches progressScale, so updateProgress and onStopTrackingTouch convert
            // between milliseconds and bar units with the same factor.
            seekBar.setMax(1000);
        }
        if (secondProgressBar != null) {
            secondProgressBar.setMax(1000);
        }
        videoDefinitionPop = new VideoDefinitionPop(getContext());
        videoDefinitionPop.setVideoDefinitionListener(this);
        videoDefinitionPop.setView(definitionTv);

        // setClick skips null views, so any of these ids may be absent from the layout.
        setClick(contentLayout, centerStart, bottomStart, nextBtn, lockIv
                , screenSwitch, topBack, errorBack, errorRestartTv, evaluateTv
                , captureIv, switchAudioIv, wifiOnceTv, wifiAlwaysTv, soonCloseIv
                , guideLayout, evaluateLayout, definitionTv);
        // Resets the inherited last-polled position, so the first progress tick has no baseline to
        // compare against.
        super.tempPosition = 0;
    }

    public void setPlayerViewShow(PlayerViewItem playerViewItem) {
        this.playerViewItem = playerViewItem;
    }

    /**
     * Each non-null view gets this object as its click listener; onClick then branches on the view
     * id.
     */
    protected void setClick(View... view) {
        for (View v : view) {
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
    }

    /**
     * 屏幕锁定
     */
    private void clickLockScreen() {
        // Re-running setStateAndMode with the unchanged state and mode makes the subclass redraw
        // the controls for the new lock flag.
        screenLocked = !screenLocked;
        setStateAndMode(playerState, screenMode);
    }

    /**
     * 切换到音频播放的对话框
     */
    public void switchToAudioDialog() {
        // mDialog is a single builder reused on every call, so title, buttons and colours are set
        // again each time before the dialog is shown.
        mDialog.setTitle(getResources().getString(R.string.dlplayer_dialog_switch_audio_title));
        mDialog.setCancelable(false);
        mDialog.setPositiveButton(getResources().getString(R.string.dlplayer_audio_dialog_confirm),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        // The positive button stores the dialog's check-box state as the saved
                        // switch-to-audio preference, notifies the listener and then releases the
                        // builder.
                        PlayerSetting.getInstance().saveSwitchAudioStatus(mDialog.create().getCheckStatus());
                        if (videoStateListener != null) {
                            videoStateListener.onSwitchToAudio();
                        }
                        mDialog.release();
                    }
                });
        // The negative button only dismisses; no preference is saved and the listener is not told.
        mDialog.setNegativeButton(getResources().getString(R.string.dlplayer_audio_dialog_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //描述:关闭对话框
                        mDialog.dismiss();
                    }
                });
        mDialog.setNegativeButtonColor(getResources().getColor(R.color.dlplayer_font_color_222222));
        mDialog.setPositiveButtonColor(getResources().getColor(R.color.dlplayer_main_color));
        mDialog.isShowSwitchCheck(true);
        mDialog.create().show();
    }

    /**
     * Handles clicks for every view registered in setClick; ids that match no branch do nothing.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.dlplayer_video_error_restart) {
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onRetryClick();
            }
            // Hides the resume-record overlay, since both retry and play start playback again.
            recordView.setVisibility(GONE);
        } else if (vId == R.id.dlplayer_video_bottom_start || vId == R.id.dlplayer_video_center_start) {
            setShowLastRecord(false);
            clickPlay();
            recordView.setVisibility(GONE);
        } else if (vId == R.id.dlplayer_video_next) {
            // On the last item a toast is shown and playNextMediaFile is not called.
            if (lastPlayerItem) {
                MyToast.showAtCenter(getContext(), R.string.dlplayer_video_is_last);
                return;
            }
            playNextMediaFile();
        } else if (vId == R.id.dlplayer_video_lock) {
            clickLockScreen();
        } else if (vId == R.id.dlplayer_video_screen_switch) {
            switchWindowMode(0, true);
        } else if (vId == R.id.dlplayer_video_wifi_once) {
            // The once option prepares media without saving anything; the always option below also
            // saves permission for non-wifi playback.
            preparedMedia();
            wifiView.setVisibility(GONE);
        } else if (vId == R.id.dlplayer_video_center_wifi_always) {
            PlayerSetting.getInstance().saveAllowNotWifiPlay(true);
            wifiView.setVisibility(GONE);
            preparedMedia();
        } else if (vId == R.id.dlplayer_video_soon_close) {
            // Cancels any queued countdown update and marks the strip closed, so setShowPlaySoon
            // reports false on later ticks.
            removeMsg(MSG_SOON_PLAY);
            playSoonClosed = true;
        } else if (vId == R.id.dlplayer_video_guide_layout) {
            guideView.setVisibility(GONE);
            PlayerSetting.getInstance().saveVideoShowGuide(false);
        } else if (vId == R.id.dlplayer_video_evaluate_layout) {
            evaluateView.setVisibility(GONE);
        } else if (vId == R.id.dlplayer_video_definition) {
            if (videoDefinitionPop != null) {
                videoDefinitionPop.show(definitionTv);
                // Cancels the pending auto-hide (2001) so the controls stay up while the
                // definition popup is open.
                removeMsg(2001);
            }
        } else if (vId == R.id.dlplayer_video_top_back) {
            onBack();
        } else if (vId == R.id.dlplayer_video_error_back) {
            // Forces the mode to tiny window before onBack, so the back handling runs as if the
            // player were not full screen.
            screenMode = PlayerConstant.PlayerWindowMode.MODE_TINY_WINDOW;
            onBack();
        }
    }

    /**
     * Updates only the time text while the thumb moves; the actual seek happens in
     * onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int duration = getDuration();
        if (duration > 1) {
            // duration is divided by 1000 in integer arithmetic first, so with a duration of
            // 125500 ms and progress 500 the text shows 500 * 125 = 62500 ms.
            int iPosition = (int) (seekBar.getProgress() * (duration / progressScale));
            if (positionTv != null) {
                positionTv.setText(PlayerUtil.stringForTime(iPosition));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the progress tick so it does not move the thumb during a drag, and cancels the
        // auto-hide so the controls stay visible.
        removeMsg(MSG_UPDATE_PROGRESS);
        removeMsg(2001);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int duration = getDuration();
        if (duration > 1) {
            // Same integer scaling as onProgressChanged; a duration of 1 ms or less skips the seek
            // but still restarts the tick.
            int iPosition = seekBar.getProgress() * (duration / progressScale);
            seekTo(iPosition);
        }
        // Restarts the progress loop at once; the auto-hide is re-armed only while playing.
        sendMsg(MSG_UPDATE_PROGRESS, 0);
        if (playerState == PlayerConstant.PlayerStatus.STATE_PLAYING) {
            sendMsg(2001, 3000);
        }
    }


    /**
     * The base method runs first; then all three timer messages are cancelled, so each state
     * change starts from no pending timers and only the ones listed below are re-armed.
     */
    @Override
    protected void setStateAndMode(int status, int mode) {
        super.setStateAndMode(status, mode);
        LogUtil.i(TAG, "setStateAndMode status:" + status);
        removeMsg(2001);
        removeMsg(MSG_UPDATE_PROGRESS);
        removeMsg(MSG_SOON_PLAY);
        switch (status) {
            case PlayerConstant.PlayerStatus.STATE_ERROR:
                // Error, preparing, playing and completed states set the buffering indicator; idle
                // and paused leave it as it was.
                onBuffering(false);
                // Error, idle and preparing force the controls visible; playing and paused keep
                // the current controlHidden value.
                controlHidden = false;
                break;
            case PlayerConstant.PlayerStatus.STATE_IDLE:
                controlHidden = false;
                break;
            case PlayerConstant.PlayerStatus.STATE_PREPARING:
                onBuffering(true);
                controlHidden = false;
                break;
            case PlayerConstant.PlayerStatus.STATE_PLAYING:
                onBuffering(true);
                // 3秒后隐藏控制view
                sendMsg(2001, 3000);
                // Restarts the countdown only if the last progress tick already decided the strip
                // should show.
                if (showPlaySoon) {
                    sendMsg(MSG_SOON_PLAY, 0);
                }
                // Both playing and paused keep the one-second progress loop running; other states
                // leave it stopped because it was just cancelled.
                sendMsg(MSG_UPDATE_PROGRESS, 0);
                break;
            case PlayerConstant.PlayerStatus.STATE_PAUSED:
                sendMsg(MSG_UPDATE_PROGRESS, 0);
                break;
            case PlayerConstant.PlayerStatus.STATE_COMPLETED:
                onBuffering(false);
                break;
            default:
                break;
        }
        // applyStateMode runs for every state; updateControlState runs only for playing, paused or
        // completed while controls are not hidden, so in other states the subclass draws
        // everything in applyStateMode.
        applyStateMode(status, mode);
        boolean isShowState = status == PlayerConstant.PlayerStatus.STATE_PLAYING || status == PlayerConstant.PlayerStatus.STATE_PAUSED || status == PlayerConstant.PlayerStatus.STATE_COMPLETED;
        if (!controlHidden & isShowState) {
            updateControlState(status, mode);
        }
    }

    @Override
    public void onBufferingUpdate(BasePlayerListener basePlayer, float percent) {
        super.onBufferingUpdate(basePlayer, percent);
        if (seekBar != null) {
            // Treats percent as a fraction of 1: a value of 0.5 becomes 500, half of the 1000-unit
            // bar.
            seekBar.setSecondaryProgress((int) (percent * progressScale));
        }
        if (secondProgressBar != null) {
            secondProgressBar.setSecondaryProgress((int) (percent * progressScale));
        }
    }

    /**
     * 是否响应手势操作
     */
    private boolean isTinyGesture = false;

    /**
     * When set to true, gestures are handled outside full-window mode too, as checked in
     * isResponseGesture.
     */
    public void setTinyGesture(boolean tinyGesture) {
        isTinyGesture = tinyGesture;
    }


    /**
     * One tick of the progress loop: refreshes bars and texts, measures net speed, re-posts
     * itself, updates the play-soon strip and checks for a stall.
     */
    protected void updateProgress() {
        if (basePlayer == null) {
            LogUtil.w(TAG, "updateProgressAndText mBasePlayer is null !");
            return;
        }
        // A negative position becomes 0 and a duration of 0 or less becomes 1, so the division
        // below cannot fail.
        int iPosition = getPosition();
        int iDuration = getDuration();
        if (iPosition < 0) {
            iPosition = 0;
        }
        if (iDuration <= 0) {
            iDuration = 1;
        }
        // The long cast stops the multiply from overflowing int: 30000 ms of a 120000 ms video
        // gives 30000 * 1000 / 120000 = 250.
        long pos = iPosition * (long) progressScale / iDuration;
        // Any result outside 0..1000 is shown as a full bar.
        if (pos < 0 || pos > progressScale) {
            pos = progressScale;
        }
        setProgressBar((int) pos, seekBar, secondProgressBar);
        if (positionTv != null) {
            // The time text never shows a position past the duration.
            positionTv.setText(PlayerUtil.stringForTime(Math.min(iPosition, iDuration)));
        }
        if (durationTv != null) {
            durationTv.setText(PlayerUtil.stringForTime(iDuration));
        }
        // Net speed is measured only for items that are not local.
        if (!isLocalPlayerItem()) {
            getSystemPlayerNetSpeed();
            if (netSpeedTv != null) {
                netSpeedTv.setText(PlayerUtil.convertNetSpeed(cacheSize));
                // The net-speed text is set but kept hidden; the same value is what appears in the
                // loading text.
                netSpeedTv.setVisibility(GONE);
            }
            if (loadingValueTv != null) {
                loadingValueTv.setText(PlayerUtil.convertNetSpeed(cacheSize));
            }

        }
        // Re-posting here keeps the loop alive at one-second intervals until a state change or
        // release cancels it.
        sendMsg(MSG_UPDATE_PROGRESS, MSG_UPDATE_PROGRESS_TIME);
        // Recomputed on every tick, so the strip appears and disappears as the remaining time
        // enters and leaves the window.
        setShowPlaySoon(iDuration, iPosition);
        if (showPlaySoon) {
            if (playerState == PlayerConstant.PlayerStatus.STATE_PLAYING) {
                // While the strip shows and playback runs, each tick also sends an immediate
                // countdown update.
                sendMsg(MSG_SOON_PLAY, 0);
            }
            playSoonView.setVisibility(VISIBLE);
            if (getNextMediaFile() != null) {
                soonTitleTv.setText(getNextMediaFile().getPlayTitle());
            }
        } else {
            playSoonView.setVisibility(GONE);
        }
        if (playerState == PlayerConstant.PlayerStatus.STATE_PLAYING) {
            // A position unchanged since the last tick while playing counts as a stall and turns
            // the buffering indicator on; any movement turns it off.
            stalled = iPosition == super.tempPosition;
            if (stalled) {
                onBuffering(true);
            } else {
                onBuffering(false);
            }
            // A forward jump of more than 6000 ms since the previous tick calls
            // setCompleteStatus(false); the first tick after a reset is skipped because the
            // baseline is 0.
            if (super.tempPosition != 0 && iPosition - super.tempPosition > 6000) {
                setCompleteStatus(false);
            }
            // The baseline is only advanced while playing, so paused ticks keep the last playing
            // position.
            super.tempPosition = iPosition;
        }
    }

    /**
     * 是否显示将要播放
     */
    private void setShowPlaySoon(int iDuration, int iPosition) {
        // Remaining whole seconds: 600000 ms duration at 592500 ms gives 7, which shows the strip;
        // it needs 1 to 10 seconds left, full-window mode, an item that is not last and a strip
        // that was not closed.
        int videoEnd = (iDuration - iPosition) / 1000;
        showPlaySoon = videoEnd <= 10 && videoEnd >= 1 && screenMode == PlayerConstant.PlayerWindowMode.MODE_FULL_WINDOW && !lastPlayerItem
                && !playSoonClosed;
    }

    /**
     * 处理网速
     */
    private int lastNetSpeed = 0;

    private void getSystemPlayerNetSpeed() {
        // For a player type of 3, the received-bytes count for this app is sampled each tick and
        // the difference from the previous sample becomes cacheSize.
        if (basePlayer != null && basePlayer.getBasePlayerType() == 3) {
            // The first sample only records a baseline because lastNetSpeed starts at 0.
            if (lastNetSpeed > 0) {
                cacheSize = PlayerUtil.getUidRxBytes(getContext()) - lastNetSpeed;
            }
            lastNetSpeed = PlayerUtil.getUidRxBytes(getContext());
        } else {
            // For other player types, cacheSize is cleared whenever playback is not running and
            // otherwise left untouched.
            if (playerState != PlayerConstant.PlayerStatus.STATE_PLAYING) {
                cacheSize = 0;
            }
        }

    }

    private void setProgressBar(int progress, ProgressBar... progressBar) {
        for (ProgressBar bar : progressBar) {
            if (bar != null) {
                bar.setProgress(progress);
            }
        }
    }

    /**
     * Reached from the 2001 timer message; it sets controlHidden to false and asks the subclass to
     * redraw the controls for the current state and mode.
     */
    public void dismissControlView() {
        controlHidden = false;
        updateControlState(playerState, screenMode);
    }

    /**
     * Portrait layout hides the landscape-only controls and closes the switch-to-audio dialog and
     * the definition popup.
     */
    public void bottomPortrait() {
        nextBtn.setVisibility(GONE);
        captureIv.setVisibility(GONE);
        guideView.setVisibility(GONE);
        definitionTv.setVisibility(GONE);
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (videoDefinitionPop != null && videoDefinitionPop.isShowing()) {
            videoDefinitionPop.dismiss();
        }
    }

    public void bottomLandScape() {
        nextBtn.setVisibility(VISIBLE);
        // Capture shows only when the screen is unlocked and capture is enabled.
        if (!screenLocked && showCapture) {
            captureIv.setVisibility(VISIBLE);
        } else {
            captureIv.setVisibility(GONE);
        }
        // Without a PlayerViewItem, the definition button and guide are left unchanged.
        if (playerViewItem == null) {
            return;
        }
        // The definition button is only made visible here, never hidden; bottomPortrait is what
        // hides it.
        if (playerViewItem.isShowDefinition()) {
            definitionTv.setVisibility(VISIBLE);
        }
        boolean isShowGuideView = PlayerSetting.getInstance().getVideoShowGuide();
        // The guide shows each time landscape layout runs until a guide tap saves the setting as
        // false.
        if (isShowGuideView) {
            guideView.setVisibility(VISIBLE);
            onGuideShow();
        }

    }

    /**
     * 隐藏控制views并显示指定的views
     */
    protected void setVisibleViews(View... viewIds) {
        // Expects controlViews to be assigned before the call; every view in it is hidden first,
        // then only the non-null arguments are shown.
        for (View view : controlViews) {
            if (view != null) {
                view.setVisibility(GONE);
            }
        }
        if (null == viewIds) {
            return;
        }
        for (View view : viewIds) {
            if (view != null) {
                view.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * A null or empty message leaves the previous error text in place; the error container is
     * still shown alone.
     */
    public void setErrorMsg(String message) {
        if (!TextUtils.isEmpty(message)) {
            TextView msgTv = findViewById(R.id.dlplayer_video_error_msg);
            if (msgTv != null) {
                msgTv.setText(message);
            }
        }
        setVisibleViews(errorContainer);
    }

    public void setErrorMsg(int strid) {
        TextView msgTv = findViewById(R.id.dlplayer_video_error_msg);
        if (msgTv != null) {
            msgTv.setText(strid);
        }
        setVisibleViews(errorContainer);
    }

    /**
     * Removing the pending message of the same id first keeps at most one of each kind queued; a
     * delay of 0 or less posts it without delay.
     */
    protected void sendMsg(int msg, long delayMillis) {
        if (handler != null) {
            handler.removeMessages(msg);
            if (delayMillis > 0) {
                handler.sendEmptyMessageDelayed(msg, delayMillis);
            } else {
                handler.sendEmptyMessage(msg);
            }
        }

    }

    private void removeMsg(int msg) {
        if (handler != null) {
            handler.removeMessages(msg);
        }
    }

    @Override
    public void release() {
        super.release();
        LogUtil.i(TAG, "release");
        // Clearing every message and the weak reference, then nulling the field, stops the
        // progress loop and turns later sendMsg calls into no-ops.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.releaseHandler();
            handler = null;
        }
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog.release();
        }
        if (videoDefinitionPop != null) {
            videoDefinitionPop.dismiss();
            videoDefinitionPop = null;
        }
    }

    /**
     * Static with a weak reference so queued messages do not keep the view alive; it uses the
     * looper of the thread that built the view.
     */
    private static class ViewHandler extends Handler {
        WeakReference<BaseVideoPlayerViewHelp> helpRef;

        ViewHandler(BaseVideoPlayerViewHelp help) {
            helpRef = new WeakReference<>(help);
        }

        private void releaseHandler() {
            if (helpRef != null) {
                helpRef.clear();
                helpRef = null;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after release or after the view is collected are dropped.
            if (helpRef == null || helpRef.get() == null) {
                return;
            }
            BaseVideoPlayerViewHelp help = helpRef.get();
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    help.updateProgress();
                    break;
                case 2001:
                    // 隐藏控制view
                    help.dismissControlView();
                    break;
                case MSG_SOON_PLAY:
                    help.updatePlaySoonTime();
                    break;
            }
        }
    }

    /**
     * Gestures need full-window mode or the tiny-gesture flag, and are refused whenever the screen
     * is locked.
     */
    private boolean isResponseGesture() {
        if (!isTinyGesture & screenMode != PlayerConstant.PlayerWindowMode.MODE_FULL_WINDOW) {
            return false;
        }
        return !screenLocked;
    }

    /**
     * Brightness (0 to 255) and stream volume captured when a gesture begins; changes are applied
     * relative to these values.
     */
    private int tempBrightness;
    private int tempVolume;

    /**
     * Gesture type 1 is seeking, 2 brightness and 3 volume, each saving a starting value for
     * onGestureChange and onGestureEnd to offset from.
     */
    @Override
    public void onGestureBegin(int type) {
        LogUtil.i(TAG, "onGestureBegin type: " + type);
        if (!isResponseGesture()) {
            return;
        }
        if (type == 1 & hasStarted()) {
            tempPosition = getPosition();
        }
        if (type == 2) {
            // Window brightness is a 0 to 1 fraction scaled to 0 to 255; a negative value means
            // the window does not override it, so the system setting is read instead, or 0 if
            // missing.
            tempBrightness = (int) (PlayerUtil.getActivity(getContext()).getWindow().getAttributes().screenBrightness * 255);
            if (tempBrightness < 0) {
                try {
                    tempBrightness = Settings.System.getInt(getContext().getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                    tempBrightness = 0;
                }
            }
        }
        if (type == 3) {
            if (audioManager != null) {
                tempVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        }
    }


    /**
     * Stores the seek target as the stall baseline and marks the view as stalled until a later
     * tick sees the position move.
     */
    @Override
    public void seekTo(int iPosition) {
        super.seekTo(iPosition);
        super.tempPosition = iPosition;
        stalled = true;
    }

    @Override
    public void onGestureChange(int type, float percentage) {
        if (!isResponseGesture()) {
            return;
        }
        // All three helpers run, and each acts only on its own gesture type.
        gestureChangeProgress(type, percentage);
        gestureChangeBrightness(type, percentage);
        gestureChangeVolume(type, percentage);
    }

    @Override
    public void onGestureEnd(int type, float percentage) {
        // A single tap (type 5) is handled before the gesture check, so it toggles controls even
        // when locked or in a small window.
        if (type == 5) {
            singleClick();
        }
        if (!isResponseGesture()) {
            return;
        }
        if (type == 4) {
            doubleClick();
        }
        // Commits a horizontal seek: a percentage of 1.0 moves a quarter of the duration, the
        // result is clamped to 0..duration, and the start position is reset to 0.
        if (type == 1 & hasStarted()) {
            int duration = getDuration();
            if (duration <= 0) {
                return;
            }
            if (!isSeekable()) {
                return;
            }
            int iPosition = (int) (percentage * duration / 4.0f);
            tempPosition = tempPosition + iPosition;
            if (tempPosition > duration) {
                tempPosition = duration;
            }
            if (tempPosition < 0) {
                tempPosition = 0;
            }
            seekTo(tempPosition);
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
     * Previews a seek without performing it: with a 400000 ms duration and a percentage of 0.5 the
     * offset is 50000 ms, clamped so start plus offset stays within 0..duration.
     */
    private void gestureChangeProgress(int type, float percentage) {
        if (type == 1 & hasStarted()) {
            int duration = getDuration();
            if (duration <= 1) {
                return;
            }
            int iPosition = (int) (percentage * duration / 4.0f);
            if (iPosition < -tempPosition) {
                iPosition = -tempPosition;
            }
            if (iPosition > duration - tempPosition) {
                iPosition = duration - tempPosition;
            }
            showSeekProgress(iPosition, tempPosition, duration);
        }
    }

    private void gestureChangeBrightness(int type, float percentage) {
        if (type == 2) {
            WindowManager.LayoutParams lp = PlayerUtil.getActivity(getContext()).getWindow().getAttributes();
            // With a start of 128 and a percentage of 0.2, the value is 128 + 51 = 179, which
            // becomes a fraction of about 0.70 and a percent of 70 for canChangeBrightness.
            int progress = tempBrightness + (int) (255 * percentage);
            if (progress < 0) {
                progress = 0;
            }
            if (progress > 255) {
                progress = 255;
            }
            float bai = progress / 255.0f;
            //判断是否能够调节亮度
            if (canChangeBrightness((int) (bai * 100), 100)) {
                lp.screenBrightness = bai;
                PlayerUtil.getActivity(getContext()).getWindow().setAttributes(lp);
            }
        }
    }

    private void gestureChangeVolume(int type, float percentage) {
        if (type == 3) {
            if (audioManager != null) {
                int mSound = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Scales the gesture by the stream maximum: a max of 15, a start of 5 and a
                // percentage of 0.4 give 5 + 6 = 11, clamped to 0..max.
                int volume = tempVolume + (int) (mSound * percentage);
                if (volume < 0) {
                    volume = 0;
                }
                if (volume > mSound) {
                    volume = mSound;
                }
                //判断是否能够调节声音
                if (canChangeVolume(volume, mSound)) {
                    // Flags of 0 set the volume without the system volume panel.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                }
            }
        }
    }

    /**
     * A double tap calls clickPlay only when playing or paused.
     */
    private void doubleClick() {
        if (playerState == PlayerConstant.PlayerStatus.STATE_PLAYING || playerState == PlayerConstant.PlayerStatus.STATE_PAUSED) {
            clickPlay();
        }
    }

    private void singleClick() {
        if (playerState == PlayerConstant.PlayerStatus.STATE_PLAYING || playerState == PlayerConstant.PlayerStatus.STATE_PAUSED
                || playerState == PlayerConstant.PlayerStatus.STATE_COMPLETED) {
            // Toggling the flag and re-running setStateAndMode redraws the controls; while playing
            // this also re-arms the three-second hide.
            controlHidden = !controlHidden;
            setStateAndMode(playerState, screenMode);
        }
    }

    /**
     * The counter is decremented and kept at 0 or above, but the text shows the seconds actually
     * remaining from duration and position.
     */
    public void updatePlaySoonTime() {
        --playSoonCountdown;
        if (playSoonCountdown <= 0) {
            playSoonCountdown = 0;
        }
        soonTimeTv.setText(String.format(getResources().getString(R.string.dlplayer_video_play_soon_time)
                , (getDuration() - getPosition()) / 1000));
    }

    public void setShowCaptureIv(boolean show) {
        this.showCapture = show;
    }

    /**
     * Receives the error view's retry button click; it is called before the record overlay is
     * hidden.
     */
    public interface OnButtonClickListener {
        void onRetryClick();
    }

    @Override
    public void onSDVideoClick() {
    }

    @Override
    public void onHDVideoClick() {
    }

    /**
     * 横屏引导显示后回调，子类按需处理
     */
    protected void onGuideShow() {
    }

    /**
     * Checked when a horizontal gesture ends; false cancels the seek.
     */
    protected abstract boolean isSeekable();

    protected abstract boolean endVolumeGesture();

    protected abstract boolean endBrightnessGesture();

    /**
     * Receives the brightness as a percent out of 100; returning true applies it to the window.
     */
    protected abstract boolean canChangeBrightness(int percent, int max);

    /**
     * Receives the target stream volume and its maximum; returning true sets the volume.
     */
    protected abstract boolean canChangeVolume(int volume, int mSound);

    /**
     * Called at the end of every setStateAndMode, after the timers for the new state are set.
     */
    protected abstract void applyStateMode(int status, int mode);

    protected abstract void updateControlState(int status, int mode);

    /**
     * Called from the constructor through initViews, before subclass fields are initialized.
     */
    protected abstract int getLayoutId();

    /**
     * Receives the clamped offset in ms, the gesture's start position and the duration, for
     * displaying a preview only.
     */
    protected abstract boolean showSeekProgress(int progress, int tempPosition, int duration);

    @Override
    public abstract void onBuffering(boolean buffering);

}
