/*
 * Worker thread that fetches one byte block of the file with an HTTP Range request and writes it
 * at the block's offset in the shared local file. It resumes from downloadedLength and reports
 * each buffer back to the BaseFileDownloader. It exposes isFinish and isError for the downloader's
 * poll loop, which starts a new worker for the block when an error is set.
 */
package com.obdera.download.multithread;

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
 * 下载文件
 * 
 */
public class DownloadThread extends Thread {
	private static final String TAG = "DownloadThread";
	/** 线程 ID */
	private int threadId = -1;
	/** 下载大小 */
	private int downloadedLength;
	/** 结束状态 */
	private boolean isFinish = false;
	/** 保存文件 */
	private File saveFile;
	/** 下载地址 */
	private URL downUrl;
	/** 块大小 */
	private int block;
	/** 下载器 */
	private BaseFileDownloader downloader;
	private boolean isError = false;

	public DownloadThread(BaseFileDownloader downloader, URL downUrl, String downFolder, String fileName, int block,
			int downLength, int threadId) {
		this.downUrl = downUrl;
		this.block = block;
		this.downloader = downloader;
		this.threadId = threadId;
		this.downloadedLength = downLength;
		saveFile = new File(downFolder, fileName);
	}

	@Override
	public void run() {
		if (downloadedLength < block) {
			// Block size and saved count give the resume point: with block 250, thread 3 and 40
			// bytes done, the start is 540.
			int startPos = block * (threadId - 1) + downloadedLength;
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) downUrl.openConnection();
				connection.setConnectTimeout(10 * 1000);
				connection.setReadTimeout(10 * 1000);
				connection.setRequestMethod("GET");
				connection.setRequestProperty("Accept", "*/*");
				connection.setRequestProperty("Accept-Language", "zh-CN");
				connection.setRequestProperty("Referer", downUrl.toString());
				connection.setRequestProperty("Charset", "UTF-8");
				// The Range end is inclusive, for example 749 for that thread; the end of the last
				// block is capped at the file size.
				int endPos = block * threadId - 1;
				if (endPos > downloader.getFileSize()) {
					endPos = downloader.getFileSize();
				}
				connection.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
				connection.setRequestProperty("User-Agent", PhoneUtil.getUserAgent());
				connection.setRequestProperty("Connection", "Keep-Alive");
				Logger.i(TAG, "线程id" + threadId + "开始位置" + startPos + "，结束位置" + endPos);
				connection.connect();
			} catch (IOException e1) {
				e1.printStackTrace();
				isError = true;
				return;
			}
			InputStream input = null;
			RandomAccessFile threadFile = null;
			try {
				int responseCode = connection.getResponseCode();
				Logger.i(TAG, "线程id" + threadId + "，响应码=" + responseCode);
				// Only 206 Partial Content is written; any other code leaves both isFinish and
				// isError false.
				if (responseCode == 206) {
					input = connection.getInputStream();
					byte[] buffer = new byte[1024 * 100];
					int offset = 0;
					// "rwd" mode writes content to storage synchronously on each write.
					threadFile = new RandomAccessFile(saveFile, "rwd");
					threadFile.seek(startPos);
					while ((offset = input.read(buffer, 0, 1024 * 100)) != -1) {
						// On pause, the buffer just read is dropped without being written, and the
						// thread still ends as finished.
						if(downloader.isPause()){
							break;
						}
						threadFile.write(buffer, 0, offset);
						downloadedLength += offset;
						// Each buffer updates both the saved block count and the shared total.
						downloader.saveThreadProgress(threadId, downloadedLength);
						downloader.addDownloadedSize(offset);
					}
					threadFile.close();
					input.close();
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
				// These closes also cover the error paths; after a normal end, the streams are
				// closed a second time.
				FileUtil.closeQuietly(threadFile);
				FileUtil.closeQuietly(input);
				connection.disconnect();
			}
		}
	}

	/**
	 * 下载是否完成
	 * 
	 * @return
	 */
	public boolean isFinish() {
		return isFinish;
	}

	public boolean isError() {
		return isError;
	}

	/**
	 * 已经下载的内容大小
	 * 
	 * @return
	 */
	public long getDownloadedLength() {
		return downloadedLength;
	}
}
