/*
 * Stores per-thread download progress in the download_temp table, one row per key and thread id,
 * each holding a byte count. getData reads the rows back, save inserts a full set in one
 * transaction, update changes one count, and delete or deleteAll drop rows. Failures in getData,
 * update, delete and deleteAll are only printed.
 */
package com.obdera.download.multithread;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public class FileService {
	private DBOpenHelper helper;
	private SQLiteDatabase db;

	public FileService(Context context) {
		// The helper comes from the static getHelper method, and the database is opened writable
		// at once.
		helper = DBOpenHelper.getHelper(context);
		db = helper.getWritableDatabase();
	}

	public void close() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	/**
	 * 获取每条线程已经下载的文件长度
	 * 
	 * @param downloadUrl
	 * @return
	 */
	public Map<Integer, Integer> getData(String downloadUrl) {
		Map<Integer, Integer> data = new HashMap<Integer, Integer>();
		Cursor cursor = null;
		try {
			// On a query failure, the map holds whatever rows were read before it, possibly none.
			cursor = db.rawQuery("select threadid, downlength from download_temp where downpath=?", new String[] { downloadUrl });
			while (cursor.moveToNext()) {
				data.put(cursor.getInt(0), cursor.getInt(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * 保存每条线程已经下载的文件长度
	 * 
	 * @param threadUrl
	 * @param map
	 */
	public void save(String threadUrl, Map<Integer, Integer> map) {
		db.beginTransaction();
		try {
			for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
				// Plain inserts never replace rows, so callers delete the key first, as download()
				// does.
				db.execSQL("insert into download_temp(downpath, threadid, downlength) values(?,?,?)", new Object[] { threadUrl, entry.getKey(),
						entry.getValue() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 更新每条线程已经下载的文件长度
	 * 
	 * @param downloadUrl
	 * @param threadId
	 * @param downloadedLength
	 */
	public void update(String downloadUrl, int threadId, int downloadedLength) {
		try {
			// Changes only an existing row; with no matching row, nothing happens.
			db.execSQL("update download_temp set downlength=? where downpath=? and threadid=?", new Object[] { downloadedLength, downloadUrl,
					threadId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除对应的下载记录
	 * 
	 * @param downloadUrl
	 */
	public void delete(String downloadUrl) {
		try {
			db.execSQL("delete from download_temp where downpath=?", new Object[] { downloadUrl });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteAll() {
		try {
			db.execSQL("delete from download_temp");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
