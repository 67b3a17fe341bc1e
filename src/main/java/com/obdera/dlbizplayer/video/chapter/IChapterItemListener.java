/*
 * Click callbacks from VideoChapterItemAdapter, for a section's text or for its whole row.
 */
package com.obdera.dlbizplayer.video.chapter;

import com.obdera.dlplayer.domain.PlayerItem;

public interface IChapterItemListener {
    void onItemClick(PlayerItem playerItem);

    void onViewClick();
}
