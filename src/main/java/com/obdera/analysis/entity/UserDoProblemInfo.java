/*
 * Holds one question-practice record: course, paper, point, unit and question ids, favid, exam
 * date and operation date, over BaseInfo. UserDoProblemInfoDbService matches on datatype, userid,
 * courseid and questionid when updating, so those four values pick the row to rewrite and changing
 * any of them targets a different row.
 */
package com.obdera.analysis.entity;

/**
 * 用户做题信息
 */
public class UserDoProblemInfo extends BaseInfo {
	private String courseid;
	private String paperid;
	private String pointid;
	private String unitid;
	/**
	 * Together with courseid, userid and datatype this forms the update key, and it is never
	 * overwritten by an update.
	 */
	private String questionid;
	private String favid;
	private String examdate;
	private String operdate;

	public String getCourseid() {
		return courseid;
	}

	public void setCourseid(String courseid) {
		this.courseid = courseid;
	}

	public String getPaperid() {
		return paperid;
	}

	public void setPaperid(String paperid) {
		this.paperid = paperid;
	}

	public String getPointid() {
		return pointid;
	}

	public void setPointid(String pointid) {
		this.pointid = pointid;
	}

	public String getUnitid() {
		return unitid;
	}

	public void setUnitid(String unitid) {
		this.unitid = unitid;
	}

	public String getQuestionid() {
		return questionid;
	}

	public void setQuestionid(String questionid) {
		this.questionid = questionid;
	}

	public String getFavid() {
		return favid;
	}

	public void setFavid(String favid) {
		this.favid = favid;
	}

	public String getExamdate() {
		return examdate;
	}

	public void setExamdate(String examdate) {
		this.examdate = examdate;
	}

	public String getOperdate() {
		return operdate;
	}

	public void setOperdate(String operdate) {
		this.operdate = operdate;
	}
}
