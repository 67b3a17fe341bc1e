/*
 * Holds one question-and-answer record from a user: content type, chapter, page, theme,
 * sitecourseid, floor and operation date, over the BaseInfo fields. These are plain String
 * properties with no checks or derived values, so a field that was never set reads back as null.
 */
package com.obdera.analysis.entity;

/**
 * 用户答疑信息
 */
public class UserAnswerInfo extends BaseInfo {
	private String contenttype;
	private String chapterid;
	private String pageid;
	private String themeid;
	private String sitecourseid;
	private String floor;
	private String operdate;

	public String getContenttype() {
		return contenttype;
	}

	public void setContenttype(String contenttype) {
		this.contenttype = contenttype;
	}

	public String getChapterid() {
		return chapterid;
	}

	public void setChapterid(String chapterid) {
		this.chapterid = chapterid;
	}

	public String getPageid() {
		return pageid;
	}

	public void setPageid(String pageid) {
		this.pageid = pageid;
	}

	public String getThemeid() {
		return themeid;
	}

	public void setThemeid(String themeid) {
		this.themeid = themeid;
	}

	public String getSitecourseid() {
		return sitecourseid;
	}

	public void setSitecourseid(String sitecourseid) {
		this.sitecourseid = sitecourseid;
	}

	/**
	 * The floor is returned as stored text and is never parsed as a number here.
	 */
	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getOperdate() {
		return operdate;
	}

	public void setOperdate(String operdate) {
		this.operdate = operdate;
	}
}
