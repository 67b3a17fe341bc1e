/*
 * Serializable video entity that extends BaseVideo with the course points in the video, picture
 * times, progress percent, length and the URL chosen for playback. Media.setUrl fills playUrl,
 * which stays null until then.
 */
package com.obdera.jianshe.gujiashi.player;

import com.obdera.classroom.cwarepackage.BaseVideo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 视频实体
 *
 */
public class Video extends BaseVideo implements Serializable {

    /**
     * Serializing a Video also writes its coursePoints list, so each CoursePoint must be
     * Serializable as well.
     */
    private static final long serialVersionUID = 1L;

    /** 视频知识点列表 */
    private ArrayList<CoursePoint> coursePoints;
    private String[] picTimes;
    private int percent;
    private int length;
    private String playUrl;

    @Override
    public String getCwareID() {
        return cwareID;
    }

    @Override
    public void setCwareID(String cwareID) {
        this.cwareID = cwareID;
    }

    /**
     * Starts as "", so getCwareID returns "" rather than null until it is set. The BaseVideo
     * accessors are overridden to use this field.
     */
    private String cwareID = "";

    public String[] getPicTimes() {
        return picTimes;
    }

    public void setPicTimes(String[] picTimes) {
        this.picTimes = picTimes;
    }

    public ArrayList<CoursePoint> getCoursePoints() {
        return coursePoints;
    }

    public void setCoursePoints(ArrayList<CoursePoint> points) {
        this.coursePoints = points;
    }

    @Override
    public void setPercent(int percent) {
        this.percent = percent;
    }

    @Override
    public int getPercent() {
        return percent;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }
}
