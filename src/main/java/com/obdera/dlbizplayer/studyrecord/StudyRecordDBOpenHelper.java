/*
 * Opens the study-record database as one process-wide SQLiteOpenHelper built with the application
 * context from ConfigManager, and creates both tables from StudyRecordDBConfig when the database
 * is first made.
 */
package com.obdera.dlbizplayer.studyrecord;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdera.dlconfig.config.ConfigManager;

public class StudyRecordDBOpenHelper extends SQLiteOpenHelper {

    private StudyRecordDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static StudyRecordDBOpenHelper getInstance() {
        return StudyRecordDBOpenHelperHolder.STUDY_RECORD_DB_OPEN_HELPER;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(StudyRecordDBConfig.SQL_CREATE_STUDY_RECORD_TABLE);
            // Both statements run in one try, so if the first fails the second is skipped and the
            // error is only printed.
            db.execSQL(StudyRecordDBConfig.SQL_CREATE_PLAY_RECORD_TABLE);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading reruns the create statements; since they use IF NOT EXISTS, missing tables are
        // added but existing tables keep their old layout and data.
        onCreate(db);
    }

    private static class StudyRecordDBOpenHelperHolder {
        /**
         * Built on first getInstance call through the holder class, so ConfigManager must already
         * have its application context by then.
         */
        private static final StudyRecordDBOpenHelper STUDY_RECORD_DB_OPEN_HELPER
                = new StudyRecordDBOpenHelper(
                ConfigManager.getApplicationContext()
                , StudyRecordDBConfig.DB_NAME
                , null
                , StudyRecordDBConfig.DB_VERSION
        );

    }
}
