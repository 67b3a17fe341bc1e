/*
 * Records a user's deletion of a video: the courseware and video ids, the deletion date and the
 * operation date, added to the BaseInfo fields. Every value is a String with no checks.
 */
package com.obdera.analysis.entity;

/**
 * 用户删除视频信息
 */
public class DeleteInfo extends BaseInfo {
	private String cwareid;
	private String videoid;
	private String deldate;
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

	public String getDeldate() {
		return deldate;
	}

	public void setDeldate(String deldate) {
		this.deldate = deldate;
	}

	public String getOperdate() {
		return operdate;
	}

	public void setOperdate(String operdate) {
		this.operdate = operdate;
	}
}
