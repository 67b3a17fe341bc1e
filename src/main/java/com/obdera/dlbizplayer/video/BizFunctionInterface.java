/*
 * Callbacks for player actions on a PlayerItem, such as chapter selection, rating, buying, sharing
 * and audio switching, plus capture, which receives a URL string.
 */
package com.obdera.dlbizplayer.video;

import com.obdera.dlplayer.domain.PlayerItem;

public interface BizFunctionInterface {
    // 章节列表点击
    public void clickChapter(PlayerItem playerItem);
    // 评价
    public void evaluate(PlayerItem playerItem);
    // 购买
    public void buy(PlayerItem playerItem);
    // 分享
    public void share(PlayerItem playerItem);
    // 切换音频
    public void switchAudio(PlayerItem playerItem);
    // 截图
    public void capture(String url);
}
