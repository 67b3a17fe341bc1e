/*
 * DAO for DOWNLOAD_VIDEO_INFO that stores DownloadVideoInfo objects in the shared database from
 * DbHelper. Inserts append one row each with a random unguid. getDownloadVideoInfos returns every
 * row with its _id and unguid, and clearTableDownloadVideoInfo empties the table; no method here
 * removes single rows. Insert and clear print caught errors and return normally, so a failed write
 * is not signaled to the caller.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.analysis.entity.DownloadVideoInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 下载视频信息表Dao
 * 
 */
public class DownloadVideoInfoDbService {

	/** 数据库操作实例 */
	private SQLiteDatabase db;

	public DownloadVideoInfoDbService(Context context) {
		db = DbHelper.getInstance(context);
	}

	/**
	 * 存储一条用户下载视频信息
	 * 
	 * @param downloadVideoInfo
	 */
	public void insertDownloadVideoInfo(DownloadVideoInfo downloadVideoInfo) {
		// Eleven bind values whose order must match the insert's column list: ten entity fields,
		// then a fresh UUID string for unguid.
		Object[] bindArgs = { downloadVideoInfo.getDatatype(), downloadVideoInfo.getUserid(), downloadVideoInfo.getCwareid(),
				downloadVideoInfo.getVideoid(), downloadVideoInfo.getDowndate(), downloadVideoInfo.getWebsite(),
				downloadVideoInfo.getOperdate(), downloadVideoInfo.getLatitude(), downloadVideoInfo.getAppkey(),
				downloadVideoInfo.getDeviceid(), UUID.randomUUID().toString() };
		try {
			db.execSQL("insert into DOWNLOAD_VIDEO_INFO(datatype, userid, cwareid, videoid, downdate, website, operdate, latitude, appkey, deviceid, unguid)"
					+ " values (?,?,?,?,?,?,?,?,?,?,?)", bindArgs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 取出所有的用户下载视频信息，没有时返回null
	 * 
	 * @return List<DownloadVideoInfo>
	 */
	public List<DownloadVideoInfo> getDownloadVideoInfos() {
		// Left null when the query finds no rows; only a non-empty table produces a list.
		List<DownloadVideoInfo> downloadVideoInfoList = null;
		// Positions 0 to 9 hold the entity columns read by index; _id and unguid follow at 10 and
		// 11.
		Cursor cursor = db.rawQuery("select datatype, userid, cwareid, videoid, downdate, website, operdate, latitude, appkey, deviceid, _id, unguid"
				+ " from DOWNLOAD_VIDEO_INFO", null);
		if (cursor != null && cursor.getCount() > 0) {
			downloadVideoInfoList = new ArrayList<DownloadVideoInfo>();
			while (cursor.moveToNext()) {
				DownloadVideoInfo downloadVideoInfo = new DownloadVideoInfo();
				downloadVideoInfo.setDatatype(cursor.getString(0));
				downloadVideoInfo.setUserid(cursor.getString(1));
				downloadVideoInfo.setCwareid(cursor.getString(2));
				downloadVideoInfo.setVideoid(cursor.getString(3));
				downloadVideoInfo.setDowndate(cursor.getString(4));
				downloadVideoInfo.setWebsite(cursor.getString(5));
				downloadVideoInfo.setOperdate(cursor.getString(6));
				downloadVideoInfo.setLatitude(cursor.getString(7));
				downloadVideoInfo.setAppkey(cursor.getString(8));
				downloadVideoInfo.setDeviceid(cursor.getString(9));
				// Both key columns are looked up by name, so they are not tied to their position
				// in the select.
				downloadVideoInfo.setUnguid(cursor.getString(cursor.getColumnIndex("unguid")), cursor.getString(cursor
						.getColumnIndex("_id")));
				downloadVideoInfoList.add(downloadVideoInfo);
			}
			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}
		return downloadVideoInfoList;
	}

	/**
	 * 清空数据库
	 */
	public void clearTableDownloadVideoInfo() {
		try {
			// Deletes all rows at once; any row inserted between a read and this call is removed
			// without ever being read.
			db.execSQL("delete from DOWNLOAD_VIDEO_INFO ");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
