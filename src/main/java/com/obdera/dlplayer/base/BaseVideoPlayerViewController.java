/*
 * Video player view that puts a black render container inside the content layout, attaches a
 * render surface once media is prepared, and turns orientation, back key, phone, audio-focus and
 * window-focus events into window-mode changes or pause and play calls. Building the controller
 * and creating a player both stop the audio player and remove its float view first, so video never
 * plays alongside it. The render view is rebuilt on each preparedMedia that has an item and a
 * player, and it is torn down on release. setAspectRatio and setVideoRotation do nothing until a
 * render view exists. screenMode, playerState and basePlayer come from the parent controller and
 * are shared with it.
 */
package com.obdera.dlplayer.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.obdera.dlplayer.PlayerSetting;
import com.obdera.dlplayer.base.audio.DLAudioManager;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.dlplayer.listener.IPlayerController;
import com.obdera.dlplayer.listener.IPlayerStateListener;
import com.obdera.dlplayer.util.PlayerUtil;
import com.obdera.player.baseplayer.BasePlayerListener;
import com.obdera.player.constant.PlayerConstant;
import com.obdera.player.util.LogUtil;
import com.obdera.player.view.IRenderView;
import com.obdera.player.view.SurfaceRenderView;
import com.obdera.player.view.TextureRenderView;

/**
 * 功能: 播放器控制,负责大屏幕，转场，弹出窗播放设置
 */
