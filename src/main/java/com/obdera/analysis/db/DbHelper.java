/*
 * Opens analysis.db through one lazily created helper and gives every DAO here the same writable
 * database. getInstance builds the helper from the application context on the first call and
 * returns getWritableDatabase on every call; the first open of a new file runs onCreate. release
 * closes the helper and clears the field, so the next getInstance builds a new helper. Both static
 * methods are synchronized on the class, so concurrent first calls still create only one helper.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 统计数据库，各表都有 _id 和 unguid 列
 * 
 */
public class DbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "analysis.db";
	/**
	 * Schema version passed to SQLiteOpenHelper. Raising it makes the framework call onUpgrade on
	 * the next open, and onUpgrade only creates tables that are missing.
	 */
	private static final int VERSION = 1;
	private static DbHelper helper;

	/**
	 * Besides its own TEXT columns, each table has an autoincrementing _id and a unguid TEXT
	 * column, and each DAO insert here fills unguid with a random UUID. The DAO column lists must
	 * match these names exactly, including the lettered a_ to m_ prefixes in PREVENT_USER_INFO.
	 */
	private static final String[] TABLES = {
			"create table if not exists USER_REGISTER_INFO(_id INTEGER PRIMARY KEY AUTOINCREMENT, datatype TEXT, userid TEXT, mobile TEXT, username TEXT, registerdate TEXT, website TEXT, latitude TEXT, appkey TEXT, deviceid TEXT, unguid TEXT)",
			"create table if not exists USER_LOGIN_INFO(_id INTEGER PRIMARY KEY AUTOINCREMENT, datatype TEXT, userid TEXT, username TEXT, logindate TEXT, website TEXT, latitude TEXT, appkey TEXT, deviceid TEXT, unguid TEXT)",
			"create table if not exists VIDEO_INFO(_id INTEGER PRIMARY KEY AUTOINCREMENT, datatype TEXT, userid TEXT, cwareid TEXT, videoid TEXT, ischarge TEXT, beginningtime TEXT, urltype TEXT, requestutl TEXT, website TEXT, operdate TEXT, latitude TEXT, appkey TEXT, deviceid TEXT, unguid TEXT)",
			"create table if not exists VIDEO_PLAY_INFO(_id INTEGER PRIMARY KEY AUTOINCREMENT, datatype TEXT, userid TEXT, cwareid TEXT, videoid TEXT, endtime TEXT, playlen TEXT, requestutl TEXT, website TEXT, operdate TEXT, latitude TEXT, appkey TEXT, deviceid TEXT, unguid TEXT)",
			"create table if not exists NOTE_INFO(_id INTEGER PRIMARY KEY AUTOINCREMENT, datatype TEXT, userid TEXT, cwareid TEXT, videoid TEXT, playposition TEXT, notecontent TEXT, jyid TEXT, requestutl TEXT, website TEXT, operdate TEXT, latitude TEXT, appkey TEXT, deviceid TEXT, unguid TEXT)",
			"create table if not exists OPERAT_INFO(_id INTEGER PRIMARY KEY AUTOINCREMENT, datatype TEXT, userid TEXT, cwareid TEXT, videoid TEXT, operatetype TEXT, beforetime TEXT, aftertime TEXT, contrast TEXT, effect TEXT, lighter TEXT, saturation TEXT, speednum TEXT, requestutl TEXT, website TEXT, operdate TEXT, latitude TEXT, appkey TEXT, deviceid TEXT, unguid TEXT)",
			"create table if not exists DELETE_INFO(_id INTEGER PRIMARY KEY AUTOINCREMENT, datatype TEXT, userid TEXT, cwareid TEXT, videoid TEXT, deldate TEXT, website TEXT, operdate TEXT, latitude TEXT, appkey TEXT, deviceid TEXT, unguid TEXT)",
			"create table if not exists DOWNLOAD_VIDEO_INFO(_id INTEGER PRIMARY KEY AUTOINCREMENT, datatype TEXT, userid TEXT, cwareid TEXT, videoid TEXT, downdate TEXT, website TEXT, operdate TEXT, latitude TEXT, appkey TEXT, deviceid TEXT, unguid TEXT)",
			"create table if not exists USER_DO_PROBLEM_INFO(_id INTEGER PRIMARY KEY AUTOINCREMENT, datatype TEXT, userid TEXT, courseid TEXT, paperid TEXT, pointid TEXT, unitid TEXT, questionid TEXT, favid TEXT, examdate TEXT, website TEXT, operdate TEXT, latitude TEXT, appkey TEXT, deviceid TEXT, unguid TEXT)",
			"create table if not exists USER_ANSWER_INFO(_id INTEGER PRIMARY KEY AUTOINCREMENT, datatype TEXT, userid TEXT, contenttype TEXT, chapterid TEXT, pageid TEXT, themeid TEXT, sitecourseid TEXT, floor TEXT, website TEXT, operdate TEXT, latitude TEXT, appkey TEXT, deviceid TEXT, unguid TEXT)",
			"create table if not exists USER_BUY_CLASS_INFO(_id INTEGER PRIMARY KEY AUTOINCREMENT, datatype TEXT, userid TEXT, subjectid TEXT, courseid TEXT, paydate TEXT, website TEXT, operdate TEXT, latitude TEXT, appkey TEXT, deviceid TEXT, unguid TEXT)",
			"create table if not exists USER_BUY_BOOK_INFO(_id INTEGER PRIMARY KEY AUTOINCREMENT, datatype TEXT, userid TEXT, bookid TEXT, paydate TEXT, website TEXT, operdate TEXT, latitude TEXT, appkey TEXT, deviceid TEXT, unguid TEXT)",
			"create table if not exists PREVENT_USER_INFO(_id INTEGER PRIMARY KEY AUTOINCREMENT, a_datatype TEXT, b_userid TEXT, c_username TEXT, d_appkey TEXT, e_network TEXT, f_system TEXT, g_model TEXT, h_systemversion TEXT, i_appversion TEXT, j_operator TEXT, k_latitude TEXT, l_deviceid TEXT, m_operatedate TEXT, unguid TEXT)",
			"create table if not exists APP_RUN_TIME_INFO(_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, runtime TEXT, appkey TEXT, nettype TEXT, mobilesystem TEXT, mobilemodel TEXT, systemversion TEXT, appversion TEXT, operator TEXT, deviceid TEXT, resolution TEXT, unguid TEXT)",
	};

	private DbHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	/**
	 * 获取可写的统计数据库
	 */
	public static synchronized SQLiteDatabase getInstance(Context context) {
		if (helper == null) {
			// The helper is static, so it is built from the application context rather than from
			// the activity or service context a caller passes in.
			helper = new DbHelper(context.getApplicationContext());
		}
		// After the first open, getWritableDatabase returns the already open database, so repeated
		// getInstance calls share one connection.
		return helper.getWritableDatabase();
	}

	/**
	 * 关闭数据库
	 */
	public static synchronized void release() {
		// The null check makes a second release call, or a release before any getInstance, do
		// nothing.
		if (helper != null) {
			helper.close();
			helper = null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every statement uses "if not exists", so running this on an existing file leaves
		// existing tables and their rows untouched.
		for (String sql : TABLES) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only tables missing from the file are created; a table that already exists keeps its
		// existing columns.
		onCreate(db);
	}
}
