/*
 * Singleton database helper. Its OpenDataBase points the inherited database field at the writable
 * database of X5DBProvider, so the queries in X5DBService reach the intercept_url table.
 */
package com.obdera.web.db;

import com.obdera.framework.database.LocationDatabaseUtil;

public class X5DBHelper extends LocationDatabaseUtil {

    private static X5DBHelper instance;

    public static X5DBHelper getInstance() {
        if (instance == null) {
            instance = new X5DBHelper();
        }
        return instance;
    }

    @Override
    public void OpenDataBase() {
        database = X5DBProvider.getInstanse().getWritableDatabase();
    }
}
