/*
 * Receives BizVideoTopBar clicks. Buy and share get the current PlayerItem, and chapter gets the
 * title view.
 */
package com.obdera.dlbizplayer.video;

import android.widget.TextView;

import com.obdera.dlplayer.domain.PlayerItem;

public interface IBizVideoTopBarListener {
    void onEvaluateClick();
    void onBuyClick(PlayerItem playerItem);
    void onChapterClick(TextView textView);
    void onShareClick(PlayerItem playerItem);
}
