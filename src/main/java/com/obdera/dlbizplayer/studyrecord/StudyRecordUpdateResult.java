/*
 * Immutable pair set only by the constructor and kept final. toString prints both fields, and a
 * null one appears as the text null inside the quotes.
 */
package com.obdera.dlbizplayer.studyrecord;

/**
 * 学习记录入库结果：记录行的 guid 与时间戳，下次刷新时据此更新同一行
 */
public class StudyRecordUpdateResult {

    private final String guid;

    private final String timeStamp;

    public StudyRecordUpdateResult(String guid, String timeStamp) {
        this.guid = guid;
        this.timeStamp = timeStamp;
    }

    public String getGuid() {
        return guid;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    @Override
    public String toString() {
        return "StudyRecordUpdateResult{guid='" + guid + "', timeStamp='" + timeStamp + "'}";
    }
}
