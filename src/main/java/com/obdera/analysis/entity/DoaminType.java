/*
 * Supplies the website name that is recorded in the website field. SITE is the only constant, and
 * getName returns its string.
 */
package com.obdera.analysis.entity;

/**
 * 网站类型，名称记入统计数据的website字段
 */
public enum DoaminType {

	/** 本应用的网站（ModelApplication 的默认域名） */
	SITE("@site.example");

	private String name;

	DoaminType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
