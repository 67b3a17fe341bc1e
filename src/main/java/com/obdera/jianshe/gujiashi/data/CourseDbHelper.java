/*
 * Lazily created single DatabaseUtil whose OpenDataBase points the inherited database field at a
 * writable jijiao.db from CourseDBOpenHelper, using the application-wide context.
 */
package com.obdera.jianshe.gujiashi.data;

import com.obdera.dlconfig.util.db.DatabaseUtil;
import com.obdera.jianshe.gujiashi.ui.ModelApplication;

/**
 * 数据库操作类
 *
 * 
 */
public class CourseDbHelper extends DatabaseUtil {
	private static CourseDbHelper instance = null;

	public static CourseDbHelper getInstance() {
		if (instance == null) {
			instance = new CourseDbHelper();
		}
		return instance;
	}

	@Override
	public void OpenDataBase() {
		database = CourseDBOpenHelper.getHelper(ModelApplication.mContext).getWritableDatabase();
	}
}
