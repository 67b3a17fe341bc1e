/*
 * Holds one registration event: mobile number, user name and registration date, on top of the
 * BaseInfo fields. All three are plain Strings with no validation.
 */
package com.obdera.analysis.entity;

/**
 * 用户注册信息
 */
public class UserRegisterInfo extends BaseInfo {
	private String mobile;
	private String username;
	private String registerdate;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRegisterdate() {
		return registerdate;
	}

	public void setRegisterdate(String registerdate) {
		this.registerdate = registerdate;
	}
}
