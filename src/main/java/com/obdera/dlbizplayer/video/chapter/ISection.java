/*
 * A section row: the title shown in the list and the PlayerItem it plays.
 */
package com.obdera.dlbizplayer.video.chapter;

import com.obdera.dlplayer.domain.PlayerItem;

public interface ISection {
    String getSectionTitle();
    PlayerItem getPlayerItem();
}
