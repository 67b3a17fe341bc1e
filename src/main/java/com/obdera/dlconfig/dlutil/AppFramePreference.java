/*
 * Wraps one SharedPreferences file as a key-value store for app state: device id, login token,
 * cookies, ad and update flags, and start-up bookkeeping. The holder class creates the singleton
 * and opens the preferences lazily, on the first call to either getInstance or getSPInstance. It
 * names the file after the APP_NAME configuration value and opens it in private mode, so
 * ConfigManager must already have its context and configuration. Every write uses an editor with
 * commit, which writes synchronously and blocks the calling thread until the value is stored.
 */
package com.obdera.dlconfig.dlutil;

import android.content.SharedPreferences;

import com.obdera.dlconfig.config.ConfigManager;
import com.obdera.dlconfig.util.utils.StringUtil;

public class AppFramePreference{
    // 是否加入了广告活动
    private final String JOINAD = "join_ad";

    // 失效时间(该时间到时，要强制掉线，需要重新登录)
    private static final String TOKEN_TIMEOUT = "token_timeout_new";

    // 由Token和desc拼成的token
    private static final String TOKEN = "token_new";

    // token的描述
    private static final String LONGTIME = "longtime_new";

    public static final String SID = "sid";

    public final static String DEVICE_ID = "mid";
    public final static String DEVICE_Type = "mid_type";

    // 是否允许移动网络播放视频
    public static final String ALLOW_4G_WEBCAST = "allow_4g_webcast";
    // 是否第一次登录
    private final String isFirstLogin = "is_first_login";
    //是否在广告页第一次登录
    private final String isAdFirstLogin = "is_ad_first_login";
    // 是否第一次弹出广告
    private final String isFirstAd = "is_first_ad";
    //广告详情请求地址
    private static final String AD_DETAILS_URL = "ad_details_url";

    //更新忽略的安装包信息
    public static final String INGORE = "update_ingore";
    //忽略更新的时间
    public static final String INGRO_TIME = "update_ingore_time";

    //离线播放使用时间
    public static final String OFFLINE_USE_TIME = "offline_use_time";

    /**
     * Keys for the version code, last uid, run log, start time and update-level accessors below;
     * renaming any of these strings leaves previously saved values unreachable.
     */
    String versionCodeKey = "preference_app_ver_code";
    //最后一次登录的用户id
    String uidKey = "preference_uid";
    String appRunKey = "preference_app_run";
    String appStartTimeKey = "preference_app_start_time";

    String updateLevelKey = "preference_updateLevel";
    /**
     * Protected, so instances come only from getInstance or from a subclass.
     */
    protected AppFramePreference() {

    }

    /**
     * Holder idiom: the JVM initialises AppFramePreferenceHolder on first access, which gives
     * lazy, once-only creation without explicit locking.
     */
    public static AppFramePreference getInstance() {
        return AppFramePreferenceHolder.APP_FRAME_PREFERENCE;
    }

    /**
     * This call also initialises the holder, so the file is opened by whichever of the two getters
     * runs first.
     */
    public static SharedPreferences getSPInstance() {
        return AppFramePreferenceHolder.SHARED_PREFERENCES;
    }

    /**
     * Each save method opens its own editor and commits it, so one call means one synchronous
     * write. When several keys must change together, use a single editor, as writeTokenData does.
     */
    public void saveLong(String key, long value) {
        SharedPreferences.Editor editor = getSPInstance().edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Each getter returns the caller's default when the key is missing; reading a key that was
     * stored with another type throws ClassCastException.
     */
    public long getLong(String key, long defaultValue) {
        return getSPInstance().getLong(key, defaultValue);
    }

    public void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getSPInstance().edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key, boolean defaultvalue) {
        return getSPInstance().getBoolean(key, defaultvalue);
    }

    public void saveInt(String key, int value) {
        SharedPreferences.Editor editor = getSPInstance().edit();
        editor.putInt(key, value);

        editor.commit();
    }

    public int getInt(String key, int defValue) {
        return getSPInstance().getInt(key, defValue);
    }

    public String getString(String key, String defaultvalue) {
        return getSPInstance().getString(key, defaultvalue);
    }

    public void saveString(String key, String value) {
        SharedPreferences.Editor editor = getSPInstance().edit();
        editor.putString(key, value);
        editor.commit();

    }

