/*
 * Uploads a single file as a raw POST body on a background thread and reports progress and outcome
 * to one registered listener. uploadFile checks the file and starts a thread. toUploadFile streams
 * the bytes and posts INIT, PROCESS, SUCCESS or FAIL messages to the handler. The handler casts
 * each payload and calls the matching listener method on the thread that created the shared
 * instance.
 */
package com.obdera.jianshe.gujiashi.data;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.obdera.framework.utils.FileUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class UploadUtils {

	/**
	 * Message codes used in msg.what. Each fixes the payload type the handler casts to: SUCCESS
	 * and FAIL carry a String, INIT a Long, PROCESS an Integer.
	 */
	private static final int SUCCESS = 0; // 上传过程中的常量值 : 上传成功
	private static final int FAIL = 1; // 上传过程中的常量值 : 上传失败
	private static final int INIT = 2; // 上传过程中的常量值 : 开始上传
	private static final int PROCESS = 3; // 上传过程中的常量值 : 正在上传

	private static final String CHARSET = "utf-8";

	private OnUploadProcessListener onUploadProcessListener;

	private static UploadUtils uploadUtil;

	private UploadUtils() {
	}

	/**
	 * Lazily creates one shared instance on the first call. The handler is created with it, so the
	 * first caller's thread, which must have a Looper, decides where listener calls run.
	 */
	public static UploadUtils getInstance() {
		if (null == uploadUtil) {
			uploadUtil = new UploadUtils();
		}
		return uploadUtil;
	}

	public static void centerToast(Context context, String tip) {
		Toast toast = Toast.makeText(context, tip, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Callers must check that external storage is mounted; otherwise sdDir stays null and toString
	 * throws NullPointerException.
	 */
	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		return sdDir.toString();
	}

	/**
	 * 上传文件
	 * 
	 * @param RequestURL
	 *            请求的URL
	 */
	public void uploadFile(String filePath, String fileKey, String RequestURL, Map<String, String> param) {
		File file = null;
		try {
			// new File(null) throws NullPointerException, which is reported as a FAIL message
			// instead of propagating.
			file = new File(filePath);
		} catch (NullPointerException e) {
			Message msg = new Message();
			msg.what = FAIL;
			msg.obj = "文件不存在";
			handler.sendMessage(msg);
			e.printStackTrace();
			return;
		}
		uploadFile(file, fileKey, RequestURL, param);
	}

	public void uploadFile(final File file, final String fileKey, final String RequestURL, final Map<String, String> param) {

		// Missing files are reported through the handler, the same channel as transfer errors, so
		// the listener sees a single failure path.
		if (file == null || !file.exists()) {
			Message msg = new Message();
			msg.what = FAIL;
			msg.obj = "文件不存在";
			handler.sendMessage(msg);
			return;
		}

		// HttpURLConnection must not be used on the Android main thread, so each call runs the
		// whole transfer on its own new thread.
		new Thread(new Runnable() { // 开启线程上传文件

					@Override
					public void run() {
						toUploadFile(file, fileKey, RequestURL, param);

					}
				}).start();

	}

	private void toUploadFile(File file, String fileKey, String RequestURL, Map<String, String> param) {
		HttpURLConnection conn = null;
		DataOutputStream outStream = null;
		FileInputStream in = null;
		BufferedReader bufReader = null;
		try {
			Message msg = new Message();
			msg.what = INIT;
			// file.length() autoboxes to Long, matching the INIT cast in the handler.
			msg.obj = file.length();
			handler.sendMessage(msg);

			URL url = new URL(RequestURL);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// Chunked mode sends the body in 128 KB chunks instead of buffering the whole file to
			// compute Content-Length.
			conn.setChunkedStreamingMode(128 * 1024);// 128K
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", "binary/octet-stream");

			// DataOutputStream流
			outStream = new DataOutputStream(conn.getOutputStream());
			// 参数
			StringBuffer params = new StringBuffer();

			// 流文件：
			// （1）：打开文件
			in = new FileInputStream(file);

			// （2）：开始读取数据
			byte[] buffer = new byte[8192]; // 8k
			int temp = -1;
			int total = 0;
			// Each read posts the running total. For example, a 20,000-byte file read in full 8 KB
			// blocks yields PROCESS values 8192, 16384 and 20000.
			while ((temp = in.read(buffer)) != -1) {
				total += temp;
				outStream.write(buffer, 0, temp);
				msg = new Message();
				msg.what = PROCESS;
				msg.obj = total;
				handler.sendMessage(msg);
			}
			// params is still empty here, so this writes no bytes; the same buffer is reused below
			// to collect the response body.
			byte[] end_data = params.toString().getBytes();
			outStream.write(end_data);

			// （3）：读取文件结束准备将流强制刷出
			in.close();

			outStream.flush();

			// 获取响应码 200=成功
			// 当响应成功，获取响应的流
			int res = conn.getResponseCode();

			if (res == 200) {
				// 返回字符串
				InputStream input = conn.getInputStream();
				InputStreamReader reader = new InputStreamReader(input, "utf-8");
				bufReader = new BufferedReader(reader, 8192);

				params.delete(0, params.length());
				String lineTxt = null;
				// Lines are joined without separators, so a body of "1" followed by a newline
				// still compares equal to "1".
				while ((lineTxt = bufReader.readLine()) != null) {
					params.append(lineTxt);
				}
				// Bodies "1" and "2" both count as success and are passed on unchanged; any other
				// body goes to uploadFail as-is.
				if (TextUtils.equals("1", params.toString())) {
					msg = new Message();
					msg.what = SUCCESS;
					msg.obj = params.toString();
					handler.sendMessage(msg);
				
					
				} else if (TextUtils.equals("2", params.toString())) {
					msg = new Message();
					msg.what = SUCCESS;
					msg.obj = params.toString();
					handler.sendMessage(msg);
					
					
				} else {
		
					msg = new Message();
					msg.what = FAIL;
					
					msg.obj = params.toString();
					handler.sendMessage(msg);
				}
			} else {
			
				msg = new Message();
				msg.what = FAIL;
				// For non-200 replies the status code is sent as text, for example "500", so the
				// FAIL payload stays a String.
				msg.obj = String.valueOf(res);
				handler.sendMessage(msg);
			}
		} catch (MalformedURLException e) {
			Message msg = new Message();
			msg.what = FAIL;
			msg.obj = "网络访问错误";
			handler.sendMessage(msg);
			e.printStackTrace();
		} catch (IOException e) {
			Message msg = new Message();
			msg.what = FAIL;
			msg.obj = "文件访问错误";
			handler.sendMessage(msg);
			e.printStackTrace();
		} finally {
			// Closing quietly here covers streams left open by an exception; for the file stream
			// already closed above, the second close has no effect.
			FileUtil.closeQuietly(in);
			FileUtil.closeQuietly(outStream);
			FileUtil.closeQuietly(bufReader);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The listener must be set before any upload; a message that comes after the listener's screen
	 * removed it is dropped.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (onUploadProcessListener == null) {
				return;
			}
			// Each case casts msg.obj to the type its sender put in; a payload of another type
			// would throw ClassCastException on this thread.
			switch (msg.what) {
			case SUCCESS:
				onUploadProcessListener.uploadSuccess((String) msg.obj);
				break;
			case FAIL:
				onUploadProcessListener.uploadFail((String) msg.obj);
				break;
			case INIT:
				onUploadProcessListener.uploadInit((Long) msg.obj);
				break;
			case PROCESS:
				onUploadProcessListener.uploadProcess((Integer) msg.obj);
			}

		}
	};

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	/** 界面销毁时移除它自己的监听 */
	public void removeOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		// Clears only when the same object is passed, so an older screen removing itself cannot
		// drop a listener that a newer screen has set.
		if (this.onUploadProcessListener == onUploadProcessListener) {
			this.onUploadProcessListener = null;
		}
	}

	/**
	 * uploadFail receives the failure text or the HTTP status code as a string, not a path, and
	 * all four methods are called on the handler's thread.
	 */
	public interface OnUploadProcessListener {

		/**
		 * 上传响应
		 * 
		 * @param responseMsg
		 */
		void uploadSuccess(String responseMsg);

		/**
		 * 上传失败
		 */
		void uploadFail(String filePath);

		/**
		 * 上传进度
		 * 
		 * @param uploadSize
		 */
		void uploadProcess(int uploadSize);

		/**
		 * 开始上传
		 * 
		 * @param fileSize
		 */
		void uploadInit(long fileSize);
	}
}
