/*
 * A chapter: one heading title and its list of sections of type S.
 */
package com.obdera.dlbizplayer.video.chapter;

import java.util.List;

public interface IChapter<S extends ISection> {
    String getFirstTitle();

    List<S> getItemList();
}
