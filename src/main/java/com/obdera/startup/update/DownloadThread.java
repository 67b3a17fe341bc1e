/*
 * Downloads one fixed-size slice of a remote file with an HTTP range request and writes it into
 * the local file at that slice's offset. Slice n covers bytes block*(n-1) through block*n-1. A
 * resumed thread skips the bytes already counted in downloadedLength. While reading, it reports
 * per-thread and overall progress to the FileDownloader and stops early when that downloader
 * reports a pause. The outcome is read afterwards through isFinish, isError and
 * getDownloadedLength.
 */
package com.obdera.startup.update;

import com.obdera.dlconfig.util.utils.PhoneUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载线程，在非主线程中进行
 * 
 */
public class DownloadThread extends Thread {
	private static final String TAG = "DownloadThread";
	/** 下载线程ID **/
	private int threadId = -1;
	/** 下载文件保存路径 **/
	private File saveFile;

	/** 相应位置下载统计大小 **/
	private int downloadedLength;
	/** 每个线程下载大小 **/
	private int block;
	/** 下载URL地址 **/
	private URL downUrl;
	/** 是否下载完毕 **/
	private boolean isFinish = false;
	/** 是否下载错误 **/
	private boolean isError = false;
	private FileDownloader downloader;

	/**
	 * threadId starts at 1, because the slice offset is computed from threadId - 1.
	 */
	public DownloadThread(FileDownloader downloader, URL url,
			String downloadPath, String fileName, int block,
			int downloadedLength, int threadId) {
		downUrl = url;
		this.block = block;
		this.downloader = downloader;
		this.threadId = threadId;
		this.downloadedLength = downloadedLength;
		saveFile = new File(downloadPath, fileName);

	}

	@Override
	public void run() {
		// A thread whose recorded length already reaches block does nothing, and isFinish stays
		// false.
		if (downloadedLength < block) {// 未下载完
			// 开始下载位置
			int startPos = block * (threadId - 1) + downloadedLength;
			HttpURLConnection connection = null;
			try {
				// 打开连接
				connection = (HttpURLConnection) downUrl.openConnection();
				// 设置超时时间
				connection.setConnectTimeout(10 * 1000);
				connection.setReadTimeout(10 * 1000);
				connection.setRequestMethod("GET");
				connection.setRequestProperty("Accept", "*/*");
				connection.setRequestProperty("Accept-Language", "zh-CN");
				connection.setRequestProperty("Referer", downUrl.toString());
				connection.setRequestProperty("Charset", "UTF-8");
				// The end is inclusive, so block 1000 and threadId 3 give 2999. The last slice is
				// capped at the file size the downloader reports.
				int endPos = block * (threadId) - 1;
				if (endPos > downloader.getFileSize()) {
					endPos = downloader.getFileSize();
				}
				// 设置获取实体数据的范围
				connection.setRequestProperty("Range", "bytes=" + startPos
						+ "-" + endPos);
				connection.setRequestProperty("User-Agent", PhoneUtil.getUserAgent());
				connection.setRequestProperty("Connection", "Keep-Alive");
				Logger.i(TAG, "线程id" + threadId + "开始位置" + startPos + "，结束位置"
						+ endPos);
				connection.connect();
			} catch (IOException e) {
				// A failure while opening the connection marks an error and returns before any
				// file or stream is opened.
				e.printStackTrace();
				isError = true;
				return;
			}
			InputStream is = null;
			RandomAccessFile rad = null;
			try {
				int responseCode = connection.getResponseCode();
				Logger.i(TAG, "线程id" + threadId + "，响应码=" + responseCode);
				// Only 206 Partial Content counts as success. Any other code, including a plain
				// 200, is just logged and leaves both isFinish and isError false.
				if (responseCode == 206) {// 正常响应码
					// 获取实体数据
					is = connection.getInputStream();
					byte[] data = new byte[102400];
					// Mode rwd writes each update to the file's content synchronously to storage.
					rad = new RandomAccessFile(saveFile, "rwd");
					// 将指针移动到写入的指定位置
					rad.seek(startPos);
					int readLength = 0;
					while ((readLength = is.read(data, 0, data.length)) != -1) {
						// A pause leaves the loop before the chunk just read is written or
						// counted, and the code after the loop still sets isFinish.
						if (downloader.isPause()) {// 判断是否暂停
							break;
						}
						rad.write(data, 0, readLength);
						downloadedLength += readLength; // 累计下载大小
						// The thread's running total goes to updateThreadProgress, while
						// updateProgress gets only this chunk's size.
						downloader.updateThreadProgress(threadId,
								downloadedLength);// 更新每个线程的进度
						downloader.updateProgress(readLength);// 更新下载的进度
					}
					rad.close();
					is.close();
					isFinish = true;
				} else {
					Logger.w(TAG, "线程id" + threadId + "，异常状态码" + responseCode);
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				isError = true;
				Logger.e(TAG, "线程id" + threadId + "，异常" + e.toString());
			} catch (Exception e) {
				e.printStackTrace();
				isError = true;
				Logger.e(TAG, "线程id" + threadId + "，异常" + e.toString());
			} finally {
				// This runs on every path out of the second try and closes the file, the stream
				// and the connection.
				FileUtil.closeQuietly(rad);
				FileUtil.closeQuietly(is);
				connection.disconnect();
			}
		}
	}

	public boolean isFinish() {
		return isFinish;
	}

	public boolean isError() {
		return isError;
	}

	/**
	 * Returns the int counter widened to long.
	 */
	public long getDownloadedLength() {
		return downloadedLength;
	}

}
