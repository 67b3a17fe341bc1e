package com.obdera.dlplayer.base.video;

/**
 * 视频设置监听
 */
public interface IVideoSettingListener {
    /**
     * 切换到系统播放器
     * @return true : 该回调已处理
     *         false : 该回调由调用者处理
     */
    boolean onSystemPlayerCallback();

    /**
     * 切换到软解播放器
     * @return true : 该回调已处理
     *         false : 该回调由调用者处理
     */
    boolean onSoftPlayerCallback();

    /**
     * 设置倍速
     * @param speed 倍速
     * @return true : 该回调已处理
     *         false : 该回调由调用者处理
     */
    boolean onSpeedSetCallback(float speed);

    /**
     * 设置画面
     * @param aspectRatio 宽高比
     * @return true : 该回调已处理
     *         false : 该回调由调用者处理
     */
    boolean onAspectRatioSetCallback(int aspectRatio);
}
