package com.obdera.dlplayer.base.video;

import com.obdera.dlplayer.domain.PlayerViewItem;

/**
 * 功能：视频播放内各个View的设置接口
 */
public interface IPlayerViewConfig {
    /**
     * 实现该接口方法, 实现播放器View的设置
     * @param playerViewConfigItem 播放器设置
     */
    void setPlayerViewConfigItem(PlayerViewItem playerViewConfigItem);
}
