/*
 * DAO for PREVENT_USER_INFO that stores PreventUserInfo objects in the shared database from
 * DbHelper. The column names carry letter prefixes a_ to m_ in the order the columns appear, and
 * each getter and setter uses the matching prefix. Each insert adds one row with a random unguid,
 * getPreventUserInfos returns all rows with _id and unguid, and clearTablePreventUserInfo empties
 * the table. Errors from insert and clear are printed and swallowed.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.analysis.entity.PreventUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 被阻止登录用户信息表Dao
 * 
 */
public class PreventUserInfoDbService {

	/** 数据库操作实例 */
	private SQLiteDatabase db;

	public PreventUserInfoDbService(Context context) {
		db = DbHelper.getInstance(context);
	}

	/**
	 * 存储一条被阻止登录的用户信息
	 * 
	 * @param preventUserInfo
	 */
	public void insertPreventUserInfo(PreventUserInfo preventUserInfo) {
		// Fourteen values: the thirteen prefixed fields from a_ to m_ in column order, then a new
		// UUID string for unguid.
		Object[] bindArgs = { preventUserInfo.getA_datatype(), preventUserInfo.getB_userid(), preventUserInfo.getC_username(),
				preventUserInfo.getD_appkey(), preventUserInfo.getE_network(), preventUserInfo.getF_system(),
				preventUserInfo.getG_model(), preventUserInfo.getH_systemversion(), preventUserInfo.getI_appversion(),
				preventUserInfo.getJ_operator(), preventUserInfo.getK_latitude(), preventUserInfo.getL_deviceid(),
				preventUserInfo.getM_operatedate(), UUID.randomUUID().toString() };
		try {
			db.execSQL("insert into PREVENT_USER_INFO(a_datatype, b_userid, c_username, d_appkey, e_network, f_system, g_model, h_systemversion, i_appversion, j_operator, k_latitude, l_deviceid, m_operatedate, unguid)"
					+ " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)", bindArgs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 取出所有的被阻止登录的用户信息，没有时返回null
	 * 
	 * @return List<PreventUserInfo>
	 */
	public List<PreventUserInfo> getPreventUserInfos() {
		// Left null when there are no rows, so callers must handle null rather than an empty list.
		List<PreventUserInfo> preventUserInfoList = null;
		// Columns a_ to m_ are at positions 0 to 12 and are read by index; _id is at 13 and unguid
		// at 14.
		Cursor cursor = db.rawQuery("select a_datatype, b_userid, c_username, d_appkey, e_network, f_system, g_model, h_systemversion, i_appversion, j_operator, k_latitude, l_deviceid, m_operatedate, _id, unguid"
				+ " from PREVENT_USER_INFO", null);
		if (cursor != null && cursor.getCount() > 0) {
			preventUserInfoList = new ArrayList<PreventUserInfo>();
			while (cursor.moveToNext()) {
				PreventUserInfo preventUserInfo = new PreventUserInfo();
				preventUserInfo.setA_datatype(cursor.getString(0));
				preventUserInfo.setB_userid(cursor.getString(1));
				preventUserInfo.setC_username(cursor.getString(2));
				preventUserInfo.setD_appkey(cursor.getString(3));
				preventUserInfo.setE_network(cursor.getString(4));
				preventUserInfo.setF_system(cursor.getString(5));
				preventUserInfo.setG_model(cursor.getString(6));
				preventUserInfo.setH_systemversion(cursor.getString(7));
				preventUserInfo.setI_appversion(cursor.getString(8));
				preventUserInfo.setJ_operator(cursor.getString(9));
				preventUserInfo.setK_latitude(cursor.getString(10));
				preventUserInfo.setL_deviceid(cursor.getString(11));
				preventUserInfo.setM_operatedate(cursor.getString(12));
				// _id and unguid are fetched by column name and handed to the entity together.
				preventUserInfo.setUnguid(cursor.getString(cursor.getColumnIndex("unguid")), cursor.getString(cursor
						.getColumnIndex("_id")));
				preventUserInfoList.add(preventUserInfo);
			}
			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}
		return preventUserInfoList;
	}

	/**
	 * 清空数据库
	 */
	public void clearTablePreventUserInfo() {
		try {
			// Removes every row in one statement; rows added after the last read are lost as well.
			db.execSQL("delete from PREVENT_USER_INFO ");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
