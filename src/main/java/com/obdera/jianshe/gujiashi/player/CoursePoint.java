/*
 * Serializable data holder for one course checkpoint: its name, the lesson video ID, the knowledge
 * point ID, a replay time, a question time and a self-test link, each with a getter and setter.
 */
package com.obdera.jianshe.gujiashi.player;

import java.io.Serializable;

/**
 * 课程检测点
 * 
 */

public class CoursePoint implements Serializable {

	/**
	 * Fixed at 1, so serialized copies stay compatible only while the field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	/** 视频检测点名称 */
	private String PointName;
	/** 知识点对应节课程ID */
	private String VideoID;
	/** 知识点ID */
	private String PointID;
	/** 回看节点 */
	private int BackTime;
	/** 提问点 */
	private int PointTime;
	/** 知识点自测连接 */
	private String PointTestURL;

	public String getPointName() {
		return PointName;
	}

	public void setPointName(String pointName) {
		PointName = pointName;
	}

	public String getVideoID() {
		return VideoID;
	}

	public void setVideoID(String videoID) {
		VideoID = videoID;
	}

	public String getPointID() {
		return PointID;
	}

	public void setPointID(String pointID) {
		PointID = pointID;
	}

	public int getBackTime() {
		return BackTime;
	}

	public void setBackTime(int backTime) {
		BackTime = backTime;
	}

	public int getPointTime() {
		return PointTime;
	}

	public void setPointTime(int pointTime) {
		PointTime = pointTime;
	}

	public String getPointTestURL() {
		return PointTestURL;
	}

	public void setPointTestURL(String pointTestURL) {
		PointTestURL = pointTestURL;
	}

	/**
	 * Returns the same constant as the serialVersionUID field.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
