/*
 * Carries one book purchase, with book id, payment date and operation date on top of BaseInfo.
 * UserBuyBookInfoDbService writes these fields and sets them back, together with unguid, when it
 * reads the table.
 */
package com.obdera.analysis.entity;

/**
 * 用户购书信息
 */
public class UserBuyBookInfo extends BaseInfo {
	private String bookid;
	private String paydate;
	private String operdate;

	public String getBookid() {
		return bookid;
	}

	public void setBookid(String bookid) {
		this.bookid = bookid;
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
