package com.obdera.dlplayer.base.video;

/**
 * 功能：视频顶部条点击事件接口
 */
public interface IVideoTopBarListener {
    /**
     * 更多的按钮
     * @return true : 该回调已处理
     *         false : 该回调由调用者处理
     */
    boolean onTopMoreClick();

    /**
     * 切换到音频的按钮
     * @return true : 该回调已处理
     *         false : 该回调由调用者处理
     */
    boolean onSwitchToAudioClick();
}
