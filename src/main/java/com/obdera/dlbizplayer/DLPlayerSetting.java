/*
 * Singleton store for player preferences: paper font size, the paper day/night flag, the play host
 * and the line list. It reads and writes them through get/save helpers inherited from
 * AppFramePreference. Each setting uses one constant key, and every getter supplies a default when
 * nothing has been saved.
 */
package com.obdera.dlbizplayer;

import com.obdera.dlconfig.dlutil.AppFramePreference;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 当前播放器的配置
 */

public class DLPlayerSetting extends AppFramePreference {

    private final static String DL_PLAYER_PAPER_FONT_SIZE = "dlPlayerPaperFontSize";
    private final static String DL_PLAYER_PAPER_DAY_NIGHT_TAG = "dlPlayerPaperDayNightTag";
    private final static String DL_PLAYER_PLAY_URL_TAG = "dlPlayerPlayUrlTag";
    private final static String DL_PLAYER_PLAY_LINE_LIST_TAG = "dlPlayerPlayLineListTag";

    private DLPlayerSetting() {
    }

    /**
     * The instance is created when getInstance first touches this holder class. JVM class
     * initialization makes that creation happen once, without explicit locking.
     */
    private static final class DLPlayerSettingHolder {
        private static final DLPlayerSetting DL_PLAYER_SETTING = new DLPlayerSetting();
    }

    public static DLPlayerSetting getInstance() {
        return DLPlayerSettingHolder.DL_PLAYER_SETTING;
    }

    /**
     * 获取当前字体大小
     */
    public int getPaperFontSize() {
        // Returns 100 when no size has been saved.
        return getInt(DL_PLAYER_PAPER_FONT_SIZE, 100);
    }

    /**
     * 设置当前播放器的字体大小
     */
    public void setPaperFontSize(int fontSize) {
        saveInt(DL_PLAYER_PAPER_FONT_SIZE, fontSize);
    }

    /**
     * 获取当前的Paper样式
     */
    public boolean isPaperDayTag() {
        // Returns true when the flag has never been saved.
        return getBoolean(DL_PLAYER_PAPER_DAY_NIGHT_TAG, true);
    }

    /**
     * 设置当前的Paper的样式
     */
    public void setPaperDayNightTag(boolean paperTag) {
        saveBoolean(DL_PLAYER_PAPER_DAY_NIGHT_TAG, paperTag);
    }

    /**
     * 获取当前Paper的播放地址
     */
    public String getPlayUrlAddress() {
        return getString(DL_PLAYER_PLAY_URL_TAG, "");
    }

    /**
     * 保存当前Paper中的播放地址
     */
    public void savePlayUrlAddress(String paperUrl) {
        try {
            // Only the host part is stored, so getPlayUrlAddress returns a host name rather than
            // the full address. A malformed string is printed and leaves the earlier value in
            // place.
            URL url = new URL(paperUrl);
            saveString(DL_PLAYER_PLAY_URL_TAG, url.getHost());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前的线路列表
     */
    public String getPlayLineList() {
        return getString(DL_PLAYER_PLAY_LINE_LIST_TAG, "");
    }

    /**
     * 保存视频播放线路
     */
    public void savePlayLineList(String lineList) {
        saveString(DL_PLAYER_PLAY_LINE_LIST_TAG, lineList);
    }

}
