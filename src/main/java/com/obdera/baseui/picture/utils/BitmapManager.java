/*
 * Lazily created singleton that stores bitmaps as files keyed by URL and reads them back. cache
 * and decodeFile both build the same path from the URL's MD5 under the cache directory's images
 * folder. A bitmap cached for a URL is therefore found again by decodeFile with that same URL.
 */
package com.obdera.baseui.picture.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obdera.framework.crypto.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片的本地文件缓存：每个url一个文件，放在应用缓存目录的images下，文件名为url的MD5
 */
public class BitmapManager {
	private static BitmapManager instance;

	/**
	 * Synchronized, so concurrent first calls create only one instance.
	 */
	public static synchronized BitmapManager getInstance() {
		if (instance == null) {
			instance = new BitmapManager();
		}
		return instance;
	}

	private File getFile(String url, Context context) {
		return new File(new File(context.getCacheDir(), "images"), MD5.getMD5(url));
	}

	/**
	 * 读取url的缓存图片，没有时返回null
	 */
	public Bitmap decodeFile(String url, Context context) {
		File file = getFile(url, context);
		// A missing file or folder returns null without trying to decode.
		if (!file.isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	/**
	 * 把url的图片存为PNG文件
	 */
	public void cache(String url, Bitmap bitmap, Context context) {
		File file = getFile(url, context);
		// Creates the images folder on first use; if this fails, the stream below throws
		// IOException.
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				// PNG is lossless, so the encoder ignores the quality value of 100.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Deletes the partly written file, so a later decodeFile cannot read it.
			file.delete();
		}
	}
}
