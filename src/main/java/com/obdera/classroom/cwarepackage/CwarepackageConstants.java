/*
 * Names of the files and image folder expected inside an unpacked courseware package; ConfigParser
 * matches the same literal text as FILE_CONFIG when it scans zip entries.
 */
package com.obdera.classroom.cwarepackage;

public class CwarepackageConstants {
	public static final String FILE_CONFIG = "config.xml";
	public static final String FILE_PAPER = "paper.xml";
	public static final String FILE_TIMEPOINT = "timepoint.xml";// 时间点
	public static final String FILE_VERSION = "version.xml";
	public static final String FILE_KEY_VIDEOFILE = "videofile.key";
	public static final String FILE_MP4_VIDEOFILE = "videofile.mp4";
	public static final String FILE_DAT_VIDEOFILE = "videofile.dat";
	public static final String IMG = "img";
}
