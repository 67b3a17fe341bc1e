/*
 * Declares one callback, refresh, which takes an autoPlay flag.
 */
package com.obdera.dlbizplayer.studyrecord;

public interface IRefreshRecord {
    void refresh(boolean autoPlay);
}
