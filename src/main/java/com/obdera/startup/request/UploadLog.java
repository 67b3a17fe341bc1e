/*
 * Sends a log file from external storage to a remote service in two stages and reports the outcome
 * to a Handler as UPLOAD_SUCCESS or UPLOAD_FAULT. upload() and uploadErrorLogFile() each pick a
 * file named after the package. On a new thread they POST it as multipart/form-data and read a
 * one-line JSON reply whose "result" is a file URL. That URL goes to a Volley request,
 * uploadURLData for the plain log and uploadErrorLog for the error log, and its success path
 * empties the local file. The static isUploading flag is set before the thread starts and cleared
 * on the ending paths, so a call made while one is in flight does nothing.
 */
package com.obdera.startup.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.crypto.MD5;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.AppUtil;
import com.obdera.framework.utils.BaseConfig;
import com.obdera.framework.utils.DateUtil;
import com.obdera.framework.utils.MyToast;
import com.obdera.framework.utils.NetUtil;
import com.obdera.framework.utils.StringUtil;
import com.obdera.startup.util.DeviceUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @descrb 上传日志
 */
public class UploadLog {
	private Context context;
	/**
	 * Set by upload or uploadErrorLogFile and read again by the later success callbacks, which
	 * truncate this same file; a later call on the same instance replaces it.
	 */
	private File file;

	private String deviceId, appKey, versionName;
	/**
	 * Receives only empty messages whose what is UPLOAD_SUCCESS or UPLOAD_FAULT, from the worker
	 * thread and from the request callbacks.
	 */
	private Handler handler;
	/**
	 * Shared by every instance and volatile because it is read on the calling thread but cleared
	 * on the worker thread or in request callbacks.
	 */
	public static volatile boolean isUploading = false;
	/**
	 * Both entry methods return at once unless some caller has set this to true; it starts false.
	 */
	public static boolean isNeedUploadLog;

	private static final String TAG = UploadLog.class.getSimpleName();
	public static final int UPLOAD_SUCCESS = 104;
	public static final int UPLOAD_FAULT = 105;

	/**
	 * Device id and app key are read once here and reused in every getUploadLogMap signature.
	 */
	public UploadLog(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		deviceId = DeviceUtil.getDeviceUniqueID(context);
		appKey = DeviceUtil.getAppKey(context);
		versionName = DeviceUtil.getVerName(context);
	}

