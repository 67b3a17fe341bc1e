/*
 * Keeps player settings in the inherited SharedPreferences mSP, accessed through one lazily
 * created instance. It stores the playback choice under "mediacheck", the preferred video quality,
 * whether the face photo upload succeeded and whether proxy playback is on. Each write commits
 * immediately.
 */
package com.obdera.jianshe.gujiashi.player;

import android.content.SharedPreferences;

import com.obdera.startup.extra.AppPreference;

public class Preference extends AppPreference {
    private final static String PLAY_VIDEO_TYPE = "play_video_type";
    private static final String VIDEO_TYPE = "video_type";
    public static final String PROXY_PLAY = "proxy_play";

    private static Preference INSTANCE;

    public static Preference getInstance() {
        // Creates the instance on the first call and returns that same instance afterwards.
        return (INSTANCE == null) ? INSTANCE = new Preference() : INSTANCE;
    }

    /***
     * 获取手机流量情况下时的播放状态
     *
     * @return
     */
    public int readMediaCheck() {
        // Defaults to 0, which Media.setUrl treats as "play video"; any other value makes normal
        // loads use audio.
        return mSP.getInt("mediacheck", 0);
    }

    /***
     * 写入手机流量情况下时的播放状态
     */
    public void writeMediaCheck(int check) {
        SharedPreferences.Editor edit = mSP.edit();
        edit.putInt("mediacheck", check);
        edit.commit();
    }

    /**
     * 设置头像是否上传成功
     *
     * @param faceUploadState
     */
    public void writeUploadFaceSuccess(boolean faceUploadState) {
        // Writes nothing while mSP is null.
        if (mSP == null) {
            return;
        }
        SharedPreferences.Editor edit = mSP.edit();
        edit.putBoolean("isUploadFace", faceUploadState);
        edit.commit();
    }

    /**
     * 读取头像是否上传成功
     *
     */
    public boolean readUploadFaceSuccess() {
        // Returns false while mSP is null or when nothing has been written yet.
        if (mSP == null) {
            return false;
        }
        return mSP.getBoolean("isUploadFace", false);
    }

    /**
     * 获取视频类型
     *
     * @return
     */
    public String readVideoType() {
        return mSP.getString(VIDEO_TYPE, "0");
    }

    /**
     * 播放视频的类型
     */
    public String readPlayVideoType() {
        // Falls back to readVideoType, which itself defaults to "0". So with neither key stored
        // the result is "0", and Media uses the normal URL rather than HD.
        return mSP.getString(PLAY_VIDEO_TYPE, readVideoType());
    }

    /**
     * 代理播放
     */
    public void setPlayProxy(boolean proxyPlay) {
        SharedPreferences.Editor edit = mSP.edit();
        edit.putBoolean(PROXY_PLAY, proxyPlay);
        edit.commit();
    }

    /**
     * 获取代理播放状态
     *
     * @return
     */
    public boolean getPlayProxy() {
        // Defaults to true when the key has never been written.
        return mSP.getBoolean(PROXY_PLAY, true);
    }

}
