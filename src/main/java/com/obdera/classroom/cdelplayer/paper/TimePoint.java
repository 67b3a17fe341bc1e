package com.obdera.classroom.cdelplayer.paper;

/**
 * 讲义时间点（秒），与 com.obdera.dlbizplayer.paper.entity.TimePoint 相同
 */
public class TimePoint extends com.obdera.dlbizplayer.paper.entity.TimePoint {
}
