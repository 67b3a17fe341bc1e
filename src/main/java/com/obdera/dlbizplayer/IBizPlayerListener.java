/*
 * Callbacks through which player components report playback events: target URL changes, player
 * creation at a start position, play/pause toggles, position updates, handout time points, screen
 * mode, and next/previous requests.
 */
package com.obdera.dlbizplayer;

import com.obdera.dlbizplayer.paper.entity.TimePoint;
import com.obdera.dlplayer.domain.PlayerItem;

import java.util.List;

/**
 * 播放器相关交互的接口定义
 */

public interface IBizPlayerListener {

    interface ICurrentState {
        /**
         * 当前播放视频地址变化
         */
        void onGetTargetPlayUrl(PlayerItem nextOrPreUrl);
        /**
         * 创建播放器
         */
        void createPlayer(PlayerItem playerItem, int currentPosition);
        /**
         * 播放暂停状态切换
         */
        void onPlayPause();
        /**
         * 更新播放当前时间点
         */
        void onUpdatePlayPosition(int currentPosition);
        /**
         * 获取讲义时间点列表
         */
        void onGetPaperTimePoints(List<TimePoint> timePointList);
        /**
         * 播放器当前所处播放模式，全屏或半屏
         */
        void onPlayerScreenMode(int screenMode);

        /**
         * Unlike onGetTargetPlayUrl, the next and previous callbacks carry no PlayerItem.
         */
        void onNext();

        void onPrev();
    }




}
