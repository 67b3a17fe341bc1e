package com.obdera.dlbizplayer.audio;

import android.content.Intent;

import com.obdera.dlbizplayer.IBizPlayerListener;
import com.obdera.dlplayer.base.audio.BaseAudioService;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.player.util.LogUtil;

import java.util.List;

/**
 * 描述：业务音频播放服务
 */
public class DLAudioService extends BaseAudioService implements IBizPlayerListener {

    private static final String TAG = "DLAudioService";
    public BizAudioPlayerManager mBizAudioPlayerManager;

    /**
     * The manager is a process-wide singleton, so every service instance drives the same manager.
     */
    public DLAudioService() {
        mBizAudioPlayerManager = BizAudioPlayerManager.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i(TAG, "onCreate");
        // player is available only after super.onCreate(), so this must stay after it.
        mBizAudioPlayerManager.setPlayerController(player);
        mBizAudioPlayerManager.setIBizPlayerListener(this);
    }

    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "onDestroy");
        // The record manager is ended before the release. The field is then nulled, so
        // onTaskRemoved and later calls skip this block.
        if (mBizAudioPlayerManager != null) {
            mBizAudioPlayerManager.releaseController();
            mBizAudioPlayerManager.onRelease();
            mBizAudioPlayerManager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LogUtil.d(TAG, "onTaskRemoved: ");
        // The reference is kept here, so onDestroy releases the manager a second time.
        if (mBizAudioPlayerManager != null) {
            LogUtil.d(TAG, "onTaskRemoved: mBizAudioPlayerManager != null");
            mBizAudioPlayerManager.releaseController();
            mBizAudioPlayerManager.onRelease();
        }
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void setPlayerItems(List<PlayerItem> playerItems, int position) {
        // Play data goes through the manager once the player exists (made in onCreate); the
        // manager creates the player itself, so the base method is not called as well. A null
        // list or an out-of-range position is skipped silently.
        if (!isPlayerNull()) {
            if (playerItems != null && position >= 0 && position < playerItems.size()) {
                mBizAudioPlayerManager.setPlayData(playerItems, playerItems.get(position));
            }
        }
    }
}
