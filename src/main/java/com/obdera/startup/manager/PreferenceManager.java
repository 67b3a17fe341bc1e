/*
 * Reads and writes the app's persisted settings as typed key/value pairs in the AppPreference
 * store returned by getPreference. These are the version code, last uid, accumulated AppRun
 * records, start time and update flag. Each getter supplies its own default when the key is
 * absent, e.g. 0 for the version code and "" for the uid.
 */
package com.obdera.startup.manager;

import com.obdera.framework.constants.AppFramePreference;
import com.obdera.framework.utils.StringUtil;
import com.obdera.startup.constance.PreferenceConstants;
import com.obdera.startup.extra.AppPreference;

public class PreferenceManager implements PreferenceConstants {

	/**
	 * Created lazily on the first getInstance call and reused afterwards.
	 */
	private static PreferenceManager instance;

	public static PreferenceManager getInstance() {
		if (instance == null) {
			instance = new PreferenceManager();
		}
		return instance;
	}

	/**
	 * app版本号
	 * 
	 * @param versionCode
	 */
	public void setVersionCode(int versionCode) {
		getPreference().saveInt("preference_app_ver_code", versionCode);
	}

	public int getVersionCode() {
		return getPreference().getInt("preference_app_ver_code", 0);
	}

	/**
	 * 上一次登录uid
	 * 
	 * @param userName
	 */
	public void setLastUid(String userName) {
		getPreference().saveString("preference_uid", userName);
	}

	public String getLastUid() {
		return getPreference().getString("preference_uid", "");
	}

	/**
	 * 记录AppRun
	 * 
	 * @param appRun
	 */
	public void setAppRun(String appRun) {
		// Appends a record to a comma-separated list: stored "a" plus new "b" becomes "a,b". An
		// empty argument clears the list. Once the stored text is longer than 32 * 1024 = 32768
		// characters, the list is cleared and the new record is dropped rather than added.
		if (StringUtil.isEmpty(appRun)) {
			getPreference().saveString("preference_app_run", "");
		} else {
			String runs = getAppRun();
			if (StringUtil.isEmpty(runs)) {
				getPreference().saveString("preference_app_run", appRun);
			} else if (runs.length() > 32 * 1024) {
				// 数据过大（超过32K字符）时清空
				getPreference().saveString("preference_app_run", "");
			} else {
				getPreference().saveString("preference_app_run",
						(runs + "," + appRun));
			}
		}
	}

	/**
	 * 进入应用时间
	 * 
	 * @param time
	 */
	public void setAppStartTime(long time) {
		getPreference().saveLong("preference_app_start_time", time);
	}

	public long getAppStartTime() {
		return getPreference().getLong("preference_app_start_time", 0L);
	}

	/**
	 * 获取上次APPRun信息
	 * 
	 * @return
	 */
	public String getAppRun() {
		return getPreference().getString("preference_app_run", "");
	}

	/**
	 * 是否需要更新
	 * 
	 * @return
	 */
	public boolean isUpdateLevel() {
		// Defaults to true when the flag has never been saved.
		return getPreference().getBoolean("preference_updateLevel", true);

	}

	public void setUpdateLevel(boolean isUpdate) {
		getPreference().saveBoolean("preference_updateLevel", isUpdate);

	}

	/**
	 * 获取配置对象
	 * 
	 * @return
	 */
	public AppFramePreference getPreference() {
		return AppPreference.getInstance();
	}

}
