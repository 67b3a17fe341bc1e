package com.obdera.analysis.config;

/**
 * 统计常量
 */
public interface IConstants {
	/** 上传应用操作信息的pkey密钥 */
	String APP_DATA_KEY = "YOUR_APP_DATA_KEY";
}
