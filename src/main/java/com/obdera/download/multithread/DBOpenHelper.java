/*
 * Opens the download.db SQLite database, which holds one row per download path and thread id with
 * that thread's downloaded length. A single lazily created helper is shared by the whole process.
 */
package com.obdera.download.multithread;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 多线程下载进度数据库，表 download_temp(downpath, threadid, downlength)
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "download.db";
	private static final int VERSION = 1;
	/**
	 * Built with the application context, so the shared helper does not hold an activity.
	 */
	private static DBOpenHelper helper;

	protected DBOpenHelper(Context context, String name) {
		super(context, name, null, VERSION);
	}

	public static synchronized DBOpenHelper getHelper(Context context) {
		if (helper == null) {
			helper = new DBOpenHelper(context.getApplicationContext(), DB_NAME);
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS download_temp (_id INTEGER PRIMARY KEY AUTOINCREMENT, downpath TEXT, threadid INTEGER, downlength INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising VERSION drops the table, so saved progress rows are lost rather than migrated.
		db.execSQL("DROP TABLE IF EXISTS download_temp");
		onCreate(db);
	}
}
