package com.obdera.dlbizplayer.paper.listener;

import com.obdera.dlbizplayer.paper.PaperException;
import com.obdera.dlbizplayer.paper.entity.TimePoint;

import java.util.List;

/**
 * 类描述：讲义相关回调监听<br>
 */
public interface DLPaperStatusListener {

    /**
     * 设置时间列表
     *
     * @param timeList List<TimePoint>
     */
    void onSetTimeList(List<TimePoint> timeList);

    /**
     * 异常回调
     *
     * @param paperException PaperException
     */
    void onDispatchPaperException(PaperException paperException);
}
