/*
 * Wraps one SQLiteDatabase that a subclass opens in OpenDataBase(), and exposes insert, update,
 * delete, raw query, exec and transaction calls on it. Every operation first calls getDB(), which
 * returns the cached handle when it is open and writable and otherwise asks the subclass to reopen
 * it. Each operation catches every Exception, logs it through Logger and prints its stack trace
 * instead of throwing. Callers therefore see only fallback values: 0 for row counts, an empty
 * MatrixCursor for queries, false from execSQLIsSuccess, or nothing at all from the void methods.
 */
package com.obdera.framework.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.obdera.framework.log.Logger;

/**
 * Subclasses must implement OpenDataBase() so that it assigns the protected database field. All
 * other methods reach the database only through getDB().
 */
public abstract class LocationDatabaseUtil {
    /**
     * Set by the subclass inside OpenDataBase(). getDB() reads it back after that call rather than
     * using a return value, so if the field is never assigned, getDB() returns null.
     */
    protected SQLiteDatabase database = null;

    private static String Tag = "DatabaseUtil";

    /**
     * Gives the columns of the empty cursor that rawQuery returns on failure. It is public, so a
     * subclass or caller can set it to the real column names. With the default, a failed query
     * yields one column named "default" and zero rows.
     */
    public String[] columnNames = { "default" };

    // 初始化数据库，getDB()获取不成功时会调用它尝试打开
    public abstract void OpenDataBase();

