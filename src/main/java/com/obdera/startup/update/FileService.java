/*
 * Stores per-thread download progress in a SQLite table, with one row per download path and thread
 * id holding the bytes that thread has written. A download writes its starting lengths with save,
 * changes single rows with update as bytes arrive, reads them back with getData to resume, and
 * clears them with delete or deleteAll. update only changes rows that save inserted earlier. The
 * constructor opens a writable database through DBOpenHelper.getHelper, and close shuts it.
 */
package com.obdera.startup.update;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件操作业务类
 * 
 */
public class FileService {
	private DBOpenHelper helper;
	private SQLiteDatabase db;

	public FileService(Context context) {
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
	 * @param path
	 * @return
	 */
	public Map<Integer, Integer> getData(String path) {
		// Maps thread id to downloaded length. An unknown path, or a query that fails, gives an
		// empty or partial map, never null.
		Map<Integer, Integer> data = new HashMap<Integer, Integer>();
		Cursor cursor = null;
		try {
			cursor = db
					.rawQuery(
							"select threadid, downlength from download_temp where downpath=?",
							new String[] { path });
			while (cursor.moveToNext()) {
				data.put(cursor.getInt(0), cursor.getInt(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return data;
	}

	/**
	 * 保存每条线程已经下载的文件长度
	 * 
	 * @param path
	 * @param map
	 */
	public void save(String path, Map<Integer, Integer> map) {
		// All inserts run in one transaction, so if any insert throws, none of them is kept.
		db.beginTransaction();
		try {
			for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
				db.execSQL(
						"insert into download_temp(downpath, threadid, downlength) values(?,?,?)",
						new Object[] { path, entry.getKey(), entry.getValue() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 实时更新每条线程已经下载的长度
	 * 
	 * @param path
	 * @param threadId
	 * @param pos
	 */
	public void update(String path, int threadId, int pos) {
		// Errors are printed and not rethrown, so callers get no failure signal.
		try {
			db.execSQL(
					"update download_temp set downlength=? where downpath=? and threadid=?",
					new Object[] { pos, path, threadId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当文件下载完成后，删除对应的下载记录
	 * 
	 * @param path
	 */
	public void delete(String path) {
		try {
			db.execSQL("delete from download_temp where downpath=?",
					new Object[] { path });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the rows for every path, not just one download.
	 */
	public void deleteAll() {
		try {
			db.execSQL("delete from download_temp");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
