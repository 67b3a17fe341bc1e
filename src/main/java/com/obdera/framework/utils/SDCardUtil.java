/*
 * Checks whether external storage is mounted and writable and whether a path has enough usable
 * space, then picks the first usable storage root. Directory checks climb to the nearest existing
 * ancestor, so a path that has not been created yet can still be judged.
 */
package com.obdera.framework.utils;

import android.os.Environment;

import java.io.File;

/**
 * 存储卡工具类
 */
public class SDCardUtil {

	/** 未指定时要求的最小剩余空间（MB） */
	private static final int DEFAULT_MIN_MB = 10;

	/**
	 * 外部存储已挂载并可写
	 */
	public static boolean detectAvailable() {
		return detectEXTSDMounted() && Environment.getExternalStorageDirectory().canWrite();
	}

	/**
	 * 外部存储是否已挂载
	 */
	public static boolean detectEXTSDMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * path可写且剩余空间不少于默认值
	 */
	public static boolean detectStorage(String path) {
		return detectStorage(path, DEFAULT_MIN_MB);
	}

	/**
	 * path可写且剩余空间不少于minMB兆
	 */
	public static boolean detectStorage(String path, int minMB) {
		File file = new File(path);
		// Long arithmetic avoids int overflow; the default of 10 MB needs 10485760 usable bytes.
		return file.canWrite() && file.getUsableSpace() >= minMB * 1024L * 1024L;
	}

	/**
	 * 目录（不存在时看最近的已存在上级目录）可写且剩余空间不少于默认值
	 */
	public static boolean detectAvailableDirectory(String path) {
		return detectAvailableDirectory(path, DEFAULT_MIN_MB);
	}

	/**
	 * 目录（不存在时看最近的已存在上级目录）可写且剩余空间不少于minMB兆
	 */
	public static boolean detectAvailableDirectory(String path, int minMB) {
		if (StringUtil.isEmpty(path)) {
			return false;
		}
		File dir = new File(path).getAbsoluteFile();
		// For example, a missing /sdcard/app/cache is judged by /sdcard if that exists; climbing
		// past the root ends at null, which returns false.
		while (dir != null && !dir.exists()) {
			dir = dir.getParentFile();
		}
		return dir != null && dir.isDirectory() && detectStorage(dir.getPath(), minMB);
	}

	/**
	 * 获取一个可用的存储卡根目录：先主存储，再SECONDARY_STORAGE中的卡；都不可用返回空串
	 */
	public static String getAvailableSD() {
		if (detectEXTSDMounted()) {
			String primary = Environment.getExternalStorageDirectory().getAbsolutePath();
			if (detectAvailableDirectory(primary)) {
				return primary;
			}
		}
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (StringUtil.isNotNull(secondary)) {
			// SECONDARY_STORAGE holds a colon-separated list, and the first root that passes the
			// check is returned.
			for (String root : secondary.split(":")) {
				if (detectAvailableDirectory(root)) {
					return root;
				}
			}
		}
		return "";
	}
}