    /**
     * Returns the field as it stands after one reopen attempt, so the result may still be null or
     * closed. An open but read-only handle also triggers OpenDataBase(). Callers check for null,
     * and write methods also check isReadOnly().
     */
    public SQLiteDatabase getDB() {
        try {
            if (database != null && database.isOpen() && !database.isReadOnly()) {
                return database;
            } else {
                // The result comes only from the side effect on database. Exceptions thrown by the
                // subclass are caught below, and the method then returns whatever the field holds.
                OpenDataBase();
            }
        } catch (SQLiteException e) {
            Logger.e(Tag, e.toString());
            e.printStackTrace();
        } catch (IllegalStateException e) {
            Logger.e(Tag, e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            Logger.e(Tag, e.toString());
            e.printStackTrace();
        }
        // Only logs; it still returns the null or closed handle so that each caller's own null
        // check decides what to do.
        if (database == null || !database.isOpen()) {
            Logger.e(Tag, "数据库实例为空或未打开");
        }

        return database;
    }

    /**
     * Returns the number of deleted rows. A result of 0 covers three cases: no row matched, the
     * handle was null or read-only, or an exception was caught.
     */
    public int delete(String tableName, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getDB();
        if (db != null && !db.isReadOnly()) {
            try {
                return db.delete(tableName, whereClause, whereArgs);
            } catch (SQLiteException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (IllegalStateException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (Exception e) {
                CheckException(e.toString());
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Logs the exception text at error level under the shared tag; it does not rethrow or record
     * the failure.
     */
    private void CheckException(String exceptionMsg) {
        Logger.e(Tag, exceptionMsg);
    }

    /**
     * Returns the row ID from SQLiteDatabase.insert. When the handle is null or read-only, or when
     * an exception is thrown, it returns 0 instead.
     */
    public long insert(String tableName, String nullColumnHack, ContentValues values) {
        SQLiteDatabase db = getDB();
        // There are no braces here: the whole try statement is the single body of this if, so a
        // null or read-only handle goes straight to return 0.
        if (db != null && !db.isReadOnly())
            try {

                return db.insert(tableName, nullColumnHack, values);
            } catch (SQLiteException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (IllegalStateException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (Exception e) {
                CheckException(e.toString());
                e.printStackTrace();
            }
        return 0;
    }

    /**
     * Returns the number of updated rows. As with delete, 0 covers no match, an unusable handle
     * and a caught exception alike.
     */
    public int update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getDB();
        if (db != null && !db.isReadOnly()) {
            try {
                return db.update(tableName, values, whereClause, whereArgs);
            } catch (SQLiteException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (IllegalStateException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (Exception e) {
                CheckException(e.toString());
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 执行select语句
     * 
     * @param sql
     * @param selectionArgs
     * @return
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        // No read-only check here, so queries still run on a read-only handle. The caller owns the
        // returned cursor and must close it.
        SQLiteDatabase db = getDB();
        if (db != null) {
            try {
                return db.rawQuery(sql, selectionArgs);
            } catch (SQLiteException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (IllegalStateException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (Exception e) {
                CheckException(e.toString());
                e.printStackTrace();
            }
        }
        // Callers never receive null. For example, with the default columnNames the cursor has one
        // column and getCount() is 0, so moveToFirst() returns false.
        return new MatrixCursor(columnNames);
    }

    /**
     * 实现insert、delete、update功能，sql语句带参数
     * 
     * @param sql
     * @param bindArgs
     */
    public void execSQL(String sql, Object[] bindArgs) {
        // Failures are only logged, so the caller cannot tell whether the statement ran. Use
        // execSQLIsSuccess when the outcome matters.
        SQLiteDatabase db = getDB();
        if (db != null && !db.isReadOnly()) {
            try {
                db.execSQL(sql, bindArgs);
            } catch (SQLiteException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (IllegalStateException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (Exception e) {
                CheckException(e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * 实现create和drop功能，sql语句不带参数
     * 
     * @param sql
     */
    public void execSQL(String sql) {
        SQLiteDatabase db = getDB();
        if (db != null && !db.isReadOnly()) {
            try {
                db.execSQL(sql);
            } catch (SQLiteException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (IllegalStateException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (Exception e) {
                CheckException(e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * 手动设置开始事务
     */
    public void beginTransaction() {
        // Unlike the write methods, this does not check for read-only. Each call to begin,
        // setTransactionSuccessful and end fetches the handle again through getDB().
        SQLiteDatabase db = getDB();
        if (db != null)
            try {
                db.beginTransaction();
            } catch (IllegalStateException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (SQLiteException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (Exception e) {
                CheckException(e.toString());
                e.printStackTrace();
            }
    }

    /**
     * 手动设置结束事务
     */
    public void endTransaction() {
        // Per SQLiteDatabase, this commits when setTransactionSuccessful() was called after
        // beginTransaction(), and otherwise rolls back.
        SQLiteDatabase db = getDB();
        if (db != null)
            try {
                db.endTransaction();
            } catch (IllegalStateException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (SQLiteException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (Exception e) {
                CheckException(e.toString());
                e.printStackTrace();
            }
    }

    /**
     * 设置事务标志为成功，当结束事务时就会提交事务
     */
    public void setTransactionSuccessful() {
        SQLiteDatabase db = getDB();
        if (db != null)
            try {
                db.setTransactionSuccessful();
            } catch (IllegalStateException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (SQLiteException e) {
                CheckException(e.toString());
                e.printStackTrace();
            } catch (Exception e) {
                CheckException(e.toString());
                e.printStackTrace();
            }
    }

    /**
     * 实现insert、delete、update、create、drop功能，sql语句带参数
     * 
     * @param sql
     * @param bindArgs
     * @return
     */
    public boolean execSQLIsSuccess(String sql, Object[] bindArgs) {
        // Returns true only when execSQL returned without throwing. Any caught exception, a null
        // handle or a read-only handle gives false.
        boolean isSuccess = false;
        SQLiteDatabase db = getDB();
        if (db == null || db.isReadOnly()) {
            return isSuccess;
        }
        if (db != null && !db.isReadOnly()) {
            try {
                db.execSQL(sql, bindArgs);
            } catch (SQLiteException e) {
                CheckException(e.toString());
                e.printStackTrace();
                return isSuccess;
            } catch (IllegalArgumentException e) {
                CheckException(e.toString());
                e.printStackTrace();
                return isSuccess;
            } catch (IllegalStateException e) {
                CheckException(e.toString());
                e.printStackTrace();
                return isSuccess;
            } catch (Exception e) {
                CheckException(e.toString());
                e.printStackTrace();
                return isSuccess;
            }
        }
        isSuccess = true;
        return isSuccess;
    }

    /**
     * 实现create和drop功能，sql语句不带参数
     * 
     * @param sql
     * @return
     */
    public boolean execSQLIsSuccess(String sql) {
        // Same contract as the two-argument form, for SQL without bind arguments.
        boolean isSuccess = false;
        SQLiteDatabase db = getDB();
        if (db == null || db.isReadOnly()) {
            return isSuccess;
        }
        if (db != null && !db.isReadOnly()) {
            try {
                db.execSQL(sql);
            } catch (SQLiteException e) {
                CheckException(e.toString());
                e.printStackTrace();
                return isSuccess;
            } catch (IllegalStateException e) {
                CheckException(e.toString());
                e.printStackTrace();
                return isSuccess;
            } catch (Exception e) {
                CheckException(e.toString());
                e.printStackTrace();
                return isSuccess;
            }
        }
        isSuccess = true;
        return isSuccess;
    }

    /**
     * The base implementation does nothing; in particular it does not close database.
     */
    public void onDestory() {

    }
}
