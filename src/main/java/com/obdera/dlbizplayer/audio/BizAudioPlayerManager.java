/*
 * Holds the single audio-player manager that the audio service binds its player controller to, and
 * adds audio-specific steps on top of the shared base manager. Before play and pause it notifies
 * the controller's remote callback (prepare, paused) and then hands over to the base logic. The
 * system and soft player choices each map to a player-type value passed to changePlayerType.
 * releaseController disposes the record manager; the service calls it before onRelease when it
 * shuts down or its task is removed.
 */
package com.obdera.dlbizplayer.audio;

import android.os.RemoteException;

import com.obdera.dlbizplayer.BaseBizPlayerManager;
import com.obdera.dlplayer.PlayerSetting;
import com.obdera.dlplayer.base.BaseAudioPlayerViewController;

/**
 * 描述：音频播放业务管理器
 */
public class BizAudioPlayerManager extends BaseBizPlayerManager<BaseAudioPlayerViewController> {


    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialisation makes that creation happen once even across threads.
     */
    private static final class ManagerHolder {
        private static final BizAudioPlayerManager BIZ_AUDIO_PLAYER_MANAGER = new BizAudioPlayerManager();
    }

    private BizAudioPlayerManager() {
        super();
    }

    public static BizAudioPlayerManager getInstance() {
        return ManagerHolder.BIZ_AUDIO_PLAYER_MANAGER;
    }

    @Override
    public void setPlayerController(BaseAudioPlayerViewController mPlayerController) {
        super.setPlayerController(mPlayerController);
    }

    @Override
    public void setSystemPlayer() {
        changePlayerType(1);
    }

    @Override
    public void setSoftPlayer() {
        // The soft player type is not fixed here but read from PlayerSetting on each call.
        changePlayerType(PlayerSetting.getInstance().getAudioPlayerType());
    }

    @Override
    public void onSpeedSet(int mSpeedNormal, float speed) {
        super.onSpeedSet(mSpeedNormal, speed);
    }

    @Override
    public void onPlay(int mCurrentPlayIndex, int position, float speed) {
        // The callback is told before the base play logic runs; a RemoteException is only logged,
        // so playback still starts.
        if (isPlayerControllerNotNull() && getPlayerController().getCallback() != null) {
            try {
                getPlayerController().getCallback().onPrepare();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        super.onPlay(mCurrentPlayIndex, position, speed);
    }

    @Override
    public void onPlayPause() {
        if (isPlayerControllerNotNull() && getPlayerController().getCallback() != null) {
            try {
                getPlayerController().getCallback().onPaused();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        super.onPlayPause();
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    void releaseController() {
        // Disposes the inherited recordManager when one exists; releasing the player itself is
        // left to onRelease.
        if (recordManager != null) {
            recordManager.disposeEnd();
        }
    }

    @Override
    public void onUpdatePlayPosition(int position) {
    }
}
