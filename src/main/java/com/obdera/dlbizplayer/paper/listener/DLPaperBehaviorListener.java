package com.obdera.dlbizplayer.paper.listener;

import com.obdera.dlbizplayer.paper.weight.DLPaperView;

/**
 * 功能说明：-----Android客户端统一行为监听------<br>
 */
public interface DLPaperBehaviorListener {
    /**
     * 查看讲义图片
     *
     * @param view         讲义PaperView
     * @param relativePath 图片相对地址
     */
    void openImg(DLPaperView view, String relativePath);
}
