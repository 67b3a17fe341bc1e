/*
 * Keeps one process-wide helper for the database file "update.db", created on the first getHelper
 * call.
 */
package com.obdera.startup.update;

import android.content.Context;

/**
 * 升级包下载进度数据库，表与 com.obdera.download.multithread.DBOpenHelper 相同，存于单独的库文件
 */
public class DBOpenHelper extends com.obdera.download.multithread.DBOpenHelper {
	private static final String DB_NAME = "update.db";
	private static DBOpenHelper helper;

	private DBOpenHelper(Context context) {
		super(context, DB_NAME);
	}

	public static synchronized DBOpenHelper getHelper(Context context) {
		if (helper == null) {
			// Holds the application context, so the singleton never keeps an Activity alive.
			helper = new DBOpenHelper(context.getApplicationContext());
		}
		return helper;
	}
}
