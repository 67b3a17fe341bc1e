/*
 * Holds the names shared by the study-record database: file name and version, the two table names,
 * their column names and the CREATE TABLE statements that StudyRecordDBOpenHelper runs.
 * RecordDBManager builds its queries from these constants, except where it writes table and column
 * names literally, so both places must agree.
 */
package com.obdera.dlbizplayer.studyrecord;

public interface StudyRecordDBConfig {

    String DB_NAME = "study_record.db";
    /**
     * Raising this only makes the helper rerun its CREATE TABLE IF NOT EXISTS statements, which
     * leave existing tables and their columns as they are.
     */
    int DB_VERSION = 1;

    String STUDY_RECORD = "STUDY_RECORD";
    String PLAY_RECORD = "PLAY_RECORD";

    interface Keys {
        String GUID = "guid";
        String UID = "uid";
        String CWARE_ID = "cwareID";
        String VIDEO_ID = "videoID";
        String RECORD_JSON = "recordJson";
        String TIME = "time";
    }

    interface PlayRecordKeys {
        String UID = "uid";
        String CWARE_ID = "cwareID";
        String VIDEO_ID = "videoID";
        String NEXTBEGINTIME = "nextBeginTime";
        String UPDATETIME = "updateTime";
        String CWAREURL = "cwareUrl";
        String EDU_SUBJECT_ID = "eduSubjectID";
        String SYNSTATUS = "synStatus";
        String VIDEO_NAME = "videoName";
        String CWARE_NAME = "cwareName";
        String CW_ID = "cwID";
    }
    String SQL_CREATE_STUDY_RECORD_TABLE = "CREATE TABLE IF NOT EXISTS " + STUDY_RECORD
            + "(" + "_id"
            + " INTEGER primary key autoincrement,"
            + Keys.UID + " TEXT,"//用户ID
            + Keys.GUID + " TEXT,"
            + Keys.CWARE_ID + " TEXT,"
            + Keys.VIDEO_ID + " TEXT,"//当前视频的ID
            + Keys.TIME + " TEXT,"//获得记录的时间戳
            + Keys.RECORD_JSON + " TEXT"//{userID:xxx, gcID:xxx, guid:xxx, pageID:xxx, videoID:xxx, chapterID:xxx,time:xxxxxxx}
            + ")";

    /**
     * Every column except _id is TEXT, so positions and sync flags are stored as text and
     * updateTime is ordered by text comparison.
     */
    String SQL_CREATE_PLAY_RECORD_TABLE = "CREATE TABLE IF NOT EXISTS " + PLAY_RECORD
            + "(" + "_id"
            + " INTEGER primary key autoincrement,"
            + PlayRecordKeys.UID + " TEXT,"//用户ID
            + PlayRecordKeys.CWARE_ID + " TEXT,"//当前讲义的ID
            + PlayRecordKeys.VIDEO_ID + " TEXT,"//当前视频的ID
            + PlayRecordKeys.NEXTBEGINTIME + " TEXT,"//当前视频播放的位置，下次开始的位置
            + PlayRecordKeys.UPDATETIME + " TEXT,"//上次更新的时间
            + PlayRecordKeys.CWAREURL + " TEXT,"//当前讲义的URL
            + PlayRecordKeys.EDU_SUBJECT_ID + " TEXT,"//当前讲义所属科目ID
            + PlayRecordKeys.SYNSTATUS + " TEXT,"//同步状态
            + PlayRecordKeys.VIDEO_NAME + " TEXT,"
            + PlayRecordKeys.CWARE_NAME + " TEXT,"
            + PlayRecordKeys.CW_ID + " TEXT"
            + ")";

}
