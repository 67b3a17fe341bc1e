/*
 * Records per-key update times in the api_cache SharedPreferences to decide when cached API data
 * is stale. init must run before the other methods.
 */
package com.obdera.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 接口缓存标记：按key记录上次更新时间，level为缓存天数（见CacheLevel，0表示不缓存）
 */
public class ApiCache {
	private static final String NAME = "api_cache";
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private static SharedPreferences sp;

	public static void init(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 是否需要重新请求：level为0、从未记录或已超过level天时为true
	 */
	public static boolean isUpdateCache(int level, String key) {
		if (level == CacheLevel.LEVEL0) {
			return true;
		}
		long last = sp.getLong(key, 0);
		if (last == 0) {
			return true;
		}
		// level counts days. With level 3, a key last set 4 days ago is stale, while one set 2
		// days ago is not.
		return System.currentTimeMillis() - last > level * DAY;
	}

	/**
	 * 记录key的更新时间为当前时间
	 */
	public static void setNowCacheFlag(String key) {
		// commit writes synchronously, so the time is on disk when this returns.
		sp.edit().putLong(key, System.currentTimeMillis()).commit();
	}
}
