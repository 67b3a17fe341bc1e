/*
 * Declares the control surface of a player: playback state changes, seeking, moving between items
 * of a play list, speed, position and duration queries, and system stream volume and mute.
 * Video-only display operations sit in the nested IVideoController, so a class can offer playback
 * control without them.
 */
package com.obdera.dlplayer.listener;

import com.obdera.dlplayer.domain.PlayerItem;

public interface IPlayerController {
    void stop();

    void release();

    void play();

    void pause();

    void clickPlay();

    void seekTo(int progress);

    /**
     * 上一个播放
     */
    void playPreMediaFile();

    /**
     * 下一个播放
     */
    void playNextMediaFile();

    void setSpeed(float speed);

    float getSpeed();

    int getDuration();

    int getPosition();

    /**
     * 播放器的状态
     */
    int getPlayStatus();

    PlayerItem getPlayerItem();

    /**
     * 当前是否是播放列表的最后一个
     */
    boolean isLastPlayerItem();

    /**
     * 当前是否是播放列表的第一个
     */
    boolean isFirstPlayerItem();


    /**
     * 返回系统音量的当前值
     *
     * @param streamType 音频流类型
     */
    int getStreamVolume(int streamType);

    /**
     * @param streamType 音频流类型
     * @param index      音量值
     * @param flag       音量调节的标志位
     */
    void setStreamVolume(int streamType, int index, int flag);

    int getStreamMaxVolume(int streamType);

    boolean setMute(boolean state);

    /**
     * A nested interface is implicitly static, so a class can implement this one without
     * implementing IPlayerController.
     */
    interface IVideoController {
        /**
         * 设置宽高比
         */
        void setAspectRatio(int aspectRatio);

        /**
         * 设置画面旋转方向
         */
        void setVideoRotation(int degree);

        /**
         * 进入全屏
         */
        void enterWindowFullscreen();


        /**
         * 退出全屏
         */
        void quitWindowFullscreen();
    }


}
