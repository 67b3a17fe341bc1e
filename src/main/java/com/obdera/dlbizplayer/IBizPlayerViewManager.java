/*
 * Mirrors the six Activity lifecycle callbacks so a player manager can follow its host page.
 */
package com.obdera.dlbizplayer;

/**
 * 业务播放器随页面生命周期的回调
 */
public interface IBizPlayerViewManager {

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
