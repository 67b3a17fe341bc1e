/*
 * DAO for DELETE_INFO that stores DeleteInfo objects in the shared database from DbHelper. Each
 * insert appends one row with a random unguid. getDeleteInfos reads every row back together with
 * its _id and unguid, and clearTableDeleteVideoInfo removes them all at once; no method here
 * deletes a single row. Insert and clear print caught errors instead of throwing them.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.analysis.entity.DeleteInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 删除视频信息表Dao
 * 
 */
public class DeleteInfoDbService {

	/** 数据库操作实例 */
	private SQLiteDatabase db;

	public DeleteInfoDbService(Context context) {
		db = DbHelper.getInstance(context);
	}

	/**
	 * 存储一条用户删除视频信息
	 * 
	 * @param deleteInfo
	 */
	public void insertDeleteInfo(DeleteInfo deleteInfo) {
		// Eleven values in the same order as the column list of the insert below; the last one is
		// a new UUID string for unguid.
		Object[] bindArgs = { deleteInfo.getDatatype(), deleteInfo.getUserid(), deleteInfo.getCwareid(),
				deleteInfo.getVideoid(), deleteInfo.getDeldate(), deleteInfo.getWebsite(),
				deleteInfo.getOperdate(), deleteInfo.getLatitude(), deleteInfo.getAppkey(),
				deleteInfo.getDeviceid(), UUID.randomUUID().toString() };
		try {
			db.execSQL("insert into DELETE_INFO(datatype, userid, cwareid, videoid, deldate, website, operdate, latitude, appkey, deviceid, unguid)"
					+ " values (?,?,?,?,?,?,?,?,?,?,?)", bindArgs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 取出所有的用户删除视频信息，没有时返回null
	 * 
	 * @return List<DeleteInfo>
	 */
	public List<DeleteInfo> getDeleteInfos() {
		// Stays null when the table is empty, so callers get null rather than an empty list.
		List<DeleteInfo> deleteInfoList = null;
		// The ten entity columns are read by index 0 to 9; _id and unguid are selected last, at 10
		// and 11, and are fetched by name.
		Cursor cursor = db.rawQuery("select datatype, userid, cwareid, videoid, deldate, website, operdate, latitude, appkey, deviceid, _id, unguid"
				+ " from DELETE_INFO", null);
		if (cursor != null && cursor.getCount() > 0) {
			deleteInfoList = new ArrayList<DeleteInfo>();
			while (cursor.moveToNext()) {
				DeleteInfo deleteInfo = new DeleteInfo();
				deleteInfo.setDatatype(cursor.getString(0));
				deleteInfo.setUserid(cursor.getString(1));
				deleteInfo.setCwareid(cursor.getString(2));
				deleteInfo.setVideoid(cursor.getString(3));
				deleteInfo.setDeldate(cursor.getString(4));
				deleteInfo.setWebsite(cursor.getString(5));
				deleteInfo.setOperdate(cursor.getString(6));
				deleteInfo.setLatitude(cursor.getString(7));
				deleteInfo.setAppkey(cursor.getString(8));
				deleteInfo.setDeviceid(cursor.getString(9));
				deleteInfo.setUnguid(cursor.getString(cursor.getColumnIndex("unguid")), cursor.getString(cursor
						.getColumnIndex("_id")));
				deleteInfoList.add(deleteInfo);
			}
			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}
		return deleteInfoList;
	}

	/**
	 * 清空数据库
	 */
	public void clearTableDeleteVideoInfo() {
		try {
			// Removes every row, including rows added after the most recent read, so a caller that
			// reads and then clears can lose rows inserted in between.
			db.execSQL("delete from DELETE_INFO ");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
