/*
 * Declares the operations a player implementation exposes: setup, loading, start, pause, stop,
 * reset and release, seeking or starting from a position in milliseconds, display sizing and
 * playback speed.
 */
package com.obdera.baseplayer;

/**
 * 播放器的操作接口
 */
public interface BasePlayerInterface {

    /**
     * 开始播放
     */
    void start();

    /**
     * 暂停
     */
    void pause();

    /**
     * 停止
     */
    void stop();

    /**
     * 释放播放器
     */
    void release();

    /**
     * 跳到msec毫秒
     */
    void seek(int msec);

    /**
     * 从position毫秒开始播放
     */
    void startPlayer(int position);

    /**
     * 初始化播放器
     */
    void initMediaPlayer();

    /**
     * 设置视频显示大小
     */
    void setVideoSize(int videoWidth, int videoHeight, int allHeight);

    /**
     * Sizes the video from width and height only, whereas setVideoSize also takes an overall
     * height.
     */
    void setAllVideoSize(int videoWidth, int videoHeight);

    /**
     * 设置播放倍速
     */
    void setPlaySpeed(float speed);

    /**
     * 加载媒体地址
     */
    void LoadMedia(String url);

    /**
     * 重置
     */
    void reset();
}
