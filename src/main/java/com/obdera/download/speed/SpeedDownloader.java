/*
 * Estimates download speed: a background thread reads up to 100 chunks of 1024 bytes from the URL
 * while a timer counts 10 ms ticks. A main-looper handler then turns the tick count into a speed
 * and calls the registered listener. startDownlaod starts both. The flags isErr and isCanceled are
 * shared by the timer, the thread and release, and can cut the reading short or suppress the
 * result.
 */
package com.obdera.download.speed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.StringUtil;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * <br/>
 * 下载速度处理类
 * 
 */
public class SpeedDownloader implements IRelease, SpeedCallbackListener {

	private static final String TAG = "SpeedDownloader";
	/**
	 * 下载成功
	 */
	public static final int DOWNLOAD_SUCCESS = 16386;
	/**
	 * 下载失败
	 */
	public static final int DOWNLOAD_FAULT = 262163;
	/**
	 * 下载地址
	 */
	private String url;
	private boolean isCanceled = false;
	/**
	 * Raised by TimeTask once the tick count passes 500, or by release; either makes the read loop
	 * stop early. startDownlaod clears it.
	 */
	private boolean isErr = false;
	private TimeTask timeTask;
	private Timer timer;
	/**
	 * Elapsed time in 10 ms ticks. It starts at 1 rather than 0 so the speed division never has a
	 * zero divisor.
	 */
	private int downloadTime = 1;
	/**
	 * 主线程消息处理
	 */
	private Handler handler;
	protected SpeedSuccessListener onSuccessListener;
	protected SpeedErrorListener onErrorListener;

	/**
	 * <br/>
	 * 
	 * @param url
	 *            ：下载地址
	 */
	public SpeedDownloader(String url) {
		this.url = url;
		// The handler is built on the main looper, so callbacks run on the UI thread whichever
		// thread constructs this object.
		this.handleMessage();
	}

	/**
	 * <br/>
	 * 停止计时类
	 */
	private void cancelTimeTask() {
		if (timeTask != null) {
			timeTask.cancel();
			timeTask = null;
		}
		if (timer != null) {
			timer.purge();
			timer.cancel();
			timer = null;
		}
		downloadTime = 1;
	}

	/**
	 * <br/>
	 * 开始下载
	 */
	public void startDownlaod() {
		// With no URL, the error listener is called on the caller's thread and no timer or thread
		// is started.
		if (StringUtil.isEmpty(url)) {
			if (onErrorListener != null)
				onErrorListener.onError("地址为空");
			return;
		}
		downloadTime = 1;
		isErr = false;
		if (timeTask == null) {
			timeTask = new TimeTask();
			if (timer == null) {
				timer = new Timer();
			}
			timer.schedule(timeTask, 10, 10);
		}
		new DownloadThread().start();
	}

	/**
	 * <br>
	 * 下载线程
	 */
	class DownloadThread extends Thread {
		@Override
		public void run() {
			if (isCanceled) {
				return;
			}
			// 创建http工具类
			DefaultHttpClient httpCline = new DefaultHttpClient();
			// 设置连接、读取超时
			httpCline.getParams().setParameter(
					HttpConnectionParams.CONNECTION_TIMEOUT, 5000);
			httpCline.getParams().setParameter(
					HttpConnectionParams.SO_TIMEOUT, 5000);
			try {
				HttpGet get = new HttpGet(url);
				HttpResponse response = httpCline.execute(get);
				HttpEntity entity = response.getEntity();
				InputStream in = entity.getContent();
				if (in != null) {
					byte[] data = new byte[1024];
					int download = 0;
					while (in.read(data) != -1) {
						// Stops after 100 counted reads, or when the timer or release has raised
						// isErr. A loop that ends for either reason still posts success.
						if (download >= 100) {
							break;
						}
						if (isErr) {
							break;
						}
						download += 1;
					}
					in.close();
					// Read into a local so that release setting the field to null between the
					// check and the send cannot cause a NullPointerException.
					Handler h = handler;
					if (!isCanceled && h != null) {
						h.sendMessage(h
								.obtainMessage(DOWNLOAD_SUCCESS));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(TAG, e.toString());
				Handler h = handler;
				if (!isCanceled && h != null) {
					h.sendEmptyMessage(DOWNLOAD_FAULT);
				}
			} finally {
				ClientConnectionManager manager = httpCline.getConnectionManager();
				manager.shutdown();
			}
		}
	}

    @SuppressLint("HandlerLeak")
	private void handleMessage() {
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// 更新UI
				case DOWNLOAD_SUCCESS:
					if (onSuccessListener != null) {
						// Treats downloadTime/100 as seconds and divides the 100 reads by it; for
						// example, 250 ticks gives 100 / 2.5 = 40.
						int speed = (int) (100.0f / ((float) ((float) downloadTime / 100.0f)));
						onSuccessListener.onSucess(speed);
						Logger.i(TAG, "总用时：" + downloadTime);
					}
					// Cancelling resets downloadTime to 1, so it must come after the speed is
					// computed.
					cancelTimeTask();
					break;
				case DOWNLOAD_FAULT:
					if (onErrorListener != null) {
						onErrorListener.onError("下载失败,url=" + url);
					}
					cancelTimeTask();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	private void removeMessage() {
		if (handler != null) {
			handler.removeMessages(DOWNLOAD_FAULT);
			handler.removeMessages(DOWNLOAD_SUCCESS);
		}
	}

	@Override
	public void setOnSucess(SpeedSuccessListener listener) {
		onSuccessListener = listener;
	}

	@Override
	public void setOnError(SpeedErrorListener listener) {
		onErrorListener = listener;
	}

	@Override
	public void release() {
		handler = null;
		onErrorListener = null;
		onSuccessListener = null;
		isCanceled = true;
		isErr = true;
		cancelTimeTask();
		removeMessage();
	}

	private class TimeTask extends TimerTask {
		@Override
		public void run() {
			downloadTime += 1;
			if (downloadTime > 500) {
				isErr = true;
			}
		}
	}
}
