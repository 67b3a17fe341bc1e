/*
 * Loads key-value settings from an assets file into one shared Properties object, which the rest
 * of the app reads through getInstance.
 */
package com.obdera.framework.utils;

import android.content.Context;

import com.obdera.framework.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 应用配置：从assets中名为name的文件读取的Properties（单例）
 */
public class BaseConfig {
	private static final String TAG = "BaseConfig";
	private static BaseConfig instance;
	/**
	 * Kept across init calls, so loading a second file adds its keys and overwrites any keys with
	 * the same name.
	 */
	private Properties config = new Properties();

	public static synchronized BaseConfig getInstance() {
		if (instance == null) {
			instance = new BaseConfig();
		}
		return instance;
	}

	/**
	 * 加载assets中的配置文件
	 * 
	 * @param context
	 *            Context
	 * @param name
	 *            assets中的文件名，如"properties"
	 */
	public void init(Context context, String name) {
		InputStream is = null;
		try {
			is = context.getAssets().open(name);
			config.load(is);
		} catch (IOException e) {
			// A missing or unreadable file is only logged; settings already loaded stay in place.
			Logger.e(TAG, "读取配置文件" + name + "失败: " + e.toString());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 配置，未加载时为空的Properties
	 */
	public Properties getConfig() {
		return config;
	}

	public String getProperty(String key) {
		// Returns null for a key that is not in the loaded file.
		return config.getProperty(key);
	}
}
