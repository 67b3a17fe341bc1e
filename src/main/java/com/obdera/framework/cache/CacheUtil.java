/*
 * Reads, writes and deletes cached response text through files in the private directory obtained
 * from BaseVolleyApplication.mContext, which must be set before any call. Every method rebuilds
 * the same path from the URL, so all operations on one URL meet at one file. I/O failures are
 * logged or printed instead of being thrown to the caller.
 */
package com.obdera.framework.cache;

import android.content.Context;

import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.crypto.MD5;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.StringUtil;

import java.io.File;
import java.io.IOException;

/**
 * Caches the response text of a URL in a private app directory
 * (app_temp_cache), one file per URL named by the URL's MD5.
 */
public class CacheUtil {
	private static final String TAG = CacheUtil.class.getName();
	/**
	 * Cache directory
	 */
	private static String dirName = "app_temp_cache";

	/**
	 * Read data from cache
	 */
	public static String getUrlCache(String url) {
		if (url == null)
			return null;

		String cacheText = null;
		// Context.getDir creates the directory if it is absent, so a read after clearAllCache
		// still resolves to a valid folder.
		String filePath = BaseVolleyApplication.mContext.getDir(dirName,
				Context.MODE_PRIVATE).getAbsolutePath()
				+ File.separator + MD5.getMD5(url);
		File cacheFile = new File(filePath);
		
		// Returns null when the file is absent, is a directory, or cannot be read, so callers
		// cannot tell these cases apart.
		if (cacheFile.exists() && cacheFile.isFile()) {
			try {
				cacheText = FileUtils.readTextFile(cacheFile);
			} catch (IOException e) {
				e.printStackTrace();
				Logger.e(TAG, e.toString());
			}
		}

		return cacheText;
	}

	/**
	 * Save data to the cache
	 */
	public static void setUrlCache(String data, String url) {
		// A URL that fails this check is ignored silently, and nothing is written.
		if (StringUtil.isNotNull(url)) {
			String filePath = BaseVolleyApplication.mContext.getDir(dirName,
					Context.MODE_PRIVATE).getAbsolutePath()
					+ File.separator
					+ MD5.getMD5(url);
			File urlFile = new File(filePath);
			try {
				FileUtils.writeTextFile(urlFile, data);
			} catch (IOException e) {
				Logger.d(TAG, "write " + urlFile.getAbsolutePath()
						+ " data failed!");
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clear a URL cache
	 */
	public static void clearCache(String url) {
		if (StringUtil.isNotNull(url)) {
			try {
				String filePath = BaseVolleyApplication.mContext
						.getDir(dirName, Context.MODE_PRIVATE).getAbsolutePath()
						+ File.separator
						+ MD5.getMD5(url);
				File cacheFile = new File(filePath);
				// Only the single file for this URL is removed, and files for other cached URLs
				// stay in place.
				if (cacheFile.exists()) {
					cacheFile.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(TAG, e.toString());
			}
		}
	}

	/**
	 * Empty folder
	 */
	public static void clearAllCache() {
		try {
			String filePath = BaseVolleyApplication.mContext.getDir(dirName,
					Context.MODE_PRIVATE).getAbsolutePath();
			File cacheFile = new File(filePath);
			if (cacheFile.isDirectory()) {
				// a directory can only be deleted once it is empty
				File[] children = cacheFile.listFiles();
				if (children != null) {
					for (File child : children) {
						child.delete();
					}
				}
				// Removing the directory itself is harmless, because the next getDir call
				// recreates it.
				cacheFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(TAG, e.toString());
		}
	}
}
