/*
 * Static file helpers over java.io that create folders and files, delete trees, copy, rename,
 * filter by extension, and read or write whole text files as UTF-8. writeFile can pass the text
 * through AES.encrypt before handing it to writeTextFile. readTextFile and copyFile share the
 * private copy loop. A failure is either thrown as IOException or printed and returned as false,
 * depending on the method.
 */
package com.obdera.framework.utils;

import com.obdera.framework.crypto.AES;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作工具类
 */
public class FileUtil {

	/**
	 * 创建目录（含上级目录），目录已存在或创建成功返回true
	 */
	public static boolean createFolder(String path) {
		File dir = new File(path);
		// True when the directory already exists or mkdirs creates it along with its parents; a
		// plain file at the path makes mkdirs fail, so the result is false.
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * 创建文件（含上级目录）
	 */
	public static boolean createFile(String path) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		// Parents are created first because createNewFile does not create them, and createNewFile
		// returns false if the file already exists.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		return file.createNewFile();
	}

	/**
	 * 删除文件或目录（递归删除目录内容）
	 */
	public static boolean delete(String path) {
		return delete(new File(path));
	}

	private static boolean delete(File file) {
		// listFiles returns null for a plain file, so only directories recurse; the children's
		// results are ignored and the return value reports only this entry.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}

	/**
	 * 将content写入文件（覆盖）；key不为空时先用AES以key加密
	 */
	public static boolean writeFile(String path, String content, String key) {
		try {
			// A null or whitespace-only key skips encryption, and any exception from encrypting or
			// writing is printed and reported as false.
			if (StringUtil.isNotNull(key)) {
				content = AES.encrypt(key, content);
			}
			writeTextFile(new File(path), content);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 以UTF-8读取文本文件的全部内容
	 */
	public static String readTextFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * 以UTF-8把文本写入文件（覆盖）
	 */
	public static void writeTextFile(File file, String text) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/**
	 * 复制文件，成功返回true
	 */
	public static boolean copyFile(File src, File dst) {
		try {
			InputStream in = new FileInputStream(src);
			try {
				OutputStream out = new FileOutputStream(dst);
				try {
					copy(in, out);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}

	/**
	 * 重命名（移动）文件，成功返回true
	 */
	public static boolean renameFile(String from, String to) {
		return new File(from).renameTo(new File(to));
	}

	/**
	 * 修改文件权限，如chmod("777", path)
	 */
	public static void chmod(String mode, String path) {
		try {
			Runtime.getRuntime().exec(new String[] { "chmod", mode, path }).waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按扩展名（如".zip"，不区分大小写）过滤文件
	 */
	public static FileFilter getFileExtensionFilter(final String extension) {
		return new FileFilter() {
			@Override
			public boolean accept(File file) {
				// Directories never match, and both sides are lower-cased, so "A.ZIP" passes with
				// ".zip".
				return file.isFile()
						&& file.getName().toLowerCase().endsWith(extension.toLowerCase());
			}
		};
	}

	/** 关闭流，忽略空值；关闭出错只记录 */
	public static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
