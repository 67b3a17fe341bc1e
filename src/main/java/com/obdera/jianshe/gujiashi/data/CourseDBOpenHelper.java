/*
 * Lazily built single SQLiteOpenHelper for the jijiao.db file, whose only table NEW_STUDY_TIME
 * holds study-time records keyed by user, video and course.
 */
package com.obdera.jianshe.gujiashi.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CourseDBOpenHelper extends SQLiteOpenHelper {
    private static final String DBNAME = "jijiao.db";
    private static final int VERSION = 1;
    private static CourseDBOpenHelper instance = null;

    private CourseDBOpenHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    public static CourseDBOpenHelper getHelper(Context context) {
        // The first call's context is kept; once the instance exists, later context arguments are
        // ignored.
        if (instance == null) {
            instance = new CourseDBOpenHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column besides _id is TEXT, so the ints and millisecond longs bound by
        // HistoryService are stored under TEXT affinity.
        db.execSQL("CREATE TABLE IF NOT EXISTS NEW_STUDY_TIME (_id integer primary key autoincrement, videoID TEXT, studyTime TEXT, uid TEXT, createTime TEXT, courseid TEXT, position TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