	public void upload() {
		// Nothing happens while an upload is running or when uploads are not enabled.
		if (!isUploading && isNeedUploadLog) {
			String packageName = "";
			String Path = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			PackageInfo packInfo = AppUtil.getPackageInfo(context);
			if (packInfo != null) {
				packageName = packInfo.packageName;
			}
			// E.g. external root /sdcard and package com.a.b give /sdcard/com.a.b.txt; without
			// package info the name is just ".txt".
			String fileName = Path + File.separator + packageName + ".txt";
			file = new File(fileName);
			// A missing or empty file ends the call without touching isUploading; otherwise the
			// flag is set here, before the thread starts, so a call made in between is already
			// refused.
			if (file.exists() && file.length() != 0) {
				isUploading = true;
				MyToast.showLong(context, "开始上传日志");
			} else {
				return;
			}
			new Thread() {
				@Override
				public void run() {
					String time = DateUtil.getCurrentDate();
					// pkey 使用未编码的时间计算
					String pkey = MD5.getMD5(time + "YOUR_PKEY_SALT");
					// Only the space is percent-encoded, which is enough for the query as long as
					// the time text holds no other reserved characters.
					time = time.replace(" ", "%20");
					String urlPath = "http://upload-service.example/analysisApi/upload/getUploadFile.shtm?"
							+ "pkey="
							+ pkey
							+ "&time="
							+ time
							+ "";

					String fileUrl = null;
					HttpClient httpClient = new DefaultHttpClient();
					httpClient.getConnectionManager().closeIdleConnections(20,
							TimeUnit.SECONDS);
					try {
						URL uploadServerUrl = new URL(urlPath);
						HttpURLConnection conn = (HttpURLConnection) uploadServerUrl
								.openConnection();
						try {
						conn.setDoInput(true);
						conn.setDoOutput(true);
						conn.setUseCaches(false);
						// Connecting may take up to 6 seconds and each read up to 25 seconds; a
						// timeout throws into the outer catch and reports UPLOAD_FAULT.
						conn.setConnectTimeout(6 * 1000);
						conn.setReadTimeout(25 * 1000);
						conn.setRequestMethod("POST");

						conn.setRequestProperty("Connection", "Keep-Alive");
						conn.setRequestProperty("Charset", "UTF-8");
						// This boundary must match the one written before each part and in the
						// closing line below, where it gets a "--" prefix (and a "--" suffix at
						// the very end).
						conn.setRequestProperty(
								"Content-Type",
								"multipart/form-data" + "; boundary="
										+ "---------------------------239738083042818571953359096");

						StringBuilder sb = new StringBuilder();

						String securecode = "";
						Map<String, String> textParams = new HashMap<String, String>();
						String dateStr = DateUtil.getString(new Date());
						String pkeyStr = "YOUR_SECURE_CODE_KEY" + "YXFJ" + dateStr;
						// securecode comes from the same dateStr that is sent as the time field,
						// so both rest on one clock reading.
						securecode = MD5.md54Picture(pkeyStr, 16);
						textParams.put("origin", "YXFJ");
						textParams.put("time", dateStr);
						textParams.put("securecode", securecode);
						textParams.put("random",
								String.valueOf((new Random()).nextLong()));

						// Each text field becomes one part: a "--boundary" line, a
						// Content-Disposition header naming the field, a blank line, the value and
						// a CRLF; HashMap order decides the part order.
						for (Map.Entry<String, String> entry : textParams
								.entrySet()) {
							sb.append("--");
							sb.append("---------------------------239738083042818571953359096");
							sb.append(("\r\n"));
							sb.append("Content-Disposition: form-data; name=\""
									+ entry.getKey() + "\"\r\n\r\n");
							sb.append(entry.getValue());
							sb.append("\r\n");
						}
						// 发送文字格式流
						DataOutputStream outStreamForText = new DataOutputStream(
								conn.getOutputStream());
						// getBytes() without a charset uses the platform default encoding.
						byte[] ts = sb.toString().getBytes();
						outStreamForText.write(ts);

						// 以下是用于上传文件
						StringBuilder split = new StringBuilder();
						split.append("--");
						split.append("---------------------------239738083042818571953359096");
						split.append("\r\n");
						// The file part is always named "hello" with filename "a.txt", whatever
						// the local file is called.
						split.append("Content-Disposition: form-data; name=\""
								+ "hello" + "\"; filename=\"" + "a.txt"
								+ "\"\r\n");
						split.append("Content-Type: text/plain\r\n\r\n");
						outStreamForText.writeBytes(split.toString());
						FileInputStream fis = new FileInputStream(file
								.getAbsolutePath());
						try {
							byte[] buffer = new byte[1024];
							int count = 0;
							// 读取文件
							while ((count = fis.read(buffer)) != -1) {
								// Copies the file in chunks of up to 1024 bytes, writing only the
								// count actually read each time.
								outStreamForText.write(buffer, 0, count);
							}
							outStreamForText.writeBytes("\r\n");
							// The trailing "--" after the boundary marks the end of the multipart
							// body.
							outStreamForText.writeBytes("--" + "---------------------------239738083042818571953359096"
									+ "--\r\n");
							outStreamForText.flush();
						} finally {
							fis.close();
						}
						outStreamForText.close();

						InputStream is = conn.getInputStream();
						InputStreamReader isr = new InputStreamReader(is,
								"utf-8");
						BufferedReader br = new BufferedReader(isr);
						// Only the first line of the reply is kept; the whole JSON object must fit
						// on it.
						fileUrl = br.readLine();
						br.close();
						} finally {
							// Runs on success and failure alike; an exception still reaches the
							// outer catch after the disconnect.
							conn.disconnect();
						}
						// A null or non-JSON reply throws here and is handled by the outer catch
						// as a failure.
						JSONObject json = new JSONObject(fileUrl);
						String code = json.optString("code");
						Logger.d(TAG, "code = " + code);
						// Only a code of "1", after trimming spaces, counts as accepted; parse
						// then re-reads the same text for its "result" field.
						if (code != null && "1".equals(code.trim())) {
							fileUrl = parse(fileUrl);
							Logger.d(TAG, "fileurl = " + fileUrl);
							if (StringUtil.isNotNull(fileUrl)) {
								// isUploading stays true here; the callbacks of uploadURLData
								// clear it.
								uploadURLData(fileUrl);
							} else {
								handler.sendEmptyMessage(UPLOAD_FAULT);
								isUploading = false;
							}
						} else {
							handler.sendEmptyMessage(UPLOAD_FAULT);
							isUploading = false;
						}

					} catch (Exception e) {
						// Any failure on this thread, from the URL, I/O or JSON, clears the flag
						// and reports UPLOAD_FAULT.
						e.printStackTrace();
						handler.sendEmptyMessage(UPLOAD_FAULT);
						isUploading = false;
					}
				}
			}.start();
		}
	}

