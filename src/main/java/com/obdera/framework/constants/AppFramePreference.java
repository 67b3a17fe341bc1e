/*
 * Singleton over the inherited preference store. It exposes the store's SharedPreferences to
 * subclasses and offers the upgrade-ignore flag under the older method names.
 */
package com.obdera.framework.constants;

import android.content.SharedPreferences;

/**
 * 框架配置存储，与 com.obdera.dlconfig.dlutil.AppFramePreference 读写同一个SharedPreferences
 * 文件和同样的键（token、设备号等），方法继承自它。
 */
public class AppFramePreference extends com.obdera.dlconfig.dlutil.AppFramePreference {
	/** 子类（如播放设置）直接读写的同一个SharedPreferences */
	protected SharedPreferences mSP = getSPInstance();

	/**
	 * Protected so subclasses can extend it; callers use getInstance.
	 */
	protected AppFramePreference() {
	}

	public static AppFramePreference getInstance() {
		return AppFramePreferenceHolder.INSTANCE;
	}

	/** 是否忽略升级 */
	public boolean isIngenor() {
		return isIgnore();
	}

	/** 忽略升级 */
	public void writeIngenor(boolean ingenor) {
		writeIgnore(ingenor);
	}

	private static class AppFramePreferenceHolder {
		/**
		 * Created on first access to the holder class, which the JVM initializes once and
		 * thread-safely.
		 */
		private static final AppFramePreference INSTANCE = new AppFramePreference();
	}
}
