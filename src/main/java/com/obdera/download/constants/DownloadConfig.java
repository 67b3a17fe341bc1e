/*
 * Static download tuning values; the thread count sets how many threads split one file.
 */
package com.obdera.download.constants;

/**
 * 功能：下载设置参数
 */
public class DownloadConfig {
	public static final int DOWNLOAD_MINSIZE = 300;

	/** 多线程下载线程数 */
	public static final int DOWNLOAD_THREAD_NUMS = 4;

	public static final int DOWNLOAD_UPDATE_FREQUENCY = 4;
}
