/*
 * Describes the study timeline of one video for one user and device: a fixed range from 0 to
 * rangeEnd, the current playback point inside it, and a list of time entries. The constructor
 * fixes the identity fields and the range end; currentPosition starts at 0 and timebase at null
 * until their setters are called.
 */
package com.obdera.dlbizplayer.studyrecord.entity;

import java.util.List;

/*
 *  学习时间及进度实体类
 */
public class RecordVideoInfoBean {
    private String videoID;

    private String cwareID;

    private String uid;
    //设备ID
    private String deviceID;

    //时间刻度起点（固定值 0）
    private int rangeStart = 0;

    //时间刻度终点
    private long rangeEnd;

    //当前播放点
    private long currentPosition;

    //时间列表
    private List<RecordTimeBean> timebase;

    public RecordVideoInfoBean(String uid, String videoID, String cwareID, String deviceID, long rangeEnd) {
        this.uid = uid;
        this.videoID = videoID;
        this.cwareID = cwareID;
        this.deviceID = deviceID;
        this.rangeEnd = rangeEnd;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public String getCwareID() {
        return cwareID;
    }

    public void setCwareID(String cwareID) {
        this.cwareID = cwareID;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public int getRangeStart() {
        return rangeStart;
    }

    public long getRangeEnd() {
        return rangeEnd;
    }

    public void setRangeEnd(long rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    public List<RecordTimeBean> getTimebase() {
        return timebase;
    }

    public void setTimebase(List<RecordTimeBean> timebase) {
        this.timebase = timebase;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
