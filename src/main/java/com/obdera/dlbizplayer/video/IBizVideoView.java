/*
 * Declares two view actions, switchPager and hidePaper.
 */
package com.obdera.dlbizplayer.video;

public interface IBizVideoView {

    void switchPager();

    void hidePaper();
}
