/*
 * Records a user's download of a video: the courseware and video ids, the download date and the
 * operation date, on top of the BaseInfo fields. All values are plain Strings that are set and
 * read unchecked.
 */
package com.obdera.analysis.entity;

/**
 * 用户下载视频信息
 */
public class DownloadVideoInfo extends BaseInfo {
	private String cwareid;
	private String videoid;
	private String downdate;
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

	public String getDowndate() {
		return downdate;
	}

	public void setDowndate(String downdate) {
		this.downdate = downdate;
	}

	public String getOperdate() {
		return operdate;
	}

	public void setOperdate(String operdate) {
		this.operdate = operdate;
	}
}
