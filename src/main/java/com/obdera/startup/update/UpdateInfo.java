/*
 * Holds the server's update answer as plain strings, with getters and setters and no checks. Every
 * value, even the version code, the force flag and the ignore-day count, stays a String, so
 * callers compare or parse it themselves. Each field is null until set.
 */
package com.obdera.startup.update;

/**
 * 功能：升级信息
 *
 */
public class UpdateInfo {
	/** 下载地址 */
	private String path;
	/** 更新类型："0"无更新，"1"可选更新，"2"强制更新 */
	private String isForce;
	/** 更新说明（html） */
	private String newInfo;
	/** 新版本号 */
	private String verCode;
	/** 新版本名称 */
	private String verName;
	/** 忽略天数 */
	private String ignoreday;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getIsForce() {
		return isForce;
	}

	public void setIsForce(String isForce) {
		this.isForce = isForce;
	}

	public String getNewInfo() {
		return newInfo;
	}

	public void setNewInfo(String newInfo) {
		this.newInfo = newInfo;
	}

	public String getVerCode() {
		return verCode;
	}

	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}

	public String getVerName() {
		return verName;
	}

	public void setVerName(String verName) {
		this.verName = verName;
	}

	public String getIgnoreday() {
		return ignoreday;
	}

	public void setIgnoreday(String ignoreday) {
		this.ignoreday = ignoreday;
	}
}
