package com.obdera.classroom.cdelplayer.paper;

import java.util.List;

/**
 * 监听课件加载结果
 */
public interface PaperBuilderListener {
    // 获取课件成功
    void onGetPaperSuccess(String html);

    // 获取课件失败
    void onGetPaperFail();

    // 获取时间点成功
    void onTimeListSuccess(List<TimePoint> timeList);

    // 获取时间点失败
    void onTimeListFail();
}
