package com.obdera.analysis.config;

/**
 * 统计配置
 */
public class Preference {
	/** 调试模式下不收集、不上传统计数据 */
	public static boolean isDebug = false;
}
