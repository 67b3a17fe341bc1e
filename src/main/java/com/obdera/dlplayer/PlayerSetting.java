/*
 * Reads and writes player preferences through the AppFramePreference base, using one instance
 * reached with getInstance. Each getter supplies a default when its key is absent, and each setter
 * writes that key. The two speed values skip the base helpers and use getSPInstance directly,
 * committing each write synchronously. Both player-type getters return fixed constants and read
 * nothing stored.
 */
package com.obdera.dlplayer;

import com.obdera.dlconfig.dlutil.AppFramePreference;
import com.obdera.player.constant.PlayerConstant;

/**
 * 播放器的通用设置（播放器类型、倍速、画面比例、提示开关等）
 */
public class PlayerSetting extends AppFramePreference {

    /**
     * Preference keys. Renaming one strands the value saved under the old name, and its getter
     * then falls back to the default.
     */
    private final static String DL_PLAYER_SYSTEM_PLAYER = "dlPlayerSystemPlayer";
    private final static String DL_PLAYER_ASPECT_RATIO = "dlPlayerAspectRatio";
    private final static String DL_PLAYER_SPEED = "dlPlayerSpeed";
    private final static String DL_PLAYER_AUDIO_SPEED = "dlPlayerAudioSpeed";
    private final static String DL_PLAYER_CONTINUED_PLAY = "dlPlayerContinuedPlay";
    private final static String DL_PLAYER_ALLOW_NOT_WIFI = "dlPlayerAllowNotWifi";
    private final static String DL_PLAYER_VIDEO_GUIDE = "dlPlayerVideoGuide";
    private final static String DL_PLAYER_AUDIO_GUIDE = "dlPlayerAudioGuide";
    private final static String DL_PLAYER_SWITCH_AUDIO_STATUS = "dlPlayerSwitchAudioStatus";
    private final static String DL_PLAYER_SWITCH_VIDEO_STATUS = "dlPlayerSwitchVideoStatus";
    private final static String DL_PLAYER_SWITCH_TO_AUDIO = "dlPlayerSwitchToAudio";
    private final static String DL_PLAYER_SWITCH_TO_VIDEO = "dlPlayerSwitchToVideo";

    private PlayerSetting() {
    }

    /**
     * Holder idiom: the JVM creates PLAYER_SETTING on the first getInstance call, and class
     * initialization runs once even under concurrent first calls, so no locking is needed.
     */
    private static final class PlayerSettingHolder {
        private static final PlayerSetting PLAYER_SETTING = new PlayerSetting();
    }

    public static PlayerSetting getInstance() {
        return PlayerSettingHolder.PLAYER_SETTING;
    }

    /**
     * 是否使用系统播放器，默认使用软解（默认）播放器
     */
    public boolean isSystemPlayer() {
        return getBoolean(DL_PLAYER_SYSTEM_PLAYER, false);
    }

    /**
     * A single boolean key holds the choice: this method writes true and setSoftPlayer writes
     * false, so isSystemPlayer reflects whichever ran last.
     */
    public void setSystemPlayer() {
        saveBoolean(DL_PLAYER_SYSTEM_PLAYER, true);
    }

    public void setSoftPlayer() {
        saveBoolean(DL_PLAYER_SYSTEM_PLAYER, false);
    }

    /**
     * 非系统播放时的视频播放器类型：软解播放器（setSoftPlayer 所选）
     */
    public int getVideoPlayerType() {
        // Returns the same constant every time; nothing stored affects it.
        return PlayerConstant.PlayerType.PLAYER_SOFT_VIDEO;
    }

    /**
     * 非系统播放时的音频播放器类型
     */
    public int getAudioPlayerType() {
        return PlayerConstant.PlayerType.PLAYER_DEFAULT_AUDIO;
    }

    /**
     * 画面比例 {@link PlayerConstant.AspectRatio}
     */
    public int getAspectRatio() {
        // Falls back to AR_ASPECT_FIT_PARENT when nothing is saved. setAspectRatio stores any int
        // without checking it against the AspectRatio constants.
        return getInt(DL_PLAYER_ASPECT_RATIO, PlayerConstant.AspectRatio.AR_ASPECT_FIT_PARENT);
    }

