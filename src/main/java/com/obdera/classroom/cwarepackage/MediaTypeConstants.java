/*
 * Quality codes are strings and media kinds are ints; both reuse 0 and 1.
 */
package com.obdera.classroom.cwarepackage;

public class MediaTypeConstants {
	// 视频标清
	public static final String VIDEO_STANDARD = "0";
	// 视频高清
	public static final String VIDEO_HD = "1";
	// 视频
	public static final int VIDEO = 0;
	// 音频
	public static final int AUDIO = 1;

}
