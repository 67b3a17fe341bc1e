/*
 * Builds a multipart/form-data body by hand over HttpURLConnection: one part per text parameter,
 * then the file part, then the closing boundary. The server's reply is read as UTF-8 text and
 * returned, and any exception, including one from an error status, is logged and turned into "".
 */
package com.obdera.framework.utils;

import com.obdera.framework.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 文件上传：multipart/form-data POST 文本参数和一个文件
 */
public class UploadFileUtil {
	private static final String TAG = "UploadFileUtil";
	private static final String BOUNDARY = "---------------------------239738083042818571953359096";
	private static final String LINE_END = "\r\n";

	/**
	 * 上传文件
	 * 
	 * @param url
	 *            上传地址
	 * @param params
	 *            文本参数
	 * @param fileType
	 *            文件的Content-Type，如 text/plain
	 * @param path
	 *            文件路径
	 * @return 服务器返回的内容，失败时为""
	 */
	public static String postFile(String url, Map<String, String> params,
			String fileType, String path) {
		try {
			File file = new File(path);
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(6 * 1000);
			conn.setReadTimeout(25 * 1000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + BOUNDARY);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// 文本参数
			StringBuilder sb = new StringBuilder();
			// params must not be null, because a null map throws here and the call returns "".
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append("--").append(BOUNDARY).append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\"")
						.append(entry.getKey()).append("\"")
						.append(LINE_END).append(LINE_END);
				sb.append(entry.getValue()).append(LINE_END);
			}
			// 文件
			sb.append("--").append(BOUNDARY).append(LINE_END);
			// The file part is sent under the field name "hello" with the file's own name.
			sb.append("Content-Disposition: form-data; name=\"hello\"; filename=\"")
					.append(file.getName()).append("\"").append(LINE_END);
			sb.append("Content-Type: ").append(fileType).append(LINE_END)
					.append(LINE_END);
			// The headers of all parts are written as one UTF-8 block before the file bytes are
			// streamed.
			out.write(sb.toString().getBytes("UTF-8"));
			FileInputStream fis = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int count;
			try {
				while ((count = fis.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				// The final boundary carries a trailing "--", which ends the multipart body.
				out.writeBytes(LINE_END + "--" + BOUNDARY + "--" + LINE_END);
				out.flush();
			} catch (Exception e) {
				conn.disconnect();
				// The connection is dropped before rethrowing, so the outer catch only has to log.
				throw e;
			} finally {
				fis.close();
				out.close();
			}

			// For a status of 400 or above, getInputStream throws, which lands in the outer catch.
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The upload buffer is reused to read the reply.
			while ((count = is.read(buffer)) != -1) {
				bos.write(buffer, 0, count);
			}
			is.close();
			conn.disconnect();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			Logger.e(TAG, "上传文件失败: " + e.toString());
			return "";
		}
	}
}
