/*
 * Keeps course-purchase records in USER_BUY_CLASS_INFO, with subject and course ids alongside the
 * common fields. Inserts add one row each, the reader builds a UserBuyClassInfo per row, and the
 * clear call deletes them all. All three methods share the SQLiteDatabase taken from DbHelper at
 * construction. Exceptions from insert and clear are printed and not passed to the caller.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.analysis.entity.UserBuyClassInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 用户购课信息表Dao
 * 
 */
public class UserBuyClassInfoDbService {

	/** 数据库操作实例 */
	private SQLiteDatabase db;

	public UserBuyClassInfoDbService(Context context) {
		db = DbHelper.getInstance(context);
	}

	/**
	 * 存储一条用户购课信息
	 * 
	 * @param userBuyClassInfo
	 */
	public void insertUserBuyClassInfo(UserBuyClassInfo userBuyClassInfo) {
		// There are eleven values in the same order as the columns of the insert below. The
		// closing random UUID makes each new row's unguid distinct.
		Object[] bindArgs = { userBuyClassInfo.getDatatype(), userBuyClassInfo.getUserid(), userBuyClassInfo.getSubjectid(),
				userBuyClassInfo.getCourseid(), userBuyClassInfo.getPaydate(), userBuyClassInfo.getWebsite(),
				userBuyClassInfo.getOperdate(), userBuyClassInfo.getLatitude(), userBuyClassInfo.getAppkey(),
				userBuyClassInfo.getDeviceid(), UUID.randomUUID().toString() };
		try {
			// Errors are printed and not rethrown, so the caller cannot tell a stored row from a
			// failed one.
			db.execSQL("insert into USER_BUY_CLASS_INFO(datatype, userid, subjectid, courseid, paydate, website, operdate, latitude, appkey, deviceid, unguid)"
					+ " values (?,?,?,?,?,?,?,?,?,?,?)", bindArgs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 取出所有的用户购课信息，没有时返回null
	 * 
	 * @return List<UserBuyClassInfo>
	 */
	public List<UserBuyClassInfo> getUserBuyClassInfos() {
		// This remains null when the query returns no rows or no cursor, so callers must check for
		// null.
		List<UserBuyClassInfo> userBuyClassInfoList = null;
		Cursor cursor = db.rawQuery("select datatype, userid, subjectid, courseid, paydate, website, operdate, latitude, appkey, deviceid, _id, unguid"
				+ " from USER_BUY_CLASS_INFO", null);
		if (cursor != null && cursor.getCount() > 0) {
			userBuyClassInfoList = new ArrayList<UserBuyClassInfo>();
			while (cursor.moveToNext()) {
				UserBuyClassInfo userBuyClassInfo = new UserBuyClassInfo();
				// Positions 0 to 9 follow the select list. Adding or reordering columns there
				// means renumbering these reads.
				userBuyClassInfo.setDatatype(cursor.getString(0));
				userBuyClassInfo.setUserid(cursor.getString(1));
				userBuyClassInfo.setSubjectid(cursor.getString(2));
				userBuyClassInfo.setCourseid(cursor.getString(3));
				userBuyClassInfo.setPaydate(cursor.getString(4));
				userBuyClassInfo.setWebsite(cursor.getString(5));
				userBuyClassInfo.setOperdate(cursor.getString(6));
				userBuyClassInfo.setLatitude(cursor.getString(7));
				userBuyClassInfo.setAppkey(cursor.getString(8));
				userBuyClassInfo.setDeviceid(cursor.getString(9));
				// _id and unguid are found by column name and combined as unguid_id; for example,
				// "c3" and "2" give "c3_2".
				userBuyClassInfo.setUnguid(cursor.getString(cursor.getColumnIndex("unguid")), cursor.getString(cursor
						.getColumnIndex("_id")));
				userBuyClassInfoList.add(userBuyClassInfo);
			}
			// The cursor is closed whether or not any rows were read.
			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}
		return userBuyClassInfoList;
	}

	/**
	 * 清空数据库
	 */
	public void clearTableUserBuyClassInfo() {
		try {
			// Removes all purchase rows without dropping the table.
			db.execSQL("delete from USER_BUY_CLASS_INFO ");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
