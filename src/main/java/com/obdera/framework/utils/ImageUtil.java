/*
 * Downloads a URL to a file with one GET request, using 10-second connect and read timeouts and
 * streaming the body in 8 KB chunks.
 */
package com.obdera.framework.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载工具类
 */
public class ImageUtil {

	/**
	 * 以GET方式把url下载到path，成功返回true；失败时删除写了一半的文件
	 */
	public static boolean download(String url, String path) {
		File file = new File(path);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// The folder is created only after a 200 reply, so a failed status leaves nothing on
			// disk.
			FileUtil.createFolder(file.getParent());
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// An IOException deletes the possibly partial file before false is returned.
			file.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
