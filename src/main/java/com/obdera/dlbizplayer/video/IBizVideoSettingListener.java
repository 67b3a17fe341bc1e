/*
 * Callbacks for player settings; the two paper callbacks return a boolean to their caller.
 */
package com.obdera.dlbizplayer.video;

public interface IBizVideoSettingListener {
    boolean onPaperBackgroundSetClick(boolean isShow);

    boolean onPaperFontSetClick(int size);

    void onPlayLineSetClick(String playLine);

    //跟屏模式老师讲解
    void onShowTeacherSetClick(boolean isShow);
}
