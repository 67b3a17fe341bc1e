/*
 * Maps the two Android device kinds to the numeric platform codes 1 and 7.
 */
package com.obdera.startup.entity;

/**
 * 定义枚举来表示值
 */
public enum MobileSystem {

	/** android手机 */
	ANDROID_MOBILE(1),
	/** android平板 */
	ANDROID_PAD(7);

	private int values;

	MobileSystem(int values) {
		this.values = values;
	}

	public int getValues() {
		return values;
	}
}
