/*
 * Holds one login event, with the user name and login date added to the BaseInfo fields, all
 * stored as unchecked Strings.
 */
package com.obdera.analysis.entity;

/**
 * 用户登录信息
 */
public class UserLoginInfo extends BaseInfo {
	private String username;
	private String logindate;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLogindate() {
		return logindate;
	}

	public void setLogindate(String logindate) {
		this.logindate = logindate;
	}
}
