/*
 * Pairs a record's raw JSON text with the keys that identify it: a guid, the owning user, the
 * courseware and the video. The constructor fills those five values, while time is set only
 * through setTime and otherwise stays null, which toString prints as the word null.
 */
package com.obdera.dlbizplayer.studyrecord.entity;

public class RecordKeyItem {


    private String guid;
    private String uid;
    //课件id
    private String cwareID;
    //视频Id
    private String videoID;
    /**
     * Stored as given; no method here parses or checks it.
     */
    private String recordJson;
    private String time;




    public RecordKeyItem(String guid, String uid, String cwareID, String videoID, String recordJson) {
        this.guid = guid;
        this.uid = uid;
        this.cwareID = cwareID;
        this.videoID = videoID;
        this.recordJson = recordJson;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCwareID() {
        return cwareID;
    }

    public void setCwareID(String cwareID) {
        this.cwareID = cwareID;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public String getRecordJson() {
        return recordJson;
    }

    public void setRecordJson(String recordJson) {
        this.recordJson = recordJson;
    }


    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Prints every field including the full record text, so the output grows with the length of
     * recordJson.
     */
    @Override
    public String toString() {
        return "RecordKeyItem{" +
                "guid='" + guid + '\'' +
                ", uid='" + uid + '\'' +
                ", cwareID='" + cwareID + '\'' +
                ", videoID='" + videoID + '\'' +
                ", recordJson='" + recordJson + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
