/*
 * Keeps one APP_RUN_TIME_INFO row per run in the database from DbHelper, using the run's runtime
 * string as the key for lookups and updates. The constructor inserts that row only when no row
 * with the same runtime exists, so building the service twice for one run keeps a single row. The
 * update methods then change uid or mobilesystem on that row, while getAppRunTimeInfos and
 * clearTableAppRunTimeInfo read and empty the whole table. Caught write errors are printed and not
 * rethrown.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.analysis.entity.AppRunTimeInfo;
import com.obdera.analysis.entity.MobileSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 应用运行（活跃度）信息表Dao，每次运行一条记录，以运行时间区分
 * 
 */
public class AppRunTimeInfoDbService {

	/** 数据库操作实例 */
	private SQLiteDatabase db;

	/** 本次运行的信息 */
	private AppRunTimeInfo appRunTimeInfo;

	/**
	 * 本次运行还没有记录时先存一条
	 */
	public AppRunTimeInfoDbService(Context context, AppRunTimeInfo appRunTimeInfo) {
		db = DbHelper.getInstance(context);
		this.appRunTimeInfo = appRunTimeInfo;
		// A null info skips both the lookup and the insert.
		if (appRunTimeInfo != null && !hasAppRunTimeInfo()) {
			insertAppRunTimeInfo();
		}
	}

	private boolean hasAppRunTimeInfo() {
		// Matches on runtime only, so two runs that carry the same runtime string share one row.
		Cursor cursor = db.rawQuery("select _id from APP_RUN_TIME_INFO where runtime=?",
				new String[] { appRunTimeInfo.getRunTime() });
		boolean has = cursor.getCount() > 0;
		cursor.close();
		return has;
	}

	/**
	 * 存储本次运行的信息
	 */
	public void insertAppRunTimeInfo() {
		// The values follow the order of the twelve columns named in the insert. unguid gets a
		// fresh random UUID each time, so two calls for the same run produce two rows with
		// different unguid values.
		Object[] bindArgs = { appRunTimeInfo.getUid(), appRunTimeInfo.getRunTime(), appRunTimeInfo.getAppKey(),
				appRunTimeInfo.getNetType(), appRunTimeInfo.getMobileSystem(), appRunTimeInfo.getMobileModel(),
				appRunTimeInfo.getSystemVersion(), appRunTimeInfo.getAppVersion(), appRunTimeInfo.getOperator(),
				appRunTimeInfo.getDeviceId(), appRunTimeInfo.getResolution(), UUID.randomUUID().toString() };
		try {
			db.execSQL("insert into APP_RUN_TIME_INFO(uid, runtime, appkey, nettype, mobilesystem, mobilemodel,"
					+ " systemversion, appversion, operator, deviceid, resolution, unguid) values (?,?,?,?,?,?,?,?,?,?,?,?)",
					bindArgs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 更新本次运行记录的设备类型
	 */
	public void updateMobileSystem(MobileSystem mobileSystem) {
		try {
			// String concatenation turns the value into text before binding. The row is found by
			// runtime, and if no row matches, nothing changes.
			db.execSQL("update APP_RUN_TIME_INFO set mobilesystem=? where runtime=?",
					new Object[] { mobileSystem.getValues() + "", appRunTimeInfo.getRunTime() });
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新本次运行记录的用户id
	 */
	public void updateUid(String uid) {
		try {
			db.execSQL("update APP_RUN_TIME_INFO set uid=? where runtime=?",
					new Object[] { uid, appRunTimeInfo.getRunTime() });
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取出所有的运行信息，没有时返回null
	 * 
	 * @return List<AppRunTimeInfo>
	 */
	public List<AppRunTimeInfo> getAppRunTimeInfos() {
		// Stays null when the table has no rows, so callers must check for null rather than for an
		// empty list.
		List<AppRunTimeInfo> appRunTimeInfoList = null;
		Cursor cursor = db.rawQuery("select uid, runtime, appkey, nettype, mobilesystem, mobilemodel, systemversion,"
				+ " appversion, operator, deviceid, resolution, _id, unguid from APP_RUN_TIME_INFO", null);
		if (cursor != null && cursor.getCount() > 0) {
			appRunTimeInfoList = new ArrayList<AppRunTimeInfo>();
			while (cursor.moveToNext()) {
				AppRunTimeInfo info = new AppRunTimeInfo();
				info.setUid(cursor.getString(0));
				info.setRunTime(cursor.getString(1));
				info.setAppKey(cursor.getString(2));
				info.setNetType(cursor.getString(3));
				info.setMobileSystem(cursor.getString(4));
				info.setMobileModel(cursor.getString(5));
				info.setSystemVersion(cursor.getString(6));
				info.setAppVersion(cursor.getString(7));
				info.setOperator(cursor.getString(8));
				info.setDeviceId(cursor.getString(9));
				info.setResolution(cursor.getString(10));
				// _id and unguid sit at positions 11 and 12 of the select and are looked up here
				// by column name instead of by index.
				info.setUnguid(cursor.getString(cursor.getColumnIndex("unguid")), cursor.getString(cursor
						.getColumnIndex("_id")));
				appRunTimeInfoList.add(info);
			}
			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}
		return appRunTimeInfoList;
	}

	/**
	 * 清空数据库
	 */
	public void clearTableAppRunTimeInfo() {
		try {
			db.execSQL("delete from APP_RUN_TIME_INFO ");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
