/*
 * Stores book-purchase records in the USER_BUY_BOOK_INFO table, reads every row back as
 * UserBuyBookInfo objects, and empties the table. All three methods use the one SQLiteDatabase
 * that DbHelper hands over in the constructor. No call order is enforced, and reading does not
 * remove rows; only clearTableUserBuyBookInfo does. Insert and clear print any exception and
 * return normally.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.analysis.entity.UserBuyBookInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 用户购书信息表Dao
 * 
 */
public class UserBuyBookInfoDbService {

	/** 数据库操作实例 */
	private SQLiteDatabase db;

	public UserBuyBookInfoDbService(Context context) {
		db = DbHelper.getInstance(context);
	}

	/**
	 * 存储一条用户购书信息
	 * 
	 * @param userBuyBookInfo
	 */
	public void insertUserBuyBookInfo(UserBuyBookInfo userBuyBookInfo) {
		// The values must stay in the same order as the column list in the statement below. The
		// last value is a fresh random UUID, so every inserted row gets its own unguid.
		Object[] bindArgs = { userBuyBookInfo.getDatatype(), userBuyBookInfo.getUserid(), userBuyBookInfo.getBookid(),
				userBuyBookInfo.getPaydate(), userBuyBookInfo.getWebsite(), userBuyBookInfo.getOperdate(),
				userBuyBookInfo.getLatitude(), userBuyBookInfo.getAppkey(), userBuyBookInfo.getDeviceid(),
				UUID.randomUUID().toString() };
		try {
			// Any exception is printed and not rethrown, so the method returns normally whether or
			// not a row was written.
			db.execSQL("insert into USER_BUY_BOOK_INFO(datatype, userid, bookid, paydate, website, operdate, latitude, appkey, deviceid, unguid)"
					+ " values (?,?,?,?,?,?,?,?,?,?)", bindArgs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 取出所有的用户购书信息，没有时返回null
	 * 
	 * @return List<UserBuyBookInfo>
	 */
	public List<UserBuyBookInfo> getUserBuyBookInfos() {
		// This stays null unless the query yields at least one row, so callers get null rather
		// than an empty list when the table is empty.
		List<UserBuyBookInfo> userBuyBookInfoList = null;
		Cursor cursor = db.rawQuery("select datatype, userid, bookid, paydate, website, operdate, latitude, appkey, deviceid, _id, unguid"
				+ " from USER_BUY_BOOK_INFO", null);
		if (cursor != null && cursor.getCount() > 0) {
			userBuyBookInfoList = new ArrayList<UserBuyBookInfo>();
			while (cursor.moveToNext()) {
				UserBuyBookInfo userBuyBookInfo = new UserBuyBookInfo();
				// Columns 0 to 8 are read by position and depend on the order of the select list.
				// The _id and unguid columns are looked up by name.
				userBuyBookInfo.setDatatype(cursor.getString(0));
				userBuyBookInfo.setUserid(cursor.getString(1));
				userBuyBookInfo.setBookid(cursor.getString(2));
				userBuyBookInfo.setPaydate(cursor.getString(3));
				userBuyBookInfo.setWebsite(cursor.getString(4));
				userBuyBookInfo.setOperdate(cursor.getString(5));
				userBuyBookInfo.setLatitude(cursor.getString(6));
				userBuyBookInfo.setAppkey(cursor.getString(7));
				userBuyBookInfo.setDeviceid(cursor.getString(8));
				// Joins the stored UUID and the row id as unguid_id; for example, unguid "ab12"
				// and _id "7" give "ab12_7".
				userBuyBookInfo.setUnguid(cursor.getString(cursor.getColumnIndex("unguid")), cursor.getString(cursor
						.getColumnIndex("_id")));
				userBuyBookInfoList.add(userBuyBookInfo);
			}
			// The cursor is closed on both branches, so an empty result does not leave it open.
			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}
		return userBuyBookInfoList;
	}

	/**
	 * 清空数据库
	 */
	public void clearTableUserBuyBookInfo() {
		try {
			// Deletes every row while the table itself remains.
			db.execSQL("delete from USER_BUY_BOOK_INFO ");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
