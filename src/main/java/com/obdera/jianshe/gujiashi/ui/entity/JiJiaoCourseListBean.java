/*
 * Holds identifier strings (userID, cwID, courseID, studyID, videoID), the int fields isNeedPhoto
 * and lastStudyTime, an upload path, and the courseware list of JiJiaoCourseBean items. It only
 * stores and returns values. Like JiJiaoCourseBean, it has no serialVersionUID, so serialization
 * depends on the exact class shape.
 */
package com.obdera.jianshe.gujiashi.ui.entity;

import java.io.Serializable;
import java.util.List;

public class JiJiaoCourseListBean implements Serializable {

    private String userID;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getCwID() {
        return cwID;
    }

    public void setCwID(String cwID) {
        this.cwID = cwID;
    }

    private String cwID;
    private String courseID;

    public String getStudyID() {
        return studyID;
    }

    public void setStudyID(String studyID) {
        this.studyID = studyID;
    }

    private String studyID;

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    /**
     * isNeedPhoto and lastStudyTime are ints that read 0 when never set, which cannot be told
     * apart from an explicit 0.
     */
    private int isNeedPhoto;

    private String videoID;

    private String uploadPicPath;

    private int lastStudyTime;

    public int getIsNeedPhoto() {
        return isNeedPhoto;
    }

    public void setIsNeedPhoto(int isNeedPhoto) {
        this.isNeedPhoto = isNeedPhoto;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public String getUploadPicPath() {
        return uploadPicPath;
    }

    public void setUploadPicPath(String uploadPicPath) {
        this.uploadPicPath = uploadPicPath;
    }

    public int getLastStudyTime() {
        return lastStudyTime;
    }

    public void setLastStudyTime(int lastStudyTime) {
        this.lastStudyTime = lastStudyTime;
    }

    /**
     * The getter and setter pass this list reference through unchanged. It is null until
     * setCourseware runs, so callers that iterate it must check for null.
     */
    private List<JiJiaoCourseBean> courseware;

    public List<JiJiaoCourseBean> getCourseware() {
        return courseware;
    }

    public void setCourseware(List<JiJiaoCourseBean> courseware) {
        this.courseware = courseware;
    }
}
