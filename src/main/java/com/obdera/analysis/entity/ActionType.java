/*
 * Lists the player operations that can be recorded, each with a fixed integer code from getValues,
 * running from CHANGE_SPEED at 1 to SET_COLOR at 5.
 */
package com.obdera.analysis.entity;

/**
 * 播放时的操作类型
 */
public enum ActionType {

	/** 改变播放速度 */
	CHANGE_SPEED(1),
	/** 切换视频效果 */
	CHANGE_VIDEO_EFFECT(2),
	/** 设置音量 */
	VOLUME(3),
	/** 设置字体和背景颜色 */
	SET_FRONT_OR_BG(4),
	/** 设置亮度 */
	SET_COLOR(5);

	private int values;

	ActionType(int values) {
		this.values = values;
	}

	public int getValues() {
		return values;
	}
}
