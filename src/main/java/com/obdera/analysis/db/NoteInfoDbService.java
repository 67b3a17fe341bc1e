/*
 * DAO for NOTE_INFO that stores NoteInfo objects in the shared database from DbHelper. Each insert
 * adds one row with a random unguid. getNoteInfos returns all rows with their _id and unguid, and
 * clearTableNoteInfo deletes every row together. Insert and clear catch and print their errors, so
 * callers are not told when a write fails.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.analysis.entity.NoteInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 用户笔记信息表Dao
 * 
 */
public class NoteInfoDbService {

	/** 数据库操作实例 */
	private SQLiteDatabase db;

	public NoteInfoDbService(Context context) {
		db = DbHelper.getInstance(context);
	}

	/**
	 * 存储一条用户笔记信息
	 * 
	 * @param noteInfo
	 */
	public void insertNoteInfo(NoteInfo noteInfo) {
		// Fourteen values in the order of the insert's column list: thirteen NoteInfo fields, then
		// a new UUID string for unguid.
		Object[] bindArgs = { noteInfo.getDatatype(), noteInfo.getUserid(), noteInfo.getCwareid(),
				noteInfo.getVideoid(), noteInfo.getPlayposition(), noteInfo.getNotecontent(),
				noteInfo.getJyid(), noteInfo.getRequestutl(), noteInfo.getWebsite(),
				noteInfo.getOperdate(), noteInfo.getLatitude(), noteInfo.getAppkey(),
				noteInfo.getDeviceid(), UUID.randomUUID().toString() };
		try {
			db.execSQL("insert into NOTE_INFO(datatype, userid, cwareid, videoid, playposition, notecontent, jyid, requestutl, website, operdate, latitude, appkey, deviceid, unguid)"
					+ " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)", bindArgs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 取出所有的用户笔记信息，没有时返回null
	 * 
	 * @return List<NoteInfo>
	 */
	public List<NoteInfo> getNoteInfos() {
		// Stays null when NOTE_INFO has no rows, so callers must test for null.
		List<NoteInfo> noteInfoList = null;
		// The thirteen entity columns occupy positions 0 to 12 and are read by index; _id is at 13
		// and unguid at 14.
		Cursor cursor = db.rawQuery("select datatype, userid, cwareid, videoid, playposition, notecontent, jyid, requestutl, website, operdate, latitude, appkey, deviceid, _id, unguid"
				+ " from NOTE_INFO", null);
		if (cursor != null && cursor.getCount() > 0) {
			noteInfoList = new ArrayList<NoteInfo>();
			while (cursor.moveToNext()) {
				NoteInfo noteInfo = new NoteInfo();
				noteInfo.setDatatype(cursor.getString(0));
				noteInfo.setUserid(cursor.getString(1));
				noteInfo.setCwareid(cursor.getString(2));
				noteInfo.setVideoid(cursor.getString(3));
				noteInfo.setPlayposition(cursor.getString(4));
				noteInfo.setNotecontent(cursor.getString(5));
				noteInfo.setJyid(cursor.getString(6));
				noteInfo.setRequestutl(cursor.getString(7));
				noteInfo.setWebsite(cursor.getString(8));
				noteInfo.setOperdate(cursor.getString(9));
				noteInfo.setLatitude(cursor.getString(10));
				noteInfo.setAppkey(cursor.getString(11));
				noteInfo.setDeviceid(cursor.getString(12));
				// unguid and _id are fetched by column name and passed together to the entity.
				noteInfo.setUnguid(cursor.getString(cursor.getColumnIndex("unguid")), cursor.getString(cursor
						.getColumnIndex("_id")));
				noteInfoList.add(noteInfo);
			}
			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}
		return noteInfoList;
	}

	/**
	 * 清空数据库
	 */
	public void clearTableNoteInfo() {
		try {
			// Clears the whole table; no method here deletes only the rows that were read.
			db.execSQL("delete from NOTE_INFO ");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
