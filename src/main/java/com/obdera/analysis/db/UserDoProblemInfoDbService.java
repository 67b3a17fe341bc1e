/*
 * Stores question-practice records in USER_DO_PROBLEM_INFO, either as a plain insert or as an
 * upsert keyed on data type, user, course and question. It reads all rows back as
 * UserDoProblemInfo objects and can empty the table. The upsert first tries an UPDATE and falls
 * back to insertUserDoProblemInfo only when no row matched, so answering the same question again
 * rewrites that row instead of adding another. Every method works on the SQLiteDatabase taken from
 * DbHelper at construction, and exceptions are printed rather than rethrown.
 */
package com.obdera.analysis.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.analysis.entity.UserDoProblemInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 用户做题信息表Dao
 * 
 */
public class UserDoProblemInfoDbService {

	/** 数据库操作实例 */
	private SQLiteDatabase db;

	public UserDoProblemInfoDbService(Context context) {
		db = DbHelper.getInstance(context);
	}

	/**
	 * 存储一条用户做题信息
	 * 
	 * @param userDoProblemInfo
	 */
	public void insertUserDoProblemInfo(UserDoProblemInfo userDoProblemInfo) {
		// There are fifteen values in the same order as the column list. The final random UUID
		// gives each new row its own unguid.
		Object[] bindArgs = { userDoProblemInfo.getDatatype(), userDoProblemInfo.getUserid(), userDoProblemInfo.getCourseid(),
				userDoProblemInfo.getPaperid(), userDoProblemInfo.getPointid(), userDoProblemInfo.getUnitid(),
				userDoProblemInfo.getQuestionid(), userDoProblemInfo.getFavid(), userDoProblemInfo.getExamdate(),
				userDoProblemInfo.getWebsite(), userDoProblemInfo.getOperdate(), userDoProblemInfo.getLatitude(),
				userDoProblemInfo.getAppkey(), userDoProblemInfo.getDeviceid(), UUID.randomUUID().toString() };
		try {
			// Failures are printed and swallowed, and this also covers inserts made from
			// updateUserDoProblemInfo.
			db.execSQL("insert into USER_DO_PROBLEM_INFO(datatype, userid, courseid, paperid, pointid, unitid, questionid, favid, examdate, website, operdate, latitude, appkey, deviceid, unguid)"
					+ " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", bindArgs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 更新同一用户、同一课程（电子书）、同一试题的做题记录，没有时插入一条
	 * 
	 * @param userDoProblemInfo
	 */
	public void updateUserDoProblemInfo(UserDoProblemInfo userDoProblemInfo) {
		// Only the non-key fields are put here, so datatype, userid, courseid, questionid and the
		// row's unguid keep their stored values.
		ContentValues values = new ContentValues();
		values.put("paperid", userDoProblemInfo.getPaperid());
		values.put("pointid", userDoProblemInfo.getPointid());
		values.put("unitid", userDoProblemInfo.getUnitid());
		values.put("favid", userDoProblemInfo.getFavid());
		values.put("examdate", userDoProblemInfo.getExamdate());
		values.put("website", userDoProblemInfo.getWebsite());
		values.put("operdate", userDoProblemInfo.getOperdate());
		values.put("latitude", userDoProblemInfo.getLatitude());
		values.put("appkey", userDoProblemInfo.getAppkey());
		values.put("deviceid", userDoProblemInfo.getDeviceid());
		try {
			// Every row matching all four keys is rewritten, and count is the number of such rows;
			// with no match it is 0.
			int count = db.update("USER_DO_PROBLEM_INFO", values, "datatype=? and userid=? and courseid=? and questionid=?",
					new String[] { userDoProblemInfo.getDatatype(), userDoProblemInfo.getUserid(), userDoProblemInfo.getCourseid(), userDoProblemInfo.getQuestionid() });
			// No row exists yet for this key, so one is added. For example, the first answer to a
			// question inserts a row, and the second answer updates that same row.
			if (count == 0) {
				insertUserDoProblemInfo(userDoProblemInfo);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 取出所有的用户做题信息，没有时返回null
	 * 
	 * @return List<UserDoProblemInfo>
	 */
	public List<UserDoProblemInfo> getUserDoProblemInfos() {
		// This stays null when the table is empty, rather than becoming an empty list.
		List<UserDoProblemInfo> userDoProblemInfoList = null;
		Cursor cursor = db.rawQuery("select datatype, userid, courseid, paperid, pointid, unitid, questionid, favid, examdate, website, operdate, latitude, appkey, deviceid, _id, unguid"
				+ " from USER_DO_PROBLEM_INFO", null);
		if (cursor != null && cursor.getCount() > 0) {
			userDoProblemInfoList = new ArrayList<UserDoProblemInfo>();
			while (cursor.moveToNext()) {
				UserDoProblemInfo userDoProblemInfo = new UserDoProblemInfo();
				// Positions 0 to 13 follow the select list, so reordering its columns means
				// renumbering these reads.
				userDoProblemInfo.setDatatype(cursor.getString(0));
				userDoProblemInfo.setUserid(cursor.getString(1));
				userDoProblemInfo.setCourseid(cursor.getString(2));
				userDoProblemInfo.setPaperid(cursor.getString(3));
				userDoProblemInfo.setPointid(cursor.getString(4));
				userDoProblemInfo.setUnitid(cursor.getString(5));
				userDoProblemInfo.setQuestionid(cursor.getString(6));
				userDoProblemInfo.setFavid(cursor.getString(7));
				userDoProblemInfo.setExamdate(cursor.getString(8));
				userDoProblemInfo.setWebsite(cursor.getString(9));
				userDoProblemInfo.setOperdate(cursor.getString(10));
				userDoProblemInfo.setLatitude(cursor.getString(11));
				userDoProblemInfo.setAppkey(cursor.getString(12));
				userDoProblemInfo.setDeviceid(cursor.getString(13));
				// Joins the stored UUID with the row id; for example, "u1" and "12" give "u1_12".
				userDoProblemInfo.setUnguid(cursor.getString(cursor.getColumnIndex("unguid")), cursor.getString(cursor
						.getColumnIndex("_id")));
				userDoProblemInfoList.add(userDoProblemInfo);
			}
			// The cursor is closed on both the filled and the empty path.
			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}
		return userDoProblemInfoList;
	}

	/**
	 * 清空数据库
	 */
	public void clearTableUserDoProblemInfo() {
		try {
			// Removes all rows, including those kept current by the upsert.
			db.execSQL("delete from USER_DO_PROBLEM_INFO ");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
