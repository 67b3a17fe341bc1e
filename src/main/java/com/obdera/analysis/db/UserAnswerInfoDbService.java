/*
 * DAO for USER_ANSWER_INFO that stores UserAnswerInfo objects in the shared database from
 * DbHelper. Each insert adds one row with a random unguid. getUserAnswerInfos reads all rows with
 * their _id and unguid, and clearTableUserAnswerInfo deletes them all together, so a caller reads
 * first and clears afterwards. Insert and clear catch and print their errors instead of throwing
 * them.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.analysis.entity.UserAnswerInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 用户答疑信息表Dao
 * 
 */
public class UserAnswerInfoDbService {

	/** 数据库操作实例 */
	private SQLiteDatabase db;

	public UserAnswerInfoDbService(Context context) {
		db = DbHelper.getInstance(context);
	}

	/**
	 * 存储一条用户答疑信息
	 * 
	 * @param userAnswerInfo
	 */
	public void insertUserAnswerInfo(UserAnswerInfo userAnswerInfo) {
		// Fourteen bind values that follow the insert's column list: thirteen UserAnswerInfo
		// fields, then a fresh UUID string for unguid.
		Object[] bindArgs = { userAnswerInfo.getDatatype(), userAnswerInfo.getUserid(), userAnswerInfo.getContenttype(),
				userAnswerInfo.getChapterid(), userAnswerInfo.getPageid(), userAnswerInfo.getThemeid(),
				userAnswerInfo.getSitecourseid(), userAnswerInfo.getFloor(), userAnswerInfo.getWebsite(),
				userAnswerInfo.getOperdate(), userAnswerInfo.getLatitude(), userAnswerInfo.getAppkey(),
				userAnswerInfo.getDeviceid(), UUID.randomUUID().toString() };
		try {
			db.execSQL("insert into USER_ANSWER_INFO(datatype, userid, contenttype, chapterid, pageid, themeid, sitecourseid, floor, website, operdate, latitude, appkey, deviceid, unguid)"
					+ " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)", bindArgs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 取出所有的用户答疑信息，没有时返回null
	 * 
	 * @return List<UserAnswerInfo>
	 */
	public List<UserAnswerInfo> getUserAnswerInfos() {
		// Stays null when the table is empty; callers must test for null.
		List<UserAnswerInfo> userAnswerInfoList = null;
		// Entity columns are read by index from 0 to 12; _id is at 13 and unguid at 14.
		Cursor cursor = db.rawQuery("select datatype, userid, contenttype, chapterid, pageid, themeid, sitecourseid, floor, website, operdate, latitude, appkey, deviceid, _id, unguid"
				+ " from USER_ANSWER_INFO", null);
		if (cursor != null && cursor.getCount() > 0) {
			userAnswerInfoList = new ArrayList<UserAnswerInfo>();
			while (cursor.moveToNext()) {
				UserAnswerInfo userAnswerInfo = new UserAnswerInfo();
				userAnswerInfo.setDatatype(cursor.getString(0));
				userAnswerInfo.setUserid(cursor.getString(1));
				userAnswerInfo.setContenttype(cursor.getString(2));
				userAnswerInfo.setChapterid(cursor.getString(3));
				userAnswerInfo.setPageid(cursor.getString(4));
				userAnswerInfo.setThemeid(cursor.getString(5));
				userAnswerInfo.setSitecourseid(cursor.getString(6));
				userAnswerInfo.setFloor(cursor.getString(7));
				userAnswerInfo.setWebsite(cursor.getString(8));
				userAnswerInfo.setOperdate(cursor.getString(9));
				userAnswerInfo.setLatitude(cursor.getString(10));
				userAnswerInfo.setAppkey(cursor.getString(11));
				userAnswerInfo.setDeviceid(cursor.getString(12));
				// Both key columns are looked up by name and passed to the entity as a pair.
				userAnswerInfo.setUnguid(cursor.getString(cursor.getColumnIndex("unguid")), cursor.getString(cursor
						.getColumnIndex("_id")));
				userAnswerInfoList.add(userAnswerInfo);
			}
			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}
		return userAnswerInfoList;
	}

	/**
	 * 清空数据库
	 */
	public void clearTableUserAnswerInfo() {
		try {
			// Deletes all rows at once, including any added after the last read.
			db.execSQL("delete from USER_ANSWER_INFO ");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
