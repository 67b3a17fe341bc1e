package com.obdera.dlconfig.util.constants;

/**
 * 功能：各种文件存放路径
 * 
 */
public class FolderConstants {

	/**
	 * These start as null and are assigned at runtime; set them before building any path from
	 * them.
	 */
	public static String rootpath;// 根路径
	public static String downloadpath;// 下载文件存放路径
	public static String zippath;// 解压路径
	public static String dbpath;// 数据库文件路径
	public static String imagepath;// 图片文件路径
	public static String audiopath;// 音频文件路径

}
