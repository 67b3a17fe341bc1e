/*
 * Holds one playback-position record: courseware and video ids, end time, play length, requestutl
 * and operation date, over BaseInfo. VideoPlayInfoDbService writes these in that order to
 * VIDEO_PLAY_INFO and fills them back when reading. All values are Strings, so end time and length
 * are kept as the given text.
 */
package com.obdera.analysis.entity;

/**
 * 用户看课播放位置信息
 */
public class VideoPlayInfo extends BaseInfo {
	private String cwareid;
	private String videoid;
	private String endtime;
	private String playlen;
	private String requestutl;
	private String operdate;

	public String getCwareid() {
		return cwareid;
	}

	public void setCwareid(String cwareid) {
		this.cwareid = cwareid;
	}

	public String getVideoid() {
		return videoid;
	}

	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getPlaylen() {
		return playlen;
	}

	public void setPlaylen(String playlen) {
		this.playlen = playlen;
	}

	public String getRequestutl() {
		return requestutl;
	}

	public void setRequestutl(String requestutl) {
		this.requestutl = requestutl;
	}

	public String getOperdate() {
		return operdate;
	}

	public void setOperdate(String operdate) {
		this.operdate = operdate;
	}
}