public class BaseVideoPlayerViewController extends BasePlayerController
        implements IPlayerController.IVideoController {
    private static final String TAG = "BaseVideoPlayerViewController";
    /**
     * Current surface view. It is null before the first preparedMedia that has both an item and a
     * player, and null again after removeRenderView.
     */
    protected IRenderView renderView;
    /**
     * Added once in initController and emptied on every rebuild, so it holds at most one render
     * view.
     */
    private FrameLayout renderViewContainer;// 父布局
    /**
     * When true, back in full window finishes the activity instead of rotating, and portrait
     * requests in switchWindowMode are not applied.
     */
    protected boolean banRotate = false;//禁止旋转
    /**
     * Last known window focus. onPrepared pauses when it is false, and audio focus gain resumes
     * only when it is true.
     */
    protected boolean windowFocused; //窗口焦点
    /**
     * While true, onBack and switchWindowMode return at once. Nothing in this class sets it.
     */
    protected boolean screenLocked = false;//是否锁屏
    protected IPlayerStateListener.IVideo videoStateListener;//回调


    public void setIVideoStateListener(IPlayerStateListener.IVideo videoStateListener) {
        this.videoStateListener = videoStateListener;
    }


    public BaseVideoPlayerViewController(Context context) {
        super(context);
        this.initController(context);
    }

    public BaseVideoPlayerViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initController(context);
    }

    public BaseVideoPlayerViewController(Context context, AttributeSet paramAttributeSet,
                                         int paramInt) {
        super(context, paramAttributeSet, paramInt);
        this.initController(context);
    }

    @Override
    protected void initController(Context context) {
        // 播放视频时候，需要关闭后台声音的焦点控制播放器和音频播放器的焦点变化

        super.initController(context);
        // Stopping audio here, as well as in createPlayer, means a video view that is only built
        // already silences the background audio player.
        stopAudioPLayer(context);
        renderViewContainer = new FrameLayout(context);
        renderViewContainer.setBackgroundColor(Color.BLACK);
        // contentLayout comes from the parent. The container fills it, and the content layout in
        // turn fills this view.
        contentLayout.addView(renderViewContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(contentLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

    }

    /**
     * 创建播放器必须调用 切记
     * <pre>
     *  需要做的情况
     *      1 停止音频播放器播放
     *      2 移除音频弹幕
     *      3 设置视频模式
     * </pre>
     *
     * @param item
     */
    @Override
    public void createPlayer(PlayerItem item, int playerType) {
        // The parent creates the player first. Audio is then stopped and the saved ratio applied,
        // but renderView is built only in preparedMedia, so this setAspectRatio call can just log
        // and return.
        super.createPlayer(item, playerType);
        //防止多个播放器同时播放 造成OpenSL ES output error: SL_RESULT_CONTENT_UNSUPPORTED
        stopAudioPLayer(getContext());
        setAspectRatio(PlayerSetting.getInstance().getAspectRatio());
    }

    /**
     * 防止多个播放器同时播放
     * <p>
     * 问题：
     * OpenSL ES output error: SL_RESULT_CONTENT_UNSUPPORTED
     * <p>
     * 打开视频播放时候，关闭声音播放器
     *
     * @param context
     */
    private void stopAudioPLayer(Context context) {
        // Both steps go through the DLAudioManager singleton: the float view is removed first,
        // then the audio service is stopped with the given context.
        DLAudioManager.getInstance().removeFloatView();
        DLAudioManager.getInstance().stopAudioService(context);
    }


    public void setMultiWidowShow(boolean isMulti) {
        // Leaving split screen in full window requests landscape, then restores the saved ratio.
        // Entering split screen forces ratio 2, which setAspectRatio also stores in PlayerSetting
        // when a render view exists, so the saved ratio is overwritten.
        if (!isMulti) {
            // 非分屏模式，全屏(11)时切换
            if (PlayerConstant.PlayerWindowMode.MODE_FULL_WINDOW == screenMode) {
                // With useSensor false, switchWindowMode returns early if system auto-rotate is
                // off.
                switchWindowMode(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, Boolean.FALSE);
            }
            setAspectRatio(PlayerSetting.getInstance().getAspectRatio());
        } else {
            //分屏模式
            PlayerUtil.multiWindow(getContext());
            setAspectRatio(2);
        }
    }

    private void addRenderView(final Context context) {
        LogUtil.i(TAG, "addRenderView");
        // Drops any earlier surface first, so repeated preparedMedia calls never stack render
        // views.
        removeRenderView();
        renderView = playerFactory.getRenderView(context, true);
        renderView.addRenderCallback(new IRenderView.IRenderCallback() {
            @Override
            public void onSurfaceCreated(IRenderView renderView2, int width, int height) {
                if (renderView2 instanceof SurfaceRenderView) {
                    renderView2.getSurfaceHolder().setFormat(PixelFormat.RGBA_8888);
                }

                if (renderView2 instanceof TextureRenderView) {
                    ((TextureRenderView) renderView2.getView()).setOpaque(Boolean.FALSE);
                }
                // basePlayer may still be null when the surface arrives. In that case no surface
                // is bound in this callback.
                if (basePlayer != null) {
                    renderView2.setSurface(basePlayer);
                }
                // The screen is kept on while a surface exists and released again in
                // onSurfaceDestroyed.
                PlayerUtil.keepScreenOnOrOff(context, Boolean.TRUE);
            }


            @Override
            public void onSurfaceChanged(IRenderView renderView, int format, int width, int height) {

            }

            @Override
            public void onSurfaceDestroyed(IRenderView renderView) {
                if (renderView instanceof SurfaceRenderView) {
                    if (basePlayer != null) {
                        // Only the surface variant detaches the display. For a texture view, only
                        // keep-screen-on is cleared.
                        basePlayer.setDisplay(null);
                    }
                }
                PlayerUtil.keepScreenOnOrOff(context, Boolean.FALSE);
            }

        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        renderViewContainer.addView(renderView.getView(), layoutParams);
        // Re-applies the saved ratio now that renderView is set, because calls made before this
        // point were dropped.
        setAspectRatio(PlayerSetting.getInstance().getAspectRatio());
    }

    private void removeRenderView() {
        LogUtil.i(TAG, "removeRenderView");
        // The container is emptied before the old view is released, so the released view is no
        // longer shown.
        renderViewContainer.removeAllViews();
        if (renderView != null) {
            renderView.removeRenderCallback();
            renderView.release();
            renderView = null;
        }
    }

    @Override
    public void preparedMedia() {
        super.preparedMedia();
        // Without an item or a player, no render view is built and renderView keeps its earlier
        // value.
        if (playerItem != null && basePlayer != null) {
            /**
             * surfaceCreate->stop->prepare-start->Back->surfaceDestroy->finish
             */
            addRenderView(getContext());//在准备阶段才添加渲染视图
        }
    }

    @Override
    public void onPrepared(BasePlayerListener listener) {
        super.onPrepared(listener);
        // If media becomes ready while the window has no focus, for example after the user left
        // during loading, playback is paused at once.
        if (!windowFocused) {
            pause();
        }
    }

    @Override
    public void onError(BasePlayerListener basePlayer, int what, int extra) {
        super.onError(basePlayer, what, extra);
        /**
         * 把播放器的错误弹框消除，使用上层传来的错误弹框(便于使用)
         */
        if (videoStateListener != null) {
            // The error codes are passed on to the listener unchanged.
            videoStateListener.onVideoPlayerError(what, extra);
        }
    }

    @Override
    public void release() {
        super.release();
        // The render view is torn down only after super.release() has run.
        removeRenderView();
    }


    @Override
    public void enterWindowFullscreen() {
        LogUtil.i(TAG, "enterWindowFullscreen");
        // 10: 小窗模式
        if (screenMode != PlayerConstant.PlayerWindowMode.MODE_TINY_WINDOW) {
            LogUtil.w(TAG, "enterWindowFullscreen no need do fullscreen!");
            return;
        }
        // 11: 全屏模式
        setStateAndMode(playerState, PlayerConstant.PlayerWindowMode.MODE_FULL_WINDOW);
    }

    @Override
    public void quitWindowFullscreen() {
        LogUtil.i(TAG, "quitWindowFullscreen");
        // Any mode other than tiny is set back to tiny, including full.
        if (screenMode == PlayerConstant.PlayerWindowMode.MODE_TINY_WINDOW) {
            LogUtil.w(TAG, "quitWindowFullscreen no need quit fullscreen!");
            return;
        }
        setStateAndMode(playerState, PlayerConstant.PlayerWindowMode.MODE_TINY_WINDOW);
    }


    @Override
    protected void onBack() {
        super.onBack();
        // When screenLocked is true, back does nothing more here, after super.onBack has run.
        if (screenLocked) {
            return;
        }
        // In full window with rotation allowed, back takes the sensor path: switchWindowMode turns
        // full window into a portrait request and quits fullscreen. In every other case the host
        // activity is finished.
        if (screenMode == PlayerConstant.PlayerWindowMode.MODE_FULL_WINDOW && !banRotate) {
            switchWindowMode(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, Boolean.TRUE);
        } else {
            PlayerUtil.getActivity(getContext()).finish();
        }
    }

    /**
     * Maps an orientation to a requested activity orientation and a window mode. With useSensor,
     * the argument is replaced: outside full window it becomes landscape, and in full window it
     * becomes portrait unless banRotate keeps the given value. Example: onSensor with reverse
     * landscape, auto-rotate on and tiny mode requests reverse landscape and enters full window.
     */
    protected void switchWindowMode(int orientation, boolean useSensor) {
        LogUtil.i(TAG, "switchWindowMode");

        if (screenLocked) {
            LogUtil.i(TAG, "switchWindowMode !isReadyTouch() or lockscreen~");
            return;
        }
        // Calls with useSensor false need system auto-rotate to be on. Calls with true, such as
        // the one from onBack, skip this check.
        if (!PlayerUtil.isAutoRotateOn(getContext()) & !useSensor) {
            LogUtil.i(TAG, "switchWindowMode !isAutoRotateOn()");
            return;
        }

        if (useSensor) {
            if (PlayerConstant.PlayerWindowMode.MODE_FULL_WINDOW != screenMode) {
                LogUtil.i(TAG, "SCREEN_ORIENTATION_SENSOR_LANDSCAPE");
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;// 横屏
            } else {
                LogUtil.i(TAG, "SCREEN_ORIENTATION_PORTRAIT");
                orientation = banRotate ? orientation : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }

        // Portrait is skipped while banRotate is true. Reverse portrait is always skipped.
        if ((orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) && !banRotate) {
            PlayerUtil.getActivity(getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            quitWindowFullscreen();
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            PlayerUtil.getActivity(getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            enterWindowFullscreen();
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            // 反向竖屏，不响应
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // 全屏切换标识
            PlayerUtil.getActivity(getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            enterWindowFullscreen();
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            // 全屏切换标识
            PlayerUtil.getActivity(getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            enterWindowFullscreen();
        }
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        // Without a render view, the ratio is neither applied nor saved.
        if (renderView == null) {
            LogUtil.w(TAG, "setAspectRatio iRenderView is null, return !");
            return;
        }
        LogUtil.i(TAG, "setAspectRatio aspectRatio: " + aspectRatio);
        // Saved globally so later render views, createPlayer and split-screen exit reuse the last
        // ratio chosen.
        PlayerSetting.getInstance().setAspectRatio(aspectRatio);
        renderView.setAspectRatio(aspectRatio);
    }

    @Override
    public void setVideoRotation(int degree) {
        if (renderView == null) {
            LogUtil.w(TAG, "setVideoRotation iRenderView is null, return !");
            return;
        }
        renderView.setVideoRotation(degree);
    }

    public void setBanRotate(boolean banRotate) {
        this.banRotate = banRotate;
    }

    @Override
    public void onVideoSizeChanged(BasePlayerListener basePlayer, int width, int height) {
        super.onVideoSizeChanged(basePlayer, width, height);
        if (renderView != null) {
            // The size is forwarded only if a render view exists. Sizes reported before that are
            // not kept by this class.
            renderView.setVideoSize(width, height);
        }
        LogUtil.i(TAG, "onVideoSizeChanged size: " + width + "," + height);
    }

    @Override
    public void onBufferingUpdate(BasePlayerListener basePlayer, float percent) {
        super.onBufferingUpdate(basePlayer, percent);
    }

    @Override
    public void onSensor(int orientation) {
        super.onSensor(orientation);
        // Sensor events pass useSensor false, so they take effect only with auto-rotate on and the
        // screen unlocked.
        switchWindowMode(orientation, Boolean.FALSE);
    }

    @Override
    public void onPhoneState(int state) {
        // Ringing pauses. Idle reapplies the current window focus through handleWindowFocus.
        // Off-hook and any other state do nothing.
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                pause();
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                handleWindowFocus(windowFocused);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAudioFocusChange(int i) {
        LogUtil.i(TAG, "onAudioFocusChange: " + i);
        // Only permanent loss pauses; transient loss codes fall to the default branch. Gain
        // resumes only when the window has focus and the user did not pause by hand.
        switch (i) {
            case AudioManager.AUDIOFOCUS_LOSS:
                pause();
                break;
            case AudioManager.AUDIOFOCUS_GAIN://获得焦点
                if (windowFocused && !manualPause) {
                    play();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Stored before handling, so onPrepared, phone idle and audio focus gain see the new
        // value.
        windowFocused = hasFocus;
        handleWindowFocus(hasFocus);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        super.onSaveInstanceState();
        // Pauses before the state is saved. The parent's saved state is what gets returned.
        if (isPlaying()) {
            pause();
        }
        return super.onSaveInstanceState();
    }
}
