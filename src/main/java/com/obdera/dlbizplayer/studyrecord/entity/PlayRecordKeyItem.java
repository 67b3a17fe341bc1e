/*
 * Holds one play-progress record for a user as plain strings: which video and courseware were
 * played, where playback should resume, when it was updated and whether it has been synced.
 * Callers either fill the parsed fields through the long constructors and setters, or carry the
 * record in raw form in playRecordJson through the short constructors, which leave every other
 * field null. No method reads one form to fill the other, so each stays as the caller set it.
 */
package com.obdera.dlbizplayer.studyrecord.entity;

import com.google.gson.annotations.Expose;

public class PlayRecordKeyItem {

    private String uid;
    //章节视频id
    private String videoId;
    //课件id
    private String cwareId;
    //更新时间
    private String updateTime;
    //下次开始播放时间
    private String nextBeginTime;
    // 课件下载地址
    private String cwareUrl;
    // 是否已经成功上传
    private String synStatus;

    // 学科id
    private String eduSubjectID;
    // 章节视频名称
    private String videoName;
    // 课件名称
    private String cwareName;
    /**
     * Set only by the long constructors and setCwId, apart from cwareId; nothing here ties the two
     * together.
     */
    private String cwId;

    @Expose(serialize = false, deserialize = false)
    private String playRecordJson;

    public PlayRecordKeyItem() {

    }

    /**
     * Carries only the owner and the raw record text; all parsed fields stay null.
     */
    public PlayRecordKeyItem(String uid, String playRecordJson) {
        this.uid = uid;
        this.playRecordJson = playRecordJson;
    }

    /**
     * Same as the two-argument form plus the subject id; the video and courseware fields stay
     * null.
     */
    public PlayRecordKeyItem(String uid, String eduSubjectID, String playRecordJson) {
        this.uid = uid;
        this.eduSubjectID = eduSubjectID;
        this.playRecordJson = playRecordJson;
    }

    /**
     * Fills the parsed fields except cwareName and playRecordJson, so a record built here returns
     * null from getCwareName until setCwareName is called.
     */
    public PlayRecordKeyItem(String uid, String videoId, String cwareId, String updateTime, String nextBeginTime, String cwareUrl, String synStatus, String eduSubjectID, String videoName, String cwId) {
        this.uid = uid;
        this.videoId = videoId;
        this.cwareId = cwareId;
        this.updateTime = updateTime;
        this.nextBeginTime = nextBeginTime;
        this.cwareUrl = cwareUrl;
        this.synStatus = synStatus;
        this.eduSubjectID = eduSubjectID;
        this.videoName = videoName;
        this.cwId = cwId;
    }

    /**
     * Fills every parsed field including cwareName; playRecordJson stays null, so code that reads
     * the raw text must set it separately.
     */
    public PlayRecordKeyItem(String uid, String videoId, String cwareId, String updateTime, String nextBeginTime, String cwareUrl, String synStatus, String eduSubjectID, String videoName, String cwareName, String cwId) {
        this.uid = uid;
        this.videoId = videoId;
        this.cwareId = cwareId;
        this.updateTime = updateTime;
        this.nextBeginTime = nextBeginTime;
        this.cwareUrl = cwareUrl;
        this.synStatus = synStatus;
        this.eduSubjectID = eduSubjectID;
        this.videoName = videoName;
        this.cwareName = cwareName;
        this.cwId = cwId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getCwareId() {
        return cwareId;
    }

    public void setCwareId(String cwareId) {
        this.cwareId = cwareId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getNextBeginTime() {
        return nextBeginTime;
    }

    public void setNextBeginTime(String nextBeginTime) {
        this.nextBeginTime = nextBeginTime;
    }

    public String getCwareUrl() {
        return cwareUrl;
    }

    public void setCwareUrl(String cwareUrl) {
        this.cwareUrl = cwareUrl;
    }

    public String getSynStatus() {
        return synStatus;
    }

    public void setSynStatus(String synStatus) {
        this.synStatus = synStatus;
    }

    public String getEduSubjectID() {
        return eduSubjectID;
    }

    public void setEduSubjectID(String eduSubjectID) {
        this.eduSubjectID = eduSubjectID;
    }

    public String getPlayRecordJson() {
        return playRecordJson;
    }

    public void setPlayRecordJson(String playRecordJson) {
        this.playRecordJson = playRecordJson;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getCwId() {
        return cwId;
    }

    public void setCwId(String cwId) {
        this.cwId = cwId;
    }

    public String getCwareName() {
        return cwareName;
    }

    public void setCwareName(String cwareName) {
        this.cwareName = cwareName;
    }
}
