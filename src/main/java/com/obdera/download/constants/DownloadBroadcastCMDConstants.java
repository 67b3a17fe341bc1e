/*
 * Integer command codes attached to download broadcasts: pause, cancel, in progress, completed and
 * several kinds of failure. Every value is distinct and ERROR is the only negative one, so compare
 * against the constants rather than numeric ranges.
 */
package com.obdera.download.constants;

public class DownloadBroadcastCMDConstants {
	 public static final int PAUSE = 4; // 暂停下载

	public static final int CANCEL = 0; // 取消下载

	public static final int DOWNLOADING = 5; // 正在下载

	public static final int COMPLETED = 8; // 完成下载

	public static final int ERROR = -1; // 下载失败

	public static final int COMPLETED_ERROR = 11; // 下载完成,文件校验出现错误

	public static final int TIMEOUT_ERROR = 12; // 网络异常

	public static final int DOWNLOAD_ERROR = 13; // 下载出现错误

	public static final int DOWNLOADSTART_ERROR = 14; // 初始化下载文件出现错误
	
	public static final int DOWNLOADPATH_ERROR = 15; // 下载路径不能为空
	
}