	/**
	 * Reports the uploaded file URL through an UploadLogRequest built with "2" and result. The
	 * reply body is not inspected, so any successful response empties the local log and reports
	 * UPLOAD_SUCCESS.
	 */
	public void uploadURLData(String result) {
		UploadLogRequest uploadLogRequest = new UploadLogRequest(context, "2",
				result, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.d(TAG, error.toString());
						isUploading = false;
						if (handler != null) {
							handler.sendEmptyMessage(UPLOAD_FAULT);
						}
					}
				}, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (file.exists()) {
							try {
								// A FileWriter opened without append truncates the file, so the
								// log restarts empty after a confirmed upload.
								FileWriter fos = new FileWriter(file);
								fos.write("");
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						isUploading = false;
						handler.sendEmptyMessage(UPLOAD_SUCCESS);
					}
				});
		BaseVolleyApplication.getInstance().addToRequestQueue(uploadLogRequest);
	}

	/**
	 * 获取日志路径
	 * 
	 * @param result
	 * @return
	 */
	private String parse(String result) {
		// Returns "" for an empty or non-JSON reply or one with no "result" key; e.g.
		// {"code":"1","result":"abc"} gives "abc".
		String fileUrl = "";
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				if (json.has("result")) {
					fileUrl = json.getString("result");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return fileUrl;
	}

	/**
	 * 上传错误日志
	 */
	public void uploadErrorLog(String fileUrl) {
		boolean isNetworkAvail = NetUtil.detectAvailable(context);
		// With no network detected, nothing is sent and no message is posted.
		if (isNetworkAvail) {
			Properties properties = BaseConfig.getInstance().getConfig();
			// The endpoint is the configured analysisapi base followed by its UPLOAD_LOG path;
			// StringUtil.getRequestUrl then appends the getUploadLogMap values.
			String url = properties.getProperty("analysisapi") + ""
					+ properties.getProperty("UPLOAD_LOG");
			url = StringUtil.getRequestUrl(url, getUploadLogMap(fileUrl));
			Logger.d(TAG, "上传文件地址的url = " + url);
			StringRequest request = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// Cleared before the body is checked, so it ends up false on both the
							// accepted and the rejected path.
							isUploading = false;
							try {
								JSONObject loginObject = new JSONObject(response);
								String err = loginObject.getString("code");
								Logger.d(TAG, "上传文件地址返回的code = " + err);
								// Any code other than 1 is a failure; on 1 the local file is
								// truncated by opening and closing a FileWriter, then success is
								// reported.
								if (Integer.parseInt(err.trim()) != 1) {
									handler.sendEmptyMessage(UPLOAD_FAULT);
								} else {
									new FileWriter(file).close();
									handler.sendEmptyMessage(UPLOAD_SUCCESS);
								}
							} catch (JSONException | IOException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(UPLOAD_FAULT);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							isUploading = false;
							handler.sendEmptyMessage(UPLOAD_FAULT);
						}
					});
			BaseVolleyApplication.getInstance().addToRequestQueue(request);
		}
	}

	public Map<String, String> getUploadLogMap(String path) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = format.format(new Date());
		Map<String, String> params = new HashMap<String, String>();
		// The signature covers deviceId, appKey, the time text and a fixed suffix, in that order;
		// the same time text is also sent as the time parameter.
		String pkey = MD5.getMD5(deviceId + appKey + time + "YOUR_PKEY_SALT");
		params.put("pkey", pkey);
		params.put("deviceid", deviceId);
		params.put("versionname", AppUtil.getPackageInfo(context).versionName);
		params.put("appkey", appKey);
		// content carries the file URL returned by the multipart upload.
		params.put("content", path);
		params.put("time", time);
		return params;
	}

	/**
	 * Same flow as upload() but for the packageName.errorLog.txt file, with no start toast, and
	 * the URL is reported through uploadErrorLog instead of uploadURLData.
	 */
	public void uploadErrorLogFile() {
		if (!isUploading && isNeedUploadLog) {
			String packageName = "";
			String Path = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			PackageInfo packInfo = AppUtil.getPackageInfo(context);
			if (packInfo != null) {
				packageName = packInfo.packageName;
			}
			String fileName = Path + File.separator + packageName
					+ ".errorLog.txt";
			file = new File(fileName);
			if (file.exists() && file.length() != 0) {
				isUploading = true;
			} else {
				return;
			}
			new Thread() {
				@Override
				public void run() {
					String time = DateUtil.getCurrentDate();
					// pkey 使用未编码的时间计算
					String pkey = MD5.getMD5(time + "YOUR_PKEY_SALT");
					time = time.replace(" ", "%20");
					String urlPath = "http://upload-service.example/analysisApi/upload/getUploadFile.shtm?"
							+ "pkey="
							+ pkey
							+ "&time="
							+ time
							+ "";
					String fileUrl = null;
					HttpClient httpClient = new DefaultHttpClient();
					httpClient.getConnectionManager().closeIdleConnections(20,
							TimeUnit.SECONDS);
					try {
						URL uploadServerUrl = new URL(urlPath);
						HttpURLConnection conn = (HttpURLConnection) uploadServerUrl
								.openConnection();
						try {
						conn.setDoInput(true);
						conn.setDoOutput(true);
						conn.setUseCaches(false);
						conn.setConnectTimeout(6 * 1000);
						conn.setReadTimeout(25 * 1000);
						conn.setRequestMethod("POST");

						conn.setRequestProperty("Connection", "Keep-Alive");
						conn.setRequestProperty("Charset", "UTF-8");
						conn.setRequestProperty(
								"Content-Type",
								"multipart/form-data" + "; boundary="
										+ "---------------------------239738083042818571953359096");

						StringBuilder sb = new StringBuilder();

						String securecode = "";
						Map<String, String> textParams = new HashMap<String, String>();
						String dateStr = DateUtil.getString(new Date());
						String pkeyStr = "YOUR_SECURE_CODE_KEY" + "YXFJ" + dateStr;
						securecode = MD5.md54Picture(pkeyStr, 16);
						textParams.put("origin", "YXFJ");
						textParams.put("time", dateStr);
						textParams.put("securecode", securecode);
						textParams.put("random",
								String.valueOf((new Random()).nextLong()));

						for (Map.Entry<String, String> entry : textParams
								.entrySet()) {
							sb.append("--");
							sb.append("---------------------------239738083042818571953359096");
							sb.append(("\r\n"));
							sb.append("Content-Disposition: form-data; name=\""
									+ entry.getKey() + "\"\r\n\r\n");
							sb.append(entry.getValue());
							sb.append("\r\n");
						}
						// 发送文字格式流
						DataOutputStream outStreamForText = new DataOutputStream(
								conn.getOutputStream());
						byte[] ts = sb.toString().getBytes();
						outStreamForText.write(ts);

						// 以下是用于上传文件
						StringBuilder split = new StringBuilder();
						split.append("--");
						split.append("---------------------------239738083042818571953359096");
						split.append("\r\n");
						split.append("Content-Disposition: form-data; name=\""
								+ "hello" + "\"; filename=\"" + "a.txt"
								+ "\"\r\n");
						split.append("Content-Type: text/plain\r\n\r\n");
						outStreamForText.writeBytes(split.toString());

						FileInputStream fis = new FileInputStream(file
								.getAbsolutePath());
						try {
							byte[] buffer = new byte[1024];
							int count = 0;
							// 读取文件
							while ((count = fis.read(buffer)) != -1) {
								outStreamForText.write(buffer, 0, count);
							}
							outStreamForText.writeBytes("\r\n");
							outStreamForText.writeBytes("--" + "---------------------------239738083042818571953359096"
									+ "--\r\n");
							outStreamForText.flush();
						} finally {
							fis.close();
						}
						outStreamForText.close();

						InputStream is = conn.getInputStream();
						InputStreamReader isr = new InputStreamReader(is,
								"utf-8");
						BufferedReader br = new BufferedReader(isr);
						fileUrl = br.readLine();
						br.close();
						} finally {
							conn.disconnect();
						}
						JSONObject json = new JSONObject(fileUrl);
						String code = json.optString("code");
						if (code != null && "1".equals(code.trim())) {
							fileUrl = parse(fileUrl);
							Logger.d(TAG, "fileurl = " + fileUrl);
							if (StringUtil.isNotNull(fileUrl)) {
								// Hands off with isUploading still true; the callbacks in
								// uploadErrorLog clear it.
								uploadErrorLog(fileUrl);
							} else {
								handler.sendEmptyMessage(UPLOAD_FAULT);
								isUploading = false;
							}
						} else {
							handler.sendEmptyMessage(UPLOAD_FAULT);
							isUploading = false;
						}

					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(UPLOAD_FAULT);
						isUploading = false;
					}
				}
			}.start();
		}
	}

	/**
	 * Builds the time, in the same yyyy-MM-dd HH:mm:ss form as getUploadLogMap, and a signature
	 * over that time plus a fixed suffix.
	 */
	public Map<String, String> getUploadLogFileMap() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = format.format(new Date());
		Map<String, String> params = new HashMap<String, String>();
		String pkey = MD5.getMD5(time + "YOUR_PKEY_SALT");
		params.put("pkey", pkey);
		params.put("time", time);
		return params;
	}
}
