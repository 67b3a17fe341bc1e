/*
 * Describes one video a user watched: courseware and video ids, whether it is charged, start time,
 * urltype, requestutl and operation date, over BaseInfo. The charge flag is the only non-String
 * value, and its setter turns text into a boolean.
 */
package com.obdera.analysis.entity;

/**
 * 用户看课视频信息
 */
public class VideoInfo extends BaseInfo {
	private String cwareid;
	private String videoid;
	/**
	 * The setter takes text, while the getter returns this boolean.
	 */
	private boolean ischarge;
	private String beginningtime;
	private String urltype;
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

	public boolean isIscharge() {
		return ischarge;
	}

	/**
	 * 收费为"true"，从数据库读回时为"1"
	 */
	public void setIscharge(String ischarge) {
		// Any other input, including null, "TRUE" or "0", gives false, because equals is
		// case-sensitive and is called on the literal, so a null argument cannot throw.
		this.ischarge = "true".equals(ischarge) || "1".equals(ischarge);
	}

	public String getBeginningtime() {
		return beginningtime;
	}

	public void setBeginningtime(String beginningtime) {
		this.beginningtime = beginningtime;
	}

	public String getUrltype() {
		return urltype;
	}

	public void setUrltype(String urltype) {
		this.urltype = urltype;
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
