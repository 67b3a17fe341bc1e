/*
 * Abstract base that splits one HTTP file into equal byte blocks, each fetched by a parallel
 * DownloadThread, and stores per-thread progress through FileService so a paused download can
 * resume. download() first probes the URL, reads the size, sizes the blocks and loads saved
 * progress. It then pre-sizes the local file, starts a worker for each unfinished block and polls
 * the workers every updateInterval, restarting failed ones and passing the percent to the
 * subclass. Workers call back into the synchronized addDownloadedSize and saveThreadProgress,
 * which update the shared counters and the database rows.
 */
package com.obdera.download.multithread;

import android.content.Context;

import com.obdera.dlconfig.util.utils.PhoneUtil;
import com.obdera.download.down.BaseFile;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.FileUtil;
import com.obdera.framework.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseFileDownloader {
	private final static String TAG = "BaseFileDownloader";
	protected File downloadFile;
	protected int downloadedSize;
	protected int fileSize;
	protected String downloadUrl;
	/**
	 * Key for this download's progress rows, built from the index's two args rather than from the
	 * URL.
	 */
	private String encryptDownloadUrl = ""; 
	protected int threadCount;
	protected FileService fileService;
	protected Context context;
	protected HttpURLConnection connection;
	private DownloadThread[] threads;
	protected int blockSize;
	protected int downloadPercent;
	/**
	 * Bytes written per 1-based thread id; concurrent because workers update it while the poll
	 * loop reads it.
	 */
	protected Map<Integer, Integer> threadProgress = new ConcurrentHashMap<Integer, Integer>();
	protected boolean paused = false;
	protected boolean downloading = true;
	protected BaseFile baseFile;
	/** 保存下载文件的路径 */
	protected String savePath;
	/** 下载文件的名称 */
	protected String fileName;
	
	/**
	 * 更新页面时间间隔
	 */
	protected int updateInterval = 1000;
	
	public BaseFileDownloader() {
		super();
		connection = null;
		this.downloadedSize = 0;
		this.fileSize = 0;
	}

	public boolean isPause() {
		return paused;
	}

	public void setPause(boolean paused) {
		this.paused = paused;
	}

	/**
	 * 获取文件大小
	 * 
	 * @return
	 */
	public int getFileSize() {
		return fileSize;
	}

	/**
	 * 累计已下载大小
	 * 
	 * @param size
	 */
	protected synchronized void addDownloadedSize(int size) {
		downloadedSize += size;
	}

	/**
	 * 保存线程下载大小
	 * 
	 * @param threadId
	 * @param size
	 */
	protected synchronized void saveThreadProgress(int threadId, int size) {
		// Each call both updates the map and rewrites the database row, so progress is kept after
		// every buffer.
		threadProgress.put(threadId, size);
		fileService.update(encryptDownloadUrl, threadId, size);
	}
	
	/**
	 * 更新进度条和进度大小
	 * 
	 * @throws Exception
	 */
	public void download() throws Exception {
		connectAndGetFileSize();
		// 临时文件
		RandomAccessFile localFile = new RandomAccessFile(downloadFile, "rw");
		try {
			if (fileSize > 0) {
				// Pre-sizing lets each worker seek straight to its block start, and a full-length
				// file is what connectAndGetFileSize later accepts as resumable.
				localFile.setLength(fileSize);
			}
		} finally {
			localFile.close();
		}
		// 地址
		URL url = new URL(downloadUrl);
		// If saved progress does not cover every thread, all counts restart at zero.
		if (threadProgress.size() != threads.length) {
			threadProgress.clear();
			for (int i = 0; i < threads.length; i++) {
				threadProgress.put(i + 1, 0);
			}
			downloadedSize = 0;
		}
		for (int i = 0; i < threads.length; i++) {
			int downloadedLength = threadProgress.get(i + 1);
			// Example: 1000 bytes over 4 threads gives blocks of 250, so a thread with 250 bytes
			// saved is left null.
			if (downloadedLength < blockSize && downloadedSize < fileSize) {
				threads[i] = new DownloadThread(this, url, savePath, fileName, blockSize, threadProgress.get(i + 1), i + 1);
				threads[i].setPriority(7);
				threads[i].start();
			} else {
				threads[i] = null;
			}
		}
		// Old rows are replaced by one row per thread, so the workers' later updates have rows to
		// change.
		fileService.delete(encryptDownloadUrl);
		fileService.save(encryptDownloadUrl, threadProgress);
		// Keeps polling while any started worker is unfinished; a worker that reports an error is
		// replaced by a new one that resumes from its saved count.
		while (downloading) {
			Thread.sleep(updateInterval); //每隔updateInterval毫秒打印一次
			downloading = false;
			for (int i = 0; i < threads.length; i++) {
				if (threads[i] != null && !threads[i].isFinish()) {
					downloading = true;
					if (threads[i].isError()) { // 如果某个线程下载失败就再次重新下载
						threads[i] = new DownloadThread(this, url, savePath, fileName, blockSize, threadProgress.get(i + 1), i + 1);
						threads[i].setPriority(7);
						threads[i].start();
					}
				}
			}
			int size = downloadedSize;
			// Percent from the shared total; for example, 512 of 2048 bytes gives 25.
			downloadPercent = (int) (((float) size / (float) fileSize) * 100);
			Logger.i(TAG, "已下载" + size + "，百分比" + downloadPercent);
			doBusinessAndUpdatePercent();
		}
		// Rows are kept only when paused before the end, so the next start can resume.
		if (!paused || downloadedSize >= fileSize) {
			fileService.delete(encryptDownloadUrl);
		}
		// The database is closed only after reaching 100 percent or after a pause.
		if (downloadPercent >= 100 || paused) {
			closeFileService();
		}
	}

	/**
	 * 连接远程服务器、初始化线程、保存下载长度等
	 * 
	 * @throws Exception
	 */
	private void connectAndGetFileSize() throws Exception {
		try {
			encryptDownloadUrl = baseFile.getDownloadIndex().getArg1() + "_" + baseFile.getDownloadIndex().getArg2();
		} catch (Exception e1) {
			Logger.e(TAG, e1.toString());
			e1.printStackTrace();
		}
		threads = new DownloadThread[threadCount];
		int blockSize;
		if (!connect(downloadUrl)) {
			if (connection != null) {
				connection.disconnect();
			}
			throw new Exception("responseCode not equal 200 ");
		}
		// Content-Length is -1 when the server sends none, and the next check rejects that.
		fileSize = connection.getContentLength();
		connection.disconnect();
		if (fileSize <= 0){
			throw new RuntimeException("Unkown file size ");
		}
		Logger.i(TAG, "文件名：" + fileName);
		if (StringUtil.isNotNull(savePath)) {
			FileUtil.createFolder(savePath);
			downloadFile = new File(savePath, fileName);
		}
		fileService = new FileService(context);
		// A file whose length differs from the server's size is discarded along with its rows; a
		// missing file also drops its rows, so stale progress never resumes.
		if (downloadFile.exists()) {
			if (downloadFile.length() != fileSize) {
				Logger.w(TAG, "文件大小变化，上次%", downloadFile.length());
				downloadFile.delete();
				fileService.delete(encryptDownloadUrl);
			}
		} else {
			fileService.delete(encryptDownloadUrl);
		}
		Map<Integer, Integer> map = fileService.getData(encryptDownloadUrl);
		if (map.size() > 0) {
			for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
				threadProgress.put(entry.getKey(), entry.getValue());
			}
		}
		// The saved total counts only when rows exist for all thread ids 1 to n.
		if (threadProgress.size() == threads.length) {
			for (int i = 0; i < threads.length; i++) {
				downloadedSize += threadProgress.get(i + 1);
			}
		}
		// Ceiling division: 1001 bytes over 4 threads gives 251-byte blocks, with 248 bytes in the
		// last one.
		if (fileSize % threads.length != 0) {
			blockSize = (fileSize / threads.length) + 1;
		} else {
			blockSize = (fileSize / threads.length);
		}
		this.blockSize = blockSize;
		downloadPercent = (int) (((float) downloadedSize / getFileSize()) * 100f);
		Logger.i(TAG, "文件总大小" + fileSize + "，下载块大小" + this.blockSize);
		saveLengthAndUpdate();
	}

	/**
	 * Returns true on a 200; a non-200 code or any failure while resolving or connecting hands
	 * over to otherConnect.
	 */
	public boolean connect(String url) throws Exception {
		boolean flag = false;
		URL url_ = new URL(url);
		Logger.i(TAG, "下载地址：" + url);
		try {
			String ip_ = InetAddress.getByName(url_.getHost()).getHostAddress();
			Logger.i(TAG, "ip地址" + ip_);
			int i = getConnectCode(url, url_);
			Logger.i(TAG, "响应码" + i);
			if (i == 200) {
				flag = true;
			} else {
				Logger.d(TAG, "换IP重试连接");
				flag = otherConnect(url, url_, flag);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.d(TAG, "换IP重试连接");
			flag = otherConnect(url, url_, flag);
		}
		return flag;
	}

	public abstract boolean otherConnect(String url, URL url_, boolean flag);

	private boolean hostAgain(String url, URL url_) {
		boolean flag = false;
		Logger.i(TAG, "下载地址：" + url);
		try {
			String ip_ = InetAddress.getByName(url_.getHost()).getHostAddress();
			Logger.i(TAG, "ip地址" + ip_);
			int i = getConnectCode(url, url_);
			Logger.i(TAG, "响应码" + i);
			if (i == 200) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(TAG, e.toString());
		}
		return flag;
	}

	/**
	 * Replaces the shared connection, which connectAndGetFileSize then reads the length from;
	 * identity encoding keeps Content-Length as the raw byte count.
	 */
	public int getConnectCode(String url, URL url_) throws IOException {
		if (connection != null) {
			connection.disconnect();
		}
		connection = (HttpURLConnection) url_.openConnection();
		connection.setConnectTimeout(10 * 1000);
		connection.setReadTimeout(10 * 1000);
		connection.setRequestMethod("GET");
		connection.setRequestProperty("Accept", "*/*");
		connection.setRequestProperty("Accept-Language", "zh-CN");
		connection.setRequestProperty("Referer", url);
		connection.setRequestProperty("Charset", "UTF-8");
		connection.setRequestProperty("User-Agent", PhoneUtil.getUserAgent());
		connection.setRequestProperty("Accept-Encoding", "identity");
		connection.setRequestProperty("Connection", "Keep-Alive");
		connection.connect();
		return connection.getResponseCode();
	}
	

	public void closeFileService() {
		if (fileService != null) {
			fileService.close();
		}
	}

	/**
	 * Called on every poll tick after downloadPercent is updated; a thrown exception ends
	 * download().
	 */
	public abstract void doBusinessAndUpdatePercent() throws Exception;

	public abstract void saveLengthAndUpdate();
}
