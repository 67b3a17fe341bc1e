package com.obdera.classroom.cdelplayer.paper;

/** 播放器讲义字体，背景色等常量类型 */
public class FontSizeConstants {
	/** 字体最小 */
	public static final int PAPER_TEXT_SIZE_SMALLER = 40;
	/** 字体较小 */
	public static final int PAPER_TEXT_SIZE_SMALL = 70;
	/** 字体正常 */
	public static final int PAPER_TEXT_SIZE_NORMAL = 100;
	/** 字体较大 */
	public static final int PAPER_TEXT_SIZE_BIG = 130;
	/** 字体最大 */
	public static final int PAPER_TEXT_SIZE_BIGER = 160;
	/** 字体最小菜单 */
	public static final int PAPER_TEXT_SIZE_SMALL_ITEM = 0;
	/** 字体正常菜单 */
	public static final int PAPER_TEXT_SIZE_NORMAL_ITEM = 1;
	/** 字体较大菜单 */
	public static final int PAPER_TEXT_SIZE_BIG_ITEM = 2;
	/** 字体最大菜单 */
	public static final int PAPER_TEXT_SIZE_BIGER_ITEM = 3;

	/** 讲义背景颜色 （白色） */
	public static final String PAPER_BACKGROUND_WHITE = "#ecedee";
	/** 讲义背景颜色（橘色） */
	public static final String PAPER_BACKGROUND_ORANGE = "#ffdbbd";
	/** 讲义背景颜色（蓝色） */
	public static final String PAPER_BACKGROUND_BLUE = "#baffee";
	/** 讲义背景颜色（绿色） */
	public static final String PAPER_BACKGROUND_GREEN = "#e5ffae";
}
