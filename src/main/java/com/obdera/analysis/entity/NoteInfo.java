/*
 * Holds one note a user took on a video: the courseware and video ids, the play position where the
 * note was made, the note text, jyid, requestutl and the operation date, plus the BaseInfo fields.
 * Every value, including the position, is a String, so any numeric meaning is left to the code
 * that fills or reads it.
 */
package com.obdera.analysis.entity;

/**
 * 用户笔记信息
 */
public class NoteInfo extends BaseInfo {
	private String cwareid;
	private String videoid;
	private String playposition;
	private String notecontent;
	private String jyid;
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

	public String getPlayposition() {
		return playposition;
	}

	/**
	 * The position is stored exactly as given, and no unit or range is checked.
	 */
	public void setPlayposition(String playposition) {
		this.playposition = playposition;
	}

	public String getNotecontent() {
		return notecontent;
	}

	public void setNotecontent(String notecontent) {
		this.notecontent = notecontent;
	}

	public String getJyid() {
		return jyid;
	}

	public void setJyid(String jyid) {
		this.jyid = jyid;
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
