/*
 * Integer states of a download entry; DOWNLOADING here is 2, unlike the broadcast command
 * DOWNLOADING, which is 5.
 */
package com.obdera.download.constants;

public class DownloadStatusConstants {
	/** 未下载 */
	public static final int NO_DOWNLOAD = 0;
	
	/** 下载成功 */
	public static final int DOWNLOADED = 1;
	
	/** 正在下载 */
	public static final int DOWNLOADING = 2;
	
	/** 等待下载 */
	public static final int WAITING = 3;
	
	/** 暂停下载 */
	public static final int PAUSED = 4;
}
