/*
 * Maps device kinds to fixed integer codes through getValues: a phone is 1 and a tablet is 7, so
 * the codes are not ordinal positions.
 */
package com.obdera.analysis.entity;

/**
 * 设备类型，与 com.obdera.startup.entity.MobileSystem 取值相同（枚举不能继承，故另写一份）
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
