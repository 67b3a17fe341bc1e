/*
 * Records one player operation on a video. It holds before and after times, picture settings
 * (contrast, effect, lighter, saturation), a speed value, requestutl and the operation date, over
 * the BaseInfo fields. Every value is a String and no setter checks it, so a record can carry any
 * mix of set and null fields.
 */
package com.obdera.analysis.entity;

/**
 * 用户播放操作信息
 */
public class OperatInfo extends BaseInfo {
	private String cwareid;
	private String videoid;
	/**
	 * This is plain text with no link to ActionType inside this class, and whatever code a caller
	 * passes is kept as given.
	 */
	private String operatetype;
	/**
	 * beforetime and aftertime are separate strings, and nothing here checks that one precedes the
	 * other.
	 */
	private String beforetime;
	private String aftertime;
	private String contrast;
	private String effect;
	private String lighter;
	private String saturation;
	/**
	 * The speed value is kept as text and is not parsed or limited.
	 */
	private String speednum;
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

	public String getOperatetype() {
		return operatetype;
	}

	public void setOperatetype(String operatetype) {
		this.operatetype = operatetype;
	}

	public String getBeforetime() {
		return beforetime;
	}

	public void setBeforetime(String beforetime) {
		this.beforetime = beforetime;
	}

	public String getAftertime() {
		return aftertime;
	}

	public void setAftertime(String aftertime) {
		this.aftertime = aftertime;
	}

	public String getContrast() {
		return contrast;
	}

	public void setContrast(String contrast) {
		this.contrast = contrast;
	}

	public String getEffect() {
		return effect;
	}

	public void setEffect(String effect) {
		this.effect = effect;
	}

	public String getLighter() {
		return lighter;
	}

	public void setLighter(String lighter) {
		this.lighter = lighter;
	}

	public String getSaturation() {
		return saturation;
	}

	public void setSaturation(String saturation) {
		this.saturation = saturation;
	}

	public String getSpeednum() {
		return speednum;
	}

	public void setSpeednum(String speednum) {
		this.speednum = speednum;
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