    /**
     * 删除标签
     */
    public void remove(String key) {
        SharedPreferences.Editor editor = getSPInstance().edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * 保存设备号
     *
     */
    public void writeDeviceId(String deviceId) {
        saveString(DEVICE_ID, deviceId);

    }

    /**
     * 读取设备
     *
     */
    public String readDeviceId() {
        // Returns an empty string until writeDeviceId has stored a value.
        return getSPInstance().getString(DEVICE_ID, "");

    }

    /**
     * 保存设备号类型
     *
     */
    public void writeDeviceIdType(String deviceIdType) {
        saveString(DEVICE_Type, deviceIdType);

    }

    /**
     * 读取设备号类型
     *
     */
    public String readDeviceIdType() {
        // Falls back to the literal "unknow" rather than an empty string, so callers testing for
        // "not set" must compare against that value.
        return getSPInstance().getString(DEVICE_Type, "unknow");

    }
    /** 保存token */
    public void writeTokenData(String token, String longTime, String timeOut) {
        // One editor and one commit, so the three token values are applied together rather than
        // one by one.
        SharedPreferences.Editor editor = getSPInstance().edit();
        editor.putString(TOKEN, token);
        editor.putString(LONGTIME, longTime);
        editor.putString(TOKEN_TIMEOUT, timeOut);
        editor.commit();
    }

    /** 保存是否允许WiFi和4G网络下播放直播 */
    public void writeAllow4G(boolean b) {
        saveBoolean(ALLOW_4G_WEBCAST, b);
    }

    /** 读取是否允许WiFi和4G网络下播放直播 */
    public boolean readAllow4G() {
        // Defaults to false until writeAllow4G(true) is called.
        return getSPInstance().getBoolean(ALLOW_4G_WEBCAST, false);
    }


    /** 读取Token */
    public String readToken() {
        return getSPInstance().getString(TOKEN, "");
    }

    /** 读取描述 */
    public String readLongTime() {
        return getSPInstance().getString(LONGTIME, "");
    }

    /** 读取过期时间 */
    public String readTimeout() {
        return getSPInstance().getString(TOKEN_TIMEOUT, "");
    }
    /**
     * 保存Cookies
     *
     */
    public void writeUserCookies(String userCookies) {
        // Uses an inline key rather than a constant, so readCookies must use the same literal.
        saveString("user_cookies", userCookies);

    }

    public String readCookies() {
        return getSPInstance().getString("user_cookies", "");

    }

    public boolean readIsFirstLogin() {
        return getSPInstance().getBoolean(isFirstLogin, false);

    }

    public void writeIsFirstLogin(boolean login) {
        saveBoolean(isFirstLogin, login);

    }

    public boolean readIsAdFirst() {
        // Goes through getBoolean instead of getSPInstance directly, with the same effect and the
        // same false default as the other first-time flags.
        return getBoolean(isAdFirstLogin,false);
    }
    public void writeIsAdFirst(boolean login) {
        saveBoolean(isAdFirstLogin, login);
    }
    public boolean readIsFirstAd() {
        return getSPInstance().getBoolean(isFirstAd, false);

    }

    public void writeIsFirstAd(boolean showAd) {
        saveBoolean(isFirstAd, showAd);

    }
    /**
     * 判断是否加入广告活动
     */
    public boolean readJoinAD() {
        return getSPInstance().getBoolean(JOINAD, false);
    }

    /**
     * 参与广告活动
     */
    public void writeJoinAD(boolean joined) {
        saveBoolean(JOINAD, joined);
    }

    /**
     *记录广告页地址Url
     */

    public void writeAdPath(String path) {
        saveString(AD_DETAILS_URL, path);
    }
    /**
     *读取广告页地址Url
     */
    public String readAdPath(){
        return getString(AD_DETAILS_URL, "");
    }

    /**
     * 记录更新时间提醒
     */
    public void writeUpdateTime(String time) {
        saveString(INGRO_TIME, time);
    }
    /**
     * 读取更新提示时间
     */
    public String readUpadteTime() {
        return getString(INGRO_TIME, "");
    }

    /** 是否忽略升级  */
    public boolean isIgnore() {
        return getSPInstance().getBoolean(INGORE, false);
    }

    /**
     * 忽略升级
     */
    public void writeIgnore(boolean ignore) {
        saveBoolean(INGORE, ignore);
    }


    public void setVersionCode(int versionCode) {
        saveInt(versionCodeKey, versionCode);
    }

    public int getVersionCode() {
        // Returns 0 when no version code has ever been stored.
        return getInt(versionCodeKey, 0);
    }

    public void setLastUid(String uid) {
        saveString(uidKey, uid);
    }

    public String getLastUid() {
        return getString(uidKey, "");
    }

    /**
     * Appends str to a comma-separated log and clears the log when str is empty. For example, with
     * "a" stored and str "b", the log becomes "a,b"; with nothing stored, it becomes just "b".
     */
    public void setAppRun(String str) {
        if (StringUtil.isEmpty(str)) {
            saveString(appRunKey, "");
            return;
        }
        String fixed = getAppRun();
        if (StringUtil.isEmpty(fixed)) {
            saveString(appRunKey, str);
        } else {
            // Once the stored text exceeds 32768 characters (1024 * 32), this call empties the log
            // and str is not kept, so recording restarts on the next call.
            if (fixed.length() > 1024 * 32) {
                saveString(appRunKey, "");
            } else {
                saveString(appRunKey, fixed + "," + str);
            }

        }

    }

    public void setAppStartTime(long time) {
        saveLong(appStartTimeKey, time);
    }

    public long getAppStartTime() {
        return getLong(appStartTimeKey, 0);
    }

    public String getAppRun() {
        return getString(appRunKey, "");
    }

    public boolean isUpdateLevel() {
        // Defaults to true, unlike the other flags in this class, which default to false.
        return getBoolean(updateLevelKey, true);
    }

    public void setUpdateLevel(boolean updateLevel) {
        saveBoolean(updateLevelKey, updateLevel);
    }

    /**
     * Any exception thrown while these fields initialise becomes an ExceptionInInitializerError,
     * and later uses of the holder fail with NoClassDefFoundError, so the configuration must be
     * ready before the first call.
     */
    private static class AppFramePreferenceHolder {
        private static final AppFramePreference APP_FRAME_PREFERENCE = new AppFramePreference();
        // 0 即 Context.MODE_PRIVATE
        private static final SharedPreferences SHARED_PREFERENCES = ConfigManager.getApplicationContext().getSharedPreferences(((String) ConfigManager.getConfiguration("APP_NAME")), 0);

    }
}
