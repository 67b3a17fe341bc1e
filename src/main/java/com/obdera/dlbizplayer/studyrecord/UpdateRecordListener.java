package com.obdera.dlbizplayer.studyrecord;

/**
 * Reports the player's current position and speed when asked.
 */
public interface UpdateRecordListener {
    /**
     * 更新当前播放的位置
     *
     * @return long
     */
    long onUpdateCurrentPosition();

    /**
     * 更新视频播放的速度
     *
     * @return float
     */
    float onUpdateSp();
}
