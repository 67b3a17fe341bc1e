/*
 * Declares the callbacks a player sends to its host: creation, speed and seek events, play, pause,
 * retry, errors, state saving, play URL lookup, status and screen mode changes, and previous/next
 * moves. Video-only events live in the nested IVideo.
 */
package com.obdera.dlplayer.listener;

import com.obdera.dlplayer.domain.PlayerItem;

public interface IPlayerStateListener {

    void createPlayer(PlayerItem playerItem, int pauseTime);

    void onSpeedSet(int playType, float speed);

    void onSeekComplete(int playType, float speed);

    /**
     * @param seek 用于当前时间
     */
    void onPlay(int playType, int seek, float speed);

    void onPrepared();

    void onPlayPause();

    void onRetryPlay();

    void onPlayerError(int code, int type);

    void onSaveInstanceState();

    /**
     * 获取播放地址
     */
    void onGetTargetPlayUrl(PlayerItem playerItem);

    void onPlayerStatus(int playerStatus);

    void onPlayerScreenMode(int screenMode);

    void onNext();

    void onPrev();

    interface IVideo {
        void onScreenShot(String base64);

        void onVideoPlayerError(int code, int type);

        void onSwitchToAudio();
    }


}
