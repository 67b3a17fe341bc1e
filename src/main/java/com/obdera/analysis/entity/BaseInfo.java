/*
 * Holds the fields that every recorded event shares: data type, user, website, latitude, app key,
 * device and unguid. The event classes extend it with their own fields. The DbService readers fill
 * these from table columns, and unguid has no single-value setter, so it can only be set from a
 * UUID and row id pair.
 */
package com.obdera.analysis.entity;

/**
 * 统计记录的公共字段
 */
public class BaseInfo {
	private String datatype;
	private String userid;
	private String website;
	private String latitude;
	private String appkey;
	private String deviceid;
	private String unguid;

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getUnguid() {
		return unguid;
	}

	/**
	 * 存为 unguid_id
	 */
	public void setUnguid(String unguid, String id) {
		// A null part becomes the text "null"; for example, (null, "3") gives "null_3". getUnguid
		// returns this joined form, not the bare UUID.
		this.unguid = unguid + "_" + id;
	}
}
