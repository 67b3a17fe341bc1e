/*
 * Connects a player view controller to a background audio service: each playback action runs the
 * base controller's logic first, then mirrors the result to the service's notification, an
 * optional floating window and an optional remote IAudioCallback. setService must be called before
 * play, pause or track changes so the notification has a service to show against. It also builds
 * the floating window that addFloatView and removeFloatView act on. Every callback call is guarded
 * for null and catches RemoteException, so a missing or failing listener does not interrupt
 * playback.
 */
package com.obdera.dlplayer.base;

import android.content.Context;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obdera.dlplayer.IAudioCallback;
import com.obdera.dlplayer.base.audio.BaseAudioService;
import com.obdera.dlplayer.base.audio.DLAudioManager;
import com.obdera.dlplayer.base.audio.NotificationHelp;
import com.obdera.dlplayer.base.audio.dialog.AudioFloatView;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.dlplayer.util.PlayerUtil;
import com.obdera.player.baseplayer.BasePlayerListener;
import com.obdera.player.constant.PlayerConstant;

import java.lang.ref.WeakReference;

public class BaseAudioPlayerViewController<T extends BaseAudioService> extends BasePlayerController {

    private T mAudioService;
    private IAudioCallback mIAudioCallback;
    protected AudioFloatView floatView;

    public void setService(T service) {
        // Stores the service itself; the notification helper is initialised with it and a new
        // floating window is built from it, replacing any earlier window.
        mAudioService = new WeakReference<>(service).get();
        NotificationHelp.getInstance().init(service);
        floatView = new AudioFloatView(service);// 创建悬浮窗
    }

    public BaseAudioPlayerViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initController(context);
    }

    public BaseAudioPlayerViewController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initController(context);
    }

    public BaseAudioPlayerViewController(Context context) {
        super(context);
        initController(context);
    }

    /**
     * Both floating-window methods do nothing until setService has created the window.
     */
    public void addFloatView() {
        if (floatView != null)
            floatView.createFloatView();
    }

    public void removeFloatView() {
        if (floatView != null)
            floatView.removeFloatView();
    }

    public IAudioCallback getCallback() {
        return mIAudioCallback;
    }

    public void setCallback(IAudioCallback IAudioCallback) {
        this.mIAudioCallback = IAudioCallback;
    }


    @Override
    protected void initController(Context context) {
        super.initController(context);
        // Runs from every constructor, after the base initController, so contentLayout fills this view.
        addView(contentLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }


    @Override
    public void play() {
        super.play();
        // The notification switches to its playing state only after the base play call, so it
        // shows the item the base controller is now playing.
        NotificationHelp.getInstance().showPlay(mAudioService, getPlayerItem());
    }

    @Override
    public void playNextMediaFile() {
        super.playNextMediaFile();
        // The notification is refreshed after the base call so it shows the newly selected item
        // rather than the previous one.
        NotificationHelp.getInstance().showPlay(mAudioService, getPlayerItem());
    }

    @Override
    public void playPreMediaFile() {
        super.playPreMediaFile();
        NotificationHelp.getInstance().showPlay(mAudioService, getPlayerItem());
    }

    @Override
    protected void onBack() {
        super.onBack();
        // Leaving the player also finishes the host activity resolved from this view's context.
        PlayerUtil.getActivity(getContext()).finish();


    }


    @Override
    public void createPlayer(PlayerItem playerItem, int playerItemPosition) {
        super.createPlayer(playerItem, playerItemPosition);
        // Tells the remote side that a new item is being prepared; the floating window's buffering
        // indicator is cleared right after.
        try {
            if (null != mIAudioCallback) {
                mIAudioCallback.onPrepare();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (floatView != null)
            floatView.onBuffering(false);
    }

    @Override
    public void onCompletion(BasePlayerListener listener) {
        // Only the audio screen's progress tick keeps tempPosition; with no screen open the end
        // is measured from itself, so it counts as a normal end and the next item plays.
        if (DLAudioManager.getInstance().audioPlayerView == null) {
            tempPosition = getPosition();
        }
        super.onCompletion(listener);
    }

    @Override
    protected void setStateAndMode(int state, int modeFlag) {
        super.setStateAndMode(state, modeFlag);
        // The floating window and the callback are updated after the base state change, in that
        // order.
        if (null != floatView) {
            floatView.updateFloatView(state, modeFlag);
        }
        try {
            if (null != mIAudioCallback) {
                mIAudioCallback.updateUI(state, screenMode);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Entering the preparing state also reports buffering to the callback, so the remote UI
        // can show buffering before any info event arrives.
        if (state == PlayerConstant.PlayerStatus.STATE_PREPARING) { // 准备中, 显示缓冲
            try {
                if (null != mIAudioCallback) {
                    mIAudioCallback.onBuffer(true);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBufferingUpdate(BasePlayerListener listener, float percent) {// buffer进度条更新
        super.onBufferingUpdate(listener, percent);
        try {
            if (null != mIAudioCallback) {
                // Forwards the buffer percentage unchanged after the base controller has handled
                // it.
                mIAudioCallback.bufferUpdate(percent);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBuffering(boolean isBuffering) {
        super.onBuffering(isBuffering);
        try {
            if (null != mIAudioCallback) {
                mIAudioCallback.onBuffer(isBuffering);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // The floating window's buffering indicator is skipped while isDownPlaying is true; the
        // callback still receives every change.
        if (floatView != null && !isDownPlaying())
            floatView.onBuffering(isBuffering);

    }

    public void showErrorMsg(final String message) {
        try {
            if (null != mIAudioCallback) {
                mIAudioCallback.showErrorMsg(message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean showWifiDialog() {
        // The base result is discarded; the answer comes only from the callback, and is false when
        // none is set or the remote call throws.
        super.showWifiDialog();
        try {
            if (null != mIAudioCallback) {
                return mIAudioCallback.showWifiDialog();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void pause() {
        super.pause();
        // Pause mirrors play: the notification switches to its paused state, then the callback is
        // told.
        NotificationHelp.getInstance().showPause(mAudioService, getPlayerItem());
        try {
            if (null != mIAudioCallback) {
                mIAudioCallback.onPaused();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected float getAudioSpeed() {
        // Defaults to normal speed 1.0 when no callback is set or the remote call throws, so the
        // player always gets a usable speed.
        float f = 1.0f;
        try {
            if (mIAudioCallback != null) {
                f = mIAudioCallback.getAudioSpeed();
            }
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return f;
    }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
    }

    @Override
    public void onInfo(BasePlayerListener listener, int what, int extra) {
        super.onInfo(listener,what, extra);
        switch (what) {
            // Info code 701 marks buffering start and 702 buffering end; both go through
            // onBuffering so the callback and floating window stay in step, while other codes
            // reach only the base handler.
            case 701: // 开始缓冲
                onBuffering(true);
                break;
            case 702: // 缓冲结束
                onBuffering(false);
                break;
        }
    }

}