    public void setAspectRatio(int aspectRatio) {
        saveInt(DL_PLAYER_ASPECT_RATIO, aspectRatio);
    }

    /**
     * 视频倍速，默认1.0
     */
    public float getSpeed() {
        // Written by saveSpeed with putFloat under the same key, so the stored type matches
        // getFloat here.
        return getSPInstance().getFloat(DL_PLAYER_SPEED, PlayerConstant.PlayerSpeed.SPEED1X0);
    }

    public void saveSpeed(float speed) {
        // commit blocks until the write finishes, and its boolean result is ignored.
        getSPInstance().edit().putFloat(DL_PLAYER_SPEED, speed).commit();
    }

    /**
     * 音频倍速，默认1.0
     */
    public float getAudioSpeed() {
        return getSPInstance().getFloat(DL_PLAYER_AUDIO_SPEED, PlayerConstant.PlayerSpeed.SPEED1X0);
    }

    public void saveAudioSpeed(float speed) {
        getSPInstance().edit().putFloat(DL_PLAYER_AUDIO_SPEED, speed).commit();
    }

    /**
     * 播放完成后是否自动播放下一个，默认连续播放
     */
    public boolean isContinuedPlay() {
        // Defaults to true, and this class has no method that writes this key.
        return getBoolean(DL_PLAYER_CONTINUED_PLAY, true);
    }

    /**
     * 是否允许非WIFI网络播放
     */
    public boolean isAllowNotWifiPlay() {
        return getBoolean(DL_PLAYER_ALLOW_NOT_WIFI, false);
    }

    public void saveAllowNotWifiPlay(boolean allow) {
        saveBoolean(DL_PLAYER_ALLOW_NOT_WIFI, allow);
    }

    /**
     * 是否显示视频手势引导，默认显示
     */
    public boolean getVideoShowGuide() {
        return getBoolean(DL_PLAYER_VIDEO_GUIDE, true);
    }

    public void saveVideoShowGuide(boolean show) {
        saveBoolean(DL_PLAYER_VIDEO_GUIDE, show);
    }

    /**
     * 是否显示音频引导，默认显示
     */
    public boolean getAudioShowGuide() {
        return getBoolean(DL_PLAYER_AUDIO_GUIDE, true);
    }

    public void saveAudioShowGuide(boolean show) {
        saveBoolean(DL_PLAYER_AUDIO_GUIDE, show);
    }

    /**
     * 视频切换音频时“不再提示”的勾选状态
     */
    public boolean getSwitchAudioStatus() {
        return getBoolean(DL_PLAYER_SWITCH_AUDIO_STATUS, false);
    }

    public void saveSwitchAudioStatus(boolean status) {
        saveBoolean(DL_PLAYER_SWITCH_AUDIO_STATUS, status);
    }

    /**
     * 音频切换视频时“不再提示”的勾选状态
     */
    public boolean getSwitchVideoStatus() {
        return getBoolean(DL_PLAYER_SWITCH_VIDEO_STATUS, false);
    }

    public void saveSwitchVideoStatus(boolean status) {
        saveBoolean(DL_PLAYER_SWITCH_VIDEO_STATUS, status);
    }

    /**
     * 是否由视频切换到了音频
     */
    public boolean isDlPlayerSwitchToAudio() {
        // Both switch flags default to false, and reading one does not clear it, so callers must
        // save false to reset it.
        return getBoolean(DL_PLAYER_SWITCH_TO_AUDIO, false);
    }

    public void saveDlPlayerSwitchToAudio(boolean switchToAudio) {
        saveBoolean(DL_PLAYER_SWITCH_TO_AUDIO, switchToAudio);
    }

    /**
     * 是否由音频切换到了视频
     */
    public boolean isDlPlayerSwitchToVideo() {
        return getBoolean(DL_PLAYER_SWITCH_TO_VIDEO, false);
    }

    public void saveDlPlayerSwitchToVideo(boolean switchToVideo) {
        saveBoolean(DL_PLAYER_SWITCH_TO_VIDEO, switchToVideo);
    }
}
