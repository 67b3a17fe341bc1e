/*
 * DAO for OPERAT_INFO that stores OperatInfo objects in the shared database from DbHelper, with
 * one row per insert and a random unguid on each. getOperatInfos returns every row together with
 * its _id and unguid, and clearTableOperatInfo empties the table in one statement. Insert and
 * clear catch their errors and print them. This table has the widest row of the DAOs here, with
 * eighteen entity columns.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.analysis.entity.OperatInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 用户播放操作信息表Dao
 * 
 */
public class OperatInfoDbService {

	/** 数据库操作实例 */
	private SQLiteDatabase db;

	public OperatInfoDbService(Context context) {
		db = DbHelper.getInstance(context);
	}

	/**
	 * 存储一条用户播放操作信息
	 * 
	 * @param operatInfo
	 */
	public void insertOperatInfo(OperatInfo operatInfo) {
		// Nineteen bind values: the eighteen OperatInfo fields in the order of the insert's column
		// list, then a fresh UUID string for unguid. Adding a column means changing this array,
		// the column list and the placeholder count together.
		Object[] bindArgs = { operatInfo.getDatatype(), operatInfo.getUserid(), operatInfo.getCwareid(),
				operatInfo.getVideoid(), operatInfo.getOperatetype(), operatInfo.getBeforetime(),
				operatInfo.getAftertime(), operatInfo.getContrast(), operatInfo.getEffect(),
				operatInfo.getLighter(), operatInfo.getSaturation(), operatInfo.getSpeednum(),
				operatInfo.getRequestutl(), operatInfo.getWebsite(), operatInfo.getOperdate(),
				operatInfo.getLatitude(), operatInfo.getAppkey(), operatInfo.getDeviceid(),
				UUID.randomUUID().toString() };
		try {
			db.execSQL("insert into OPERAT_INFO(datatype, userid, cwareid, videoid, operatetype, beforetime, aftertime, contrast, effect, lighter, saturation, speednum, requestutl, website, operdate, latitude, appkey, deviceid, unguid)"
					+ " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", bindArgs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 取出所有的用户播放操作信息，没有时返回null
	 * 
	 * @return List<OperatInfo>
	 */
	public List<OperatInfo> getOperatInfos() {
		// Remains null when the table is empty; a list exists only if at least one row was found.
		List<OperatInfo> operatInfoList = null;
		// Entity columns sit at positions 0 to 17 and are read by index; _id is at 18 and unguid
		// at 19.
		Cursor cursor = db.rawQuery("select datatype, userid, cwareid, videoid, operatetype, beforetime, aftertime, contrast, effect, lighter, saturation, speednum, requestutl, website, operdate, latitude, appkey, deviceid, _id, unguid"
				+ " from OPERAT_INFO", null);
		if (cursor != null && cursor.getCount() > 0) {
			operatInfoList = new ArrayList<OperatInfo>();
			while (cursor.moveToNext()) {
				OperatInfo operatInfo = new OperatInfo();
				operatInfo.setDatatype(cursor.getString(0));
				operatInfo.setUserid(cursor.getString(1));
				operatInfo.setCwareid(cursor.getString(2));
				operatInfo.setVideoid(cursor.getString(3));
				operatInfo.setOperatetype(cursor.getString(4));
				operatInfo.setBeforetime(cursor.getString(5));
				operatInfo.setAftertime(cursor.getString(6));
				operatInfo.setContrast(cursor.getString(7));
				operatInfo.setEffect(cursor.getString(8));
				operatInfo.setLighter(cursor.getString(9));
				operatInfo.setSaturation(cursor.getString(10));
				operatInfo.setSpeednum(cursor.getString(11));
				operatInfo.setRequestutl(cursor.getString(12));
				operatInfo.setWebsite(cursor.getString(13));
				operatInfo.setOperdate(cursor.getString(14));
				operatInfo.setLatitude(cursor.getString(15));
				operatInfo.setAppkey(cursor.getString(16));
				operatInfo.setDeviceid(cursor.getString(17));
				// The two key columns are read by name, so they stay correct even if entity
				// columns are added before them.
				operatInfo.setUnguid(cursor.getString(cursor.getColumnIndex("unguid")), cursor.getString(cursor
						.getColumnIndex("_id")));
				operatInfoList.add(operatInfo);
			}
			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}
		return operatInfoList;
	}

	/**
	 * 清空数据库
	 */
	public void clearTableOperatInfo() {
		try {
			// Deletes every row at once, including rows stored after the most recent read.
			db.execSQL("delete from OPERAT_INFO ");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
