/*
 * Wraps an SQLiteDatabase for subclasses, which must implement OpenDataBase to assign the database
 * field. Each operation first calls getDB, which reopens the handle when it is null, closed or
 * read-only, then delegates to the matching SQLiteDatabase call. Every exception is caught and
 * logged, and the caller gets a neutral value instead: 0, false, an empty MatrixCursor, or
 * nothing. Write operations are skipped on a read-only handle, while queries and transaction calls
 * only need a non-null handle. A transaction follows the SQLite order: beginTransaction, then
 * setTransactionSuccessful, then endTransaction.
 */
package com.obdera.dlconfig.util.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.obdera.dlconfig.util.log.Logger;

/**
 * 功能：操作数据库基类
 *
 */
public abstract class DatabaseUtil {

    private static String Tag = "DatabaseUtil";

    /**
     * Shared handle reused across calls; it is only replaced through OpenDataBase when getDB finds
     * it unusable.
     */
    protected SQLiteDatabase database = null;

    /**
     * Column names for the empty cursor returned on failure; it is public, so callers can set the
     * columns they expect to read.
     */
    public String[] columnNames = new String[]{"default"};

    /**
     * Opens nothing; the database is opened lazily on the first getDB call.
     */
    public DatabaseUtil() {

    }

    /**
     * 获取数据库实例
     */
    public SQLiteDatabase getDB() {

        try {
            // A read-only handle also triggers a reopen, so a later write gets whatever handle
            // OpenDataBase produces.
            if (database == null || !database.isOpen() || database.isReadOnly()) {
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
        // The handle can still be null or closed here; it is only logged, and each caller does its
        // own null check.
        if (database == null || !database.isOpen()) {
            Logger.e(Tag, "数据库实例为空或未打开");
        }
        return database;
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        // The local variable shadows the field, so the method uses exactly the handle getDB
        // returned.
        SQLiteDatabase database = getDB();
        // A return of 0 means either that no rows matched or that the delete did not run, and the
        // caller cannot tell which.
        if (database == null || database.isReadOnly()) return 0;
        try {
            return database.delete(table, whereClause, whereArgs);
        } catch (SQLiteException e) {
            CheckException(e.toString());
            e.printStackTrace();
            return 0;
        } catch (IllegalStateException e) {
            CheckException(e.toString());
            e.printStackTrace();
            return 0;
        } catch (IllegalArgumentException e) {
            CheckException(e.toString());
            e.printStackTrace();
            return 0;
        } catch (Exception e) {
            CheckException(e.toString());
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Single logging point for every caught database exception.
     */
    private void CheckException(String message) {
        Logger.e(Tag, message);
    }

    public long insert(String paramString1, String paramString2,
                       ContentValues paramContentValues) {
        SQLiteDatabase database = getDB();
        // SQLiteDatabase.insert itself returns -1 on a failed insert, so a caller may see either
        // -1 or 0 as a failure.
        if (database == null || database.isReadOnly()) return 0;
        try {
            return database.insert(paramString1, paramString2, paramContentValues);
        } catch (SQLiteException e) {
            CheckException(e.toString());
            e.printStackTrace();
            return 0;
        } catch (IllegalStateException e) {
            CheckException(e.toString());
            e.printStackTrace();
            return 0;
        } catch (IllegalArgumentException e) {
            CheckException(e.toString());
            e.printStackTrace();
            return 0;
        } catch (Exception e) {
            CheckException(e.toString());
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Must assign an open, preferably writable, handle to database; any exception it throws is
     * caught and logged by getDB.
     */
    public abstract void OpenDataBase();

    public int update(String paramString1, ContentValues paramContentValues,
                      String paramString2, String[] paramArrayOfString) {
        SQLiteDatabase database = getDB();
        // Like delete, 0 covers both "no rows changed" and "did not run".
        if (database == null || database.isReadOnly()) return 0;
        try {
            return database.update(paramString1, paramContentValues, paramString2,
                    paramArrayOfString);
        } catch (SQLiteException e) {
            CheckException(e.toString());
            e.printStackTrace();
            return 0;
        } catch (IllegalStateException e) {
            CheckException(e.toString());
            e.printStackTrace();
            return 0;
        } catch (IllegalArgumentException e) {
            CheckException(e.toString());
            e.printStackTrace();
            return 0;
        } catch (Exception e) {
            CheckException(e.toString());
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * There is no read-only check because reads work on a read-only handle; the result is never
     * null, and the caller must close it.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        SQLiteDatabase database = getDB();
        if (database == null) {
            return new MatrixCursor(columnNames);
        }
        try {
            return database.rawQuery(sql, selectionArgs);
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
        return new MatrixCursor(columnNames);
    }

    /**
     * Failures are only logged; use execSQLIsSuccess when the caller must know whether the
     * statement ran.
     */
    public void execSQL(String sql, Object[] args) {
        SQLiteDatabase database = getDB();
        if (database == null || database.isReadOnly()) return;
        try {
            database.execSQL(sql, args);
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

    public void execSQL(String sql) {
        SQLiteDatabase database = getDB();
        if (database == null || database.isReadOnly()) return;
        try {
            database.execSQL(sql);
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

    /**
     * Transaction calls check only for null, not read-only; a caught failure here leaves no
     * transaction open, so the matching endTransaction will also fail and be logged.
     */
    public void beginTransaction() {
        SQLiteDatabase database = getDB();
        if (database == null) return;
        try {
            database.beginTransaction();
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
     * Commits if setTransactionSuccessful was called in between, and otherwise rolls the
     * transaction back.
     */
    public void endTransaction() {
        SQLiteDatabase database = getDB();
        if (database == null) return;
        try {
            database.endTransaction();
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
     * Must come after beginTransaction and before endTransaction on the same handle.
     */
    public void setTransactionSuccessful() {
        SQLiteDatabase database = getDB();
        if (database == null) return;
        try {
            database.setTransactionSuccessful();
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

    public boolean execSQLIsSuccess(String sql, Object[] args) {
        SQLiteDatabase database = getDB();
        // Returns false when nothing ran because there is no database or it is read-only.
        if (database == null || database.isReadOnly()) return false;
        try {
            database.execSQL(sql, args);
        } catch (SQLiteException e) {
            CheckException(e.toString());
            e.printStackTrace();
            return false;
        } catch (IllegalArgumentException e) {
            CheckException(e.toString());
            e.printStackTrace();
            return false;
        } catch (IllegalStateException e) {
            CheckException(e.toString());
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            CheckException(e.toString());
            e.printStackTrace();
            return false;
        }
        // True only when execSQL returned without throwing.
        return true;
    }

    /**
     * The variant without arguments has no separate IllegalArgumentException branch; the general
     * Exception branch still returns false for it.
     */
    public boolean execSQLIsSuccess(String sql) {
        SQLiteDatabase database = getDB();
        if (database == null || database.isReadOnly()) return false;
        try {
            database.execSQL(sql);
        } catch (SQLiteException e) {
            CheckException(e.toString());
            e.printStackTrace();
            return false;
        } catch (IllegalStateException e) {
            CheckException(e.toString());
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            CheckException(e.toString());
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Empty hook; it does not close database, so subclasses that need cleanup must override it.
     */
    public void onDestory() {
    }
}
