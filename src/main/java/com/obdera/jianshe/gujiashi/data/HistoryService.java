/*
 * Static access to the NEW_STUDY_TIME table through CourseDbHelper: rows are inserted per study
 * record, checked and read back per user, and deleted by user and creation-time cutoff.
 */
package com.obdera.jianshe.gujiashi.data;

import android.database.Cursor;

public class HistoryService {

	/**
	 * 插入一条数据记录
	 */
	public static void insertNewStudyTime(String videoID, int studyTime,
			String uid, String courseID, int position) {
		// createTime is the current epoch milliseconds, and position goes through integer division
		// by 1000, so 12345 is stored as 12.
		Object[] bindArgs = new Object[] { videoID, studyTime, uid,
				System.currentTimeMillis(), courseID, position / 1000 };
		CourseDbHelper.getInstance().execSQL(
						"insert into NEW_STUDY_TIME(videoID,studyTime,uid,createTime,courseid,position) values(?,?,?,?,?,?)",
						bindArgs);
	}

	/**
	 * 根据用户id查询是否有未上传的历史记录
	 */
	public static boolean hasNewResult(String uid) {
		try {
			// A null uid and any query error both read as nothing pending.
			if (uid == null) {
				return false;
			}
			String[] bindArgs = new String[] { uid };
			Cursor cursor = CourseDbHelper
					.getInstance()
					.rawQuery(
							"select * from NEW_STUDY_TIME where uid = ?",
							bindArgs);
			boolean result = cursor.getCount() > 0;
			cursor.close();
			return result;
		} catch (Exception e) {
			return false;
		}
	}

	public static Cursor getUploadInfo(String uid) {
		String[] bindArgs = new String[] { uid };
		// Renames the columns to CourseID, VideoID, CreateTime, VideoTime and StudyTime; the
		// caller owns the returned cursor and must close it.
		Cursor cursor = CourseDbHelper
				.getInstance()
				.rawQuery(
						"select courseid as CourseID, videoID as VideoID, createTime as CreateTime, position as VideoTime, studyTime as StudyTime from NEW_STUDY_TIME where uid = ?",
						bindArgs);
		return cursor;
	}

	public static void deleteNewResult(String uid, String createdUntil) {
		String[] bindArgs = new String[] { uid, createdUntil };
		// Removes the records of this uid written up to createdUntil (ms), i.e. the ones sent.
		CourseDbHelper.getInstance().execSQL(
				"delete from NEW_STUDY_TIME where uid = ? and createTime <= ?", bindArgs);
	}
}
