/*
 * Carries one course purchase, with subject id, course id, payment date and operation date on top
 * of BaseInfo. UserBuyClassInfoDbService inserts these values and restores them, along with
 * unguid, when it reads USER_BUY_CLASS_INFO.
 */
package com.obdera.analysis.entity;

/**
 * 用户购课信息
 */
public class UserBuyClassInfo extends BaseInfo {
	private String subjectid;
	private String courseid;
	private String paydate;
	private String operdate;

	public String getSubjectid() {
		return subjectid;
	}

	public void setSubjectid(String subjectid) {
		this.subjectid = subjectid;
	}

	public String getCourseid() {
		return courseid;
	}

	public void setCourseid(String courseid) {
		this.courseid = courseid;
	}

	public String getPaydate() {
		return paydate;
	}

	public void setPaydate(String paydate) {
		this.paydate = paydate;
	}

	public String getOperdate() {
		return operdate;
	}

	public void setOperdate(String operdate) {
		this.operdate = operdate;
	}
}
