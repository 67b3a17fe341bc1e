/*
 * Downloads one file with three threads and can resume from saved per-thread progress.
 * startDownlaod runs download on a new thread, which probes the size, decides whether to resume,
 * preallocates the file, then starts and joins the DownloadThreads. Progress is recorded through
 * updateThreadProgress and updateProgress. The result goes to the success or error listener on the
 * main thread, and the FileService is closed either way.
 */
package com.obdera.startup.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obdera.framework.log.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 多线程断点下载文件（升级包），各线程进度存于 FileService，结果在主线程回调
 * 
 */
public class FileDownloader implements ICallbackListener {
	private static final String TAG = "FileDownloader";
	/** 下载线程数 **/
	private static final int THREAD_NUM = 3;
	private Context context;
	private String downloadUrl;
	private File saveFile;
	private String savePath;
	private String fileName;
	private int fileSize;
	private int downloadedSize;
	/** 出错后置为true，其余线程随之停止 **/
	private boolean paused = false;
	private FileService fileService;
	/** 线程id(1..THREAD_NUM) -> 该线程已下载长度 **/
	private Map<Integer, Integer> threadProgress = new ConcurrentHashMap<Integer, Integer>();
	private ISuccessListener successListener;
	private IErrorListener errorListener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public FileDownloader(Context context, String url, String dir, String fileName) {
		this.context = context;
		this.downloadUrl = url;
		this.savePath = dir;
		this.fileName = fileName;
		this.saveFile = new File(dir, fileName);
	}

	@Override
	public void setOnSucess(ISuccessListener listener) {
		this.successListener = listener;
	}

	@Override
	public void setOnError(IErrorListener listener) {
		this.errorListener = listener;
	}

	/** 在新线程中开始下载 */
	public void startDownlaod() {
		new Thread() {
			@Override
			public void run() {
				try {
					download();
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (successListener != null) {
								successListener.onSucess(saveFile.getAbsolutePath());
							}
						}
					});
				} catch (final Exception e) {
					e.printStackTrace();
					Logger.e(TAG, "下载失败" + e.toString());
					paused = true;
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (errorListener != null) {
								errorListener.onError(e.toString());
							}
						}
					});
				} finally {
					if (fileService != null) {
						fileService.close();
					}
				}
			}
		}.start();
	}

	private void download() throws Exception {
		URL url = new URL(downloadUrl);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(10 * 1000);
		connection.setReadTimeout(10 * 1000);
		// Asks for the uncompressed body, so the content length is the file's byte count.
		connection.setRequestProperty("Accept-Encoding", "identity");
		int code = connection.getResponseCode();
		fileSize = connection.getContentLength();
		connection.disconnect();
		// getContentLength returns -1 when the length is unknown or above Integer.MAX_VALUE, so
		// such downloads fail here.
		if (code != 200 || fileSize <= 0) {
			throw new IOException("响应码" + code + "，文件大小" + fileSize);
		}
		new File(savePath).mkdirs();
		fileService = new FileService(context);
		// 文件大小不变且有全部线程的记录时续传，否则从头下载
		Map<Integer, Integer> saved = fileService.getData(downloadUrl);
		// Resumes only if the file exists at the full size and all three thread rows are saved;
		// otherwise every thread starts at 0.
		if (saveFile.exists() && saveFile.length() == fileSize && saved.size() == THREAD_NUM) {
			threadProgress.putAll(saved);
		} else {
			for (int i = 1; i <= THREAD_NUM; i++) {
				threadProgress.put(i, 0);
			}
		}
		RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
		try {
			// Sets the file to its full size up front, so a later run sees saveFile.length() ==
			// fileSize.
			file.setLength(fileSize);
		} finally {
			file.close();
		}
		fileService.delete(downloadUrl);
		fileService.save(downloadUrl, threadProgress);
		// Ceiling division: for example, fileSize 10 gives block 4, so three blocks of 4 cover all
		// 10 bytes.
		int block = (fileSize + THREAD_NUM - 1) / THREAD_NUM;
		downloadedSize = 0;
		DownloadThread[] threads = new DownloadThread[THREAD_NUM];
		for (int i = 0; i < THREAD_NUM; i++) {
			int done = threadProgress.get(i + 1);
			// Seeds the total with what earlier runs saved; updateProgress adds to it from here
			// on.
			downloadedSize += done;
			threads[i] = new DownloadThread(this, url, savePath, fileName, block, done, i + 1);
			threads[i].start();
		}
		for (DownloadThread thread : threads) {
			thread.join();
			// Threads are joined in id order, and the first one found in error ends the download
			// with an IOException.
			if (thread.isError()) {
				throw new IOException("下载线程出错");
			}
		}
		Logger.i(TAG, "已下载" + downloadedSize + "/" + fileSize);
		// A short download throws before the delete below, so the saved rows stay and the next
		// start can resume.
		if (downloadedSize < fileSize) {
			throw new IOException("下载不完整" + downloadedSize + "/" + fileSize);
		}
		fileService.delete(downloadUrl);
	}

	public int getFileSize() {
		return fileSize;
	}

	public boolean isPause() {
		return paused;
	}

	/** 更新并保存某线程已下载的长度 */
	protected synchronized void updateThreadProgress(int threadId, int downloadedLength) {
		threadProgress.put(threadId, downloadedLength);
		fileService.update(downloadUrl, threadId, downloadedLength);
	}

	/** 累计已下载大小 */
	protected synchronized void updateProgress(int size) {
		// synchronized because += is a read then a write, and concurrent calls would otherwise
		// lose counts.
		downloadedSize += size;
	}
}
