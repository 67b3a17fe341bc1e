/*
 * Opens the web_intercept SQLite database at version 1 through one lazily created instance, and
 * creates the intercept_url table when the database is first created.
 */
package com.obdera.web.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdera.framework.BaseVolleyApplication;

public class X5DBProvider extends SQLiteOpenHelper {

    private final static String name = "web_intercept";
    private static X5DBProvider instanse;
    private final static int version = 1;

    public static X5DBProvider getInstanse() {
        if (instanse == null) {
            instanse = new X5DBProvider();
        }
        return instanse;
    }

    /**
     * Uses BaseVolleyApplication.mContext, so that context must be set before the first
     * getInstanse call.
     */
    public X5DBProvider() {
        super(BaseVolleyApplication.mContext, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createX5Web(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 创建拦截地址表
     */
    private void createX5Web(SQLiteDatabase db) {
        // Each row pairs a type with a URL held in typeUrl. The if-not-exists clause makes the
        // statement harmless when the table already exists.
        db.execSQL("create table if not exists intercept_url (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "type text,"
                + "typeUrl text)");
    }

}
