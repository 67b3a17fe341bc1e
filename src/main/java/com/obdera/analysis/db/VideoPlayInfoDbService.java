/*
 * Keeps video playback-position records in VIDEO_PLAY_INFO. Each insert adds a row with a new
 * random UUID, the reader turns every row into a VideoPlayInfo, and clearing deletes them all. The
 * three methods share the SQLiteDatabase fetched from DbHelper in the constructor and do not
 * depend on call order. Reading leaves rows in place, and failures in insert and clear are printed
 * only.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.analysis.entity.VideoPlayInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 视频播放位置信息表Dao
 * 
 */
public class VideoPlayInfoDbService {

	/** 数据库操作实例 */
	private SQLiteDatabase db;

	public VideoPlayInfoDbService(Context context) {
		db = DbHelper.getInstance(context);
	}

	/**
	 * 存储一条用户看课播放位置信息
	 * 
	 * @param videoPlayInfo
	 */
	public void insertVideoPlayInfo(VideoPlayInfo videoPlayInfo) {
		// There are thirteen values matching the column order below, ending with a fresh UUID so
		// that no two inserted rows share an unguid.
		Object[] bindArgs = { videoPlayInfo.getDatatype(), videoPlayInfo.getUserid(), videoPlayInfo.getCwareid(),
				videoPlayInfo.getVideoid(), videoPlayInfo.getEndtime(), videoPlayInfo.getPlaylen(),
				videoPlayInfo.getRequestutl(), videoPlayInfo.getWebsite(), videoPlayInfo.getOperdate(),
				videoPlayInfo.getLatitude(), videoPlayInfo.getAppkey(), videoPlayInfo.getDeviceid(),
				UUID.randomUUID().toString() };
		try {
			// Any exception is printed and the method returns as if the insert had succeeded.
			db.execSQL("insert into VIDEO_PLAY_INFO(datatype, userid, cwareid, videoid, endtime, playlen, requestutl, website, operdate, latitude, appkey, deviceid, unguid)"
					+ " values (?,?,?,?,?,?,?,?,?,?,?,?,?)", bindArgs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 取出所有的用户看课播放位置信息，没有时返回null
	 * 
	 * @return List<VideoPlayInfo>
	 */
	public List<VideoPlayInfo> getVideoPlayInfos() {
		// This is returned as null, not an empty list, when there are no rows.
		List<VideoPlayInfo> videoPlayInfoList = null;
		Cursor cursor = db.rawQuery("select datatype, userid, cwareid, videoid, endtime, playlen, requestutl, website, operdate, latitude, appkey, deviceid, _id, unguid"
				+ " from VIDEO_PLAY_INFO", null);
		if (cursor != null && cursor.getCount() > 0) {
			videoPlayInfoList = new ArrayList<VideoPlayInfo>();
			while (cursor.moveToNext()) {
				VideoPlayInfo videoPlayInfo = new VideoPlayInfo();
				// Columns 0 to 11 are read by position and must track the select list's order.
				videoPlayInfo.setDatatype(cursor.getString(0));
				videoPlayInfo.setUserid(cursor.getString(1));
				videoPlayInfo.setCwareid(cursor.getString(2));
				videoPlayInfo.setVideoid(cursor.getString(3));
				videoPlayInfo.setEndtime(cursor.getString(4));
				videoPlayInfo.setPlaylen(cursor.getString(5));
				videoPlayInfo.setRequestutl(cursor.getString(6));
				videoPlayInfo.setWebsite(cursor.getString(7));
				videoPlayInfo.setOperdate(cursor.getString(8));
				videoPlayInfo.setLatitude(cursor.getString(9));
				videoPlayInfo.setAppkey(cursor.getString(10));
				videoPlayInfo.setDeviceid(cursor.getString(11));
				// The unguid and _id columns are read by name and stored as unguid_id; for
				// example, "v9" and "30" give "v9_30".
				videoPlayInfo.setUnguid(cursor.getString(cursor.getColumnIndex("unguid")), cursor.getString(cursor
						.getColumnIndex("_id")));
				videoPlayInfoList.add(videoPlayInfo);
			}
			// Both branches close the cursor before returning.
			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}
		return videoPlayInfoList;
	}

	/**
	 * 清空数据库
	 */
	public void clearTableVideoPlayInfo() {
		try {
			// Empties the table while keeping its structure.
			db.execSQL("delete from VIDEO_PLAY_INFO ");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
