/*
 * Stores and reads back registration records in the USER_REGISTER_INFO table of the shared
 * database from DbHelper.getInstance. insertUserRegisterInfo adds one row per call, with a random
 * UUID generated here as unguid. getUserRegisterInfos turns each stored row into a
 * UserRegisterInfo, and clearTableUserRegisterInfo empties the table. Insert and clear only print
 * their exceptions, so the caller gets no failure result.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.analysis.entity.UserRegisterInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 用户注册信息表Dao
 * 
 * 
 */
public class UserRegisterDbService {

	/** 数据库操作实例 */
	private SQLiteDatabase db;

	public UserRegisterDbService(Context context) {
		db = DbHelper.getInstance(context);
	}

	/**
	 * 存储用户注册信息
	 * 
	 * @param userRegisterInfo
	 */
	public void insertUserRegisterInfo(UserRegisterInfo userRegisterInfo) {
		// The ten values bind positionally to the ten placeholders. Mobile sits third, between
		// userid and username, so adding or moving a column means changing this array, the column
		// list and the placeholder count together.
		Object[] bindArgs = { userRegisterInfo.getDatatype(), userRegisterInfo.getUserid(),
				userRegisterInfo.getMobile(), userRegisterInfo.getUsername(),
				userRegisterInfo.getRegisterdate(), userRegisterInfo.getWebsite(),
				userRegisterInfo.getLatitude(), userRegisterInfo.getAppkey(), userRegisterInfo.getDeviceid(),UUID.randomUUID().toString() };
		try {
			db.execSQL("insert into USER_REGISTER_INFO(datatype, userid, mobile,username,"
					+ " registerdate, website, latitude, appkey, deviceid,unguid) values (?,?,?,?,?,?,?,?,?,?)", bindArgs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * 取出所有的用户注册信息
	 * 
	 * @return List<UserRegisterInfo> 用户注册信息列表
	 */
	public List<UserRegisterInfo> getUserRegisterInfos() {
		// Returned as null, not an empty list, when the table has no rows or the query gives a
		// null cursor.
		List<UserRegisterInfo> UserRegisterInfoList = null;
		Cursor cursor = db.rawQuery("select datatype, userid, mobile,username, registerdate, "
				+ "website, latitude, appkey, deviceid, _id,unguid from USER_REGISTER_INFO", null);
		if (cursor != null && cursor.getCount() > 0) {
			UserRegisterInfoList = new ArrayList<UserRegisterInfo>();
			while (cursor.moveToNext()) {

				UserRegisterInfo userRegisterInfo = new UserRegisterInfo();
				// Cursor indices 0 to 8 follow the order of the select list above, so reordering
				// that list would shift every field read here.
				userRegisterInfo.setDatatype(cursor.getString(0));
				userRegisterInfo.setUserid(cursor.getString(1));
				userRegisterInfo.setMobile(cursor.getString(2));
				userRegisterInfo.setUsername(cursor.getString(3));
				userRegisterInfo.setRegisterdate(cursor.getString(4));
				userRegisterInfo.setWebsite(cursor.getString(5));
				userRegisterInfo.setLatitude(cursor.getString(6));
				userRegisterInfo.setAppkey(cursor.getString(7));
				userRegisterInfo.setDeviceid(cursor.getString(8));
				// unguid and _id are found by column name, so their place at the end of the select
				// list does not matter to this call.
				userRegisterInfo.setUnguid(cursor.getString(cursor.getColumnIndex("unguid")),cursor.getString(cursor
						.getColumnIndex("_id")));
				UserRegisterInfoList.add(userRegisterInfo);
			}
			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}
		return UserRegisterInfoList;
	}


	/**
	 * 清空数据库
	 */
	public void clearTableUserRegisterInfo() {
		try {
			// Removes all registration rows in one statement.
			db.execSQL("delete from USER_REGISTER_INFO ");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
