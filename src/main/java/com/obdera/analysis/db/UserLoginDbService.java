/*
 * Stores and reads back login records in the USER_LOGIN_INFO table of the database handed out by
 * DbHelper.getInstance. insertUserLoginInfo writes one row per call, stamped with a new random
 * UUID as unguid. getUserLoginInfos rebuilds every stored row as a UserLoginInfo, and
 * clearTableUserLoginInfo deletes all rows. Insert and clear print any exception and return
 * normally, so a caller cannot tell whether the write succeeded.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.analysis.entity.UserLoginInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 用户登陆信息表Dao
 * 
 * 
 */
public class UserLoginDbService {

	/** 数据库操作实例 */
	private SQLiteDatabase db;

	public UserLoginDbService(Context context) {
		db = DbHelper.getInstance(context);
	}

	/**
	 * UserLoginInfo插入一条跟随用户登陆的数据，应用存储在本地的用户登陆记录(密码不存储)
	 * 
	 * @param userLoginInfo
	 *            用户登陆信息实体
	 */
	public void insertUserLoginInfo(UserLoginInfo userLoginInfo) {
		// Values are bound by position, so this array must list the columns in the same order as
		// the insert statement below. The ninth value is a fresh UUID for each call, so inserting
		// the same entity twice gives two rows with different unguid values.
		Object[] bindArgs = { userLoginInfo.getDatatype(), userLoginInfo.getUserid(),
				userLoginInfo.getUsername(),  userLoginInfo.getLogindate(), userLoginInfo.getWebsite(),
				userLoginInfo.getLatitude(), userLoginInfo.getAppkey(), userLoginInfo.getDeviceid(),UUID.randomUUID().toString() };
		try {
			db.execSQL(
					"insert into USER_LOGIN_INFO(datatype, userid,username, logindate, website,"
							+ " latitude, appkey, deviceid,unguid) values (?,?,?,?,?,?,?,?,?)", bindArgs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 取出所有的UserLoginInfo
	 * 
	 * @return List<UserLoginInfo> 返回存储的应用登陆用户信息列表
	 */
	public List<UserLoginInfo> getUserLoginInfos() {
		// Stays null when the cursor is null or the table has no rows, so callers get null rather
		// than an empty list.
		List<UserLoginInfo> UserLoginInfoList = null;
		Cursor cursor = db.rawQuery(
				"select datatype, userid,username, logindate, website,"
						+ " latitude, appkey, deviceid, _id,unguid from USER_LOGIN_INFO", null);
		if (cursor != null && cursor.getCount() > 0) {
			UserLoginInfoList = new ArrayList<UserLoginInfo>();
			while (cursor.moveToNext()) {
				UserLoginInfo userLoginInfo = new UserLoginInfo();
				userLoginInfo.setDatatype(cursor.getString(0));
				userLoginInfo.setUserid(cursor.getString(1));
				userLoginInfo.setUsername(cursor.getString(2));
				userLoginInfo.setLogindate(cursor.getString(3));
				userLoginInfo.setWebsite(cursor.getString(4));
				userLoginInfo.setLatitude(cursor.getString(5));
				userLoginInfo.setAppkey(cursor.getString(6));
				userLoginInfo.setDeviceid(cursor.getString(7));
				// The first eight fields are read by position, while unguid and _id are looked up
				// by column name and passed together to setUnguid.
				userLoginInfo.setUnguid(cursor.getString(cursor.getColumnIndex("unguid")),cursor.getString(cursor
						.getColumnIndex("_id")));
				UserLoginInfoList.add(userLoginInfo);
			}
			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}
		return UserLoginInfoList;
	}


	/**
	 * 清空数据库
	 */
	public void clearTableUserLoginInfo() {
		try {
			// Deletes every row but keeps the table, so later inserts still work.
			db.execSQL("delete from USER_LOGIN_INFO ");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
