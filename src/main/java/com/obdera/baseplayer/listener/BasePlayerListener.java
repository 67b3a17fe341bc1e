package com.obdera.baseplayer.listener;

/**
 * 播放器回调
 */
public interface BasePlayerListener {

    /**
     * 准备完成
     */
    void onPrepared();

    /**
     * 开始播放
     */
    void onPlayStart();

    /**
     * seek完成
     */
    void onSeekComplete();

    /**
     * 播放出错，what为错误码
     */
    boolean onError(int what);

    /**
     * 每秒的进度更新
     */
    boolean onUpdate();

    /**
     * 播放完成，接着播下一个
     */
    void onCompletionNext();

    /**
     * 缓冲进度
     */
    void onBufferingUpdate(int percent);

    /**
     * 等待缓冲
     */
    void onBufferWait();
}
