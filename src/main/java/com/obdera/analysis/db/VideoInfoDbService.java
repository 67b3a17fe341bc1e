/*
 * Keeps a record of each video-watching action in the VIDEO_INFO table of the shared database from
 * DbHelper.getInstance. insertVideoInfo writes one row with a newly generated UUID as unguid.
 * getVideoInfos loads all rows back into VideoInfo objects, and clearTableVideoInfo deletes them.
 * Errors on insert and clear are printed and swallowed, so the methods return normally either way.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.analysis.entity.VideoInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 视频播放信息表Dao
 * 
 * 
 */
public class VideoInfoDbService {

	/** 数据库操作实例 */
	private SQLiteDatabase db;

	public VideoInfoDbService(Context context) {
		db = DbHelper.getInstance(context);
	}

	/**
	 * 存储用户看视频的动作
	 * 
	 * @param videoInfo
	 */
	public void insertVideoInfo(VideoInfo videoInfo) {
		// Fourteen values match the fourteen columns and placeholders in order. ischarge is bound
		// from the boolean isIscharge(), and the last value is a random UUID created for this row.
		Object[] bindArgs = { videoInfo.getDatatype(), videoInfo.getUserid(), videoInfo.getCwareid(),
				videoInfo.getVideoid(), videoInfo.isIscharge(), videoInfo.getBeginningtime(),
				videoInfo.getUrltype(), videoInfo.getRequestutl(), videoInfo.getWebsite(),
				videoInfo.getOperdate(), videoInfo.getLatitude(), videoInfo.getAppkey(), videoInfo.getDeviceid(),UUID.randomUUID().toString() };
		try {
			db.execSQL("insert into VIDEO_INFO(datatype, userid, cwareid, videoid, ischarge,"
					+ " beginningtime, urltype, requestutl,website, operdate, latitude, appkey, deviceid,unguid) values "
					+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?)", bindArgs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * 取出所有的用户看视频的动作
	 * 
	 * @return List<VideoInfo> 用户看视频的动作列表
	 */
	public List<VideoInfo> getVideoInfos() {
		// Left null when nothing is stored, so the caller must check for null before iterating.
		List<VideoInfo> videoInfoList = null;
		Cursor cursor = db.rawQuery("select datatype, userid, cwareid, videoid, ischarge, "
				+ "beginningtime, urltype, requestutl,website, operdate, latitude, appkey, deviceid, _id,unguid "
				+ "from VIDEO_INFO", null);
		if (cursor != null && cursor.getCount() > 0) {
			videoInfoList = new ArrayList<VideoInfo>();
			while (cursor.moveToNext()) {

				VideoInfo videoInfo = new VideoInfo();
				videoInfo.setDatatype(cursor.getString(0));
				videoInfo.setUserid(cursor.getString(1));
				videoInfo.setCwareid(cursor.getString(2));
				videoInfo.setVideoid(cursor.getString(3));
				// ischarge is read back as a string, so setIscharge receives the stored text
				// rather than the boolean that was bound on insert.
				videoInfo.setIscharge(cursor.getString(4));
				videoInfo.setBeginningtime(cursor.getString(5));
				videoInfo.setUrltype(cursor.getString(6));
				videoInfo.setRequestutl(cursor.getString(7));
				videoInfo.setWebsite(cursor.getString(8));
				videoInfo.setOperdate(cursor.getString(9));
				videoInfo.setLatitude(cursor.getString(10));
				videoInfo.setAppkey(cursor.getString(11));
				videoInfo.setDeviceid(cursor.getString(12));
				// The fields before this line use positions 0 to 12 of the select list. unguid and
				// _id are looked up by name and handed to setUnguid.
				videoInfo.setUnguid(cursor.getString(cursor.getColumnIndex("unguid")),cursor.getString(cursor
						.getColumnIndex("_id")));
				videoInfoList.add(videoInfo);
			}
			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}
		return videoInfoList;
	}

	 /**
	  * 清空数据库
	  */
	public void clearTableVideoInfo() {
		try {
			// Clears every stored video action while leaving the table in place.
			db.execSQL("delete from VIDEO_INFO ");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


}
