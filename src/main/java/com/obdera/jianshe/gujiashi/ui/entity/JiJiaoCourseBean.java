/*
 * Carries one course item: media address strings, timing strings, listen-test settings and a list
 * of CoursePoint values, with getters, setters and a toString for logging. It declares no
 * serialVersionUID, so Java derives one from the class shape. Any change to its members therefore
 * makes instances serialized earlier unreadable.
 */
package com.obdera.jianshe.gujiashi.ui.entity;

import com.obdera.jianshe.gujiashi.player.CoursePoint;

import java.io.Serializable;
import java.util.List;

public class JiJiaoCourseBean implements Serializable {

    private String videourl;

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;
    private String picTime;

    public String getPicTime() {
        return picTime;
    }

    public void setPicTime(String picTime) {
        this.picTime = picTime;
    }

    /**
     * Returns the stored array itself, so any change a caller makes to its elements is seen by
     * this bean.
     */
    public String[] getPicTimeList() {
        return picTimeList;
    }

    public void setPicTimeList(String[] picTimeList) {
        this.picTimeList = picTimeList;
    }

    /**
     * Kept separate from picTime; setting one never updates the other.
     */
    private String[] picTimeList;

    private String listenTestType;
    private String listenTestInterval;

    public String getListenTestType() {
        return listenTestType;
    }

    public void setListenTestType(String listenTestType) {
        this.listenTestType = listenTestType;
    }

    public String getListenTestInterval() {
        return listenTestInterval;
    }

    public void setListenTestInterval(String listenTestInterval) {
        this.listenTestInterval = listenTestInterval;
    }



    private String NodeID;
    private String length;
    private String studytime;
    private String audiourl;
    /**
     * Serializing this bean also writes this list, which requires the list and every CoursePoint
     * in it to be serializable.
     */
    private List<CoursePoint> coursepoint;

    public String getNodeID() {
        return NodeID;
    }

    public void setNodeID(String NodeID) {
        this.NodeID = NodeID;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getStudytime() {
        return studytime;
    }

    public void setStudytime(String studytime) {
        this.studytime = studytime;
    }

    public String getAudiourl() {
        return audiourl;
    }

    public void setAudiourl(String audiourl) {
        this.audiourl = audiourl;
    }

    public List<CoursePoint> getCoursepoint() {
        return coursepoint;
    }

    public void setCoursepoint(List<CoursePoint> coursepoint) {
        this.coursepoint = coursepoint;
    }

    @Override
    public String toString() {
        // Prints only seven fields. picTimeList, the two listen-test fields and coursepoint are
        // left out of the output.
        return "JiJiaoCourseBean{" +
                "videourl='" + videourl + '\'' +
                ", title='" + title + '\'' +
                ", picTime='" + picTime + '\'' +
                ", NodeID='" + NodeID + '\'' +
                ", length='" + length + '\'' +
                ", studytime='" + studytime + '\'' +
                ", audiourl='" + audiourl + '\'' +
                '}';
    }
}
