package com.obdera.dlbizplayer.paper.listener;

import com.obdera.dlbizplayer.paper.entity.TimePoint;

import java.util.List;

/**
 * 类描述：讲义相关回调监听<br>
 */
public interface DLPaperListener{
    /**
     * 讲义转化HTML成功
     *
     * @param html 讲义html
     */
    void onGetPaperSuccess(String html);

    /**
     * 讲义转化HTML失败
     */
    void onGetPaperFail();

    /**
     * 讲义时间列表成功
     *
     * @param timePointList List列表<TimePoint>
     */
    void onTimeListSuccess(List<TimePoint> timePointList);

    /**
     * 时间列表获取失败
     */
    void onTimeListFail();

    /**
     * 更新播放时间
     *
     * @param position 播放时间
     */
    void onUpdatePlayPosition(long position);


    /**
     * 显示自定义信息
     *
     * @param msg 信息
     */
    void onShowPaperMsg(String msg);

    /**
     * 页面释放
     */
    void onRelease();

    /**
     * 回调讲义下载路径
     *
     * @param path String
     */
    void onDownloadPath(String path);

    /**
     * 讲义页点击的监听，目前是用于同步播放器时间的
     */
    interface ClickPaperListener {

        /**
         * 同步播放器时间
         *
         * @param lastSecond 同步到的时间（毫秒）
         */
        void onSyncPlayer(int lastSecond);
    }


}
