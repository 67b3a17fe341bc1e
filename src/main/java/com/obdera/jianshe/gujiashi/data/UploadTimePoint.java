/*
 * Uploads a user's unsent study-time records to the server as one XML batch over Volley, and
 * removes them locally once the server accepts them. Constructing an instance starts the upload
 * only when the network is up, no other upload is running and HistoryService reports new rows.
 * setUploadXml turns the cursor into the request body. The two listeners clear the shared static
 * flag and notify an optional callback.
 */
package com.obdera.jianshe.gujiashi.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.util.Xml;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.framework.crypto.MD5;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.BaseConfig;
import com.obdera.framework.utils.DateUtil;
import com.obdera.framework.utils.KeyUtil;
import com.obdera.framework.utils.NetUtil;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class UploadTimePoint {
	private String uid;
	private String batchID;
	/** 一次只传一批；应答后只删本批（建批前写入的）记录 */
	private static boolean uploading;
	/**
	 * Cutoff captured just before the rows are queried; it is passed to deleteNewResult on
	 * success.
	 */
	private String sentUntil;

	private final String TAG = "UploadTimePoint";
	public UploadTimePoint(Context context, String uid, String batchID) {
		this.uid = uid;
		this.batchID = batchID;
		if (NetUtil.detectAvailable(context)) {
			// The static flag is shared by every instance, so a second constructor call during an
			// upload does nothing; only the two listeners clear it.
			if (!uploading && HistoryService.hasNewResult(uid)) {
				uploading = true;
				sentUntil = String.valueOf(System.currentTimeMillis());
				Cursor cursor = HistoryService.getUploadInfo(uid);
				String url = Uri.parse(BaseConfig.getInstance().getConfig().getProperty("POST_STUDY_TIME")).buildUpon().toString();
				// The listener fields use instance initializers, which run before this constructor
				// body, so they are already set when passed here.
				UploadRequest request = new UploadRequest(url, mUplaodListener, mUploadErr);
				String xmlStr = setUploadXml(cursor, context, uid, batchID, "StudyRecord");
				Log.d("test", "" + xmlStr);
				request.setExtras(new String[] { xmlStr });
				// The callback field is read only when a response is delivered, so a callback set
				// through setSyncCallback after construction is used as long as it is set before
				// that delivery.
				BaseApplication.getInstance().addToRequestQueue(request, "UploadTimePoint");
			}
		}
	}

	private Response.Listener<Map<String, String>> mUplaodListener = new Response.Listener<Map<String, String>>() {
		@Override
		public void onResponse(Map<String, String> result) {
			uploading = false;
			// Only a "code" entry equal to "1" counts as success; any other or missing code leaves
			// the local rows in place for a later upload.
			if ("1".equals(result.get("code"))) {

				HistoryService.deleteNewResult(uid, sentUntil);
				if (null != callback)
					callback.syncSuccess(result);
				Logger.d(TAG, "同步学习时长成功");

			} else {
				Logger.e(TAG, "同步学习时长失败");
				if (null != callback)
					callback.syncFail();
			}

		}
	};

	private Response.ErrorListener mUploadErr = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			uploading = false;
			Logger.e(TAG, "同步学习时长失败");
			if (null != callback)
				callback.syncFail();
		}
	};

	private SyncDateCallback<Map<String, String>> callback;

	public void setSyncCallback(SyncDateCallback<Map<String, String>> callback) {
		this.callback = callback;
	}

	/**
	 * Writes the header elements, then one element named nodeRecord holding a Course element per
	 * cursor row, with children named after the columns. The cursor is read from its current
	 * position and closed after the full pass, so callers must not reuse it.
	 */
	public static String setUploadXml(Cursor cursor, Context context, String uid, String batchID, String nodeRecord) {
		ByteArrayOutputStream fos = new ByteArrayOutputStream();
		try {
			XmlSerializer serializer = Xml.newSerializer();
			String mKeyDeviceID = KeyUtil.getKeyDeviceId(context);// 手机序列号
			String sendTime = DateUtil.getString(new Date());
			// MD5 of a fixed prefix, batchID, uid, sendTime, the device id and the device type
			// "1", concatenated in that order; the same sendTime and device type values are also
			// written into the body below.
			String pKey = MD5.getMD5("PKEY_SECRET" + batchID + uid + sendTime + mKeyDeviceID + "1");

			serializer.setOutput(fos, "UTF-8");
			serializer.startDocument(null, true);
			serializer.startTag("", "ret");

			serializer.startTag("", "DeviceID");
			serializer.text(mKeyDeviceID);
			serializer.endTag("", "DeviceID");
			serializer.startTag("", "DeviceType");
			serializer.text("1");
			serializer.endTag("", "DeviceType");
			serializer.startTag("", "UserID");
			serializer.text(uid);
			serializer.endTag("", "UserID");

			serializer.startTag("", "BatchID");
			serializer.text(batchID);
			serializer.endTag("", "BatchID");

			serializer.startTag("", "SendTime");
			serializer.text(sendTime);
			serializer.endTag("", "SendTime");

			serializer.startTag("", "Pkey");
			serializer.text(pKey);
			serializer.endTag("", "Pkey");

			// 节点
			serializer.startTag("", nodeRecord);
			// 获取课程节点
			while (cursor.moveToNext()) {
				// 课程节点名字
				String courseRecord = "Course";

				serializer.startTag("", courseRecord);

				for (int i = 0; i < cursor.getColumnCount(); i++) {
					String columnName = cursor.getColumnName(i);
					// 开始节点
					serializer.startTag("", columnName);
					if (cursor.getString(i) != null) {

						// VideoTime is stored as an integer duration and CreateTime as a long
						// timestamp, and both are formatted here. A non-numeric value throws
						// NumberFormatException, which the catch below turns into a log line.
						if (cursor.getColumnName(i).equals("VideoTime")) {
							int time = Integer.parseInt(cursor.getString(i));
							String sTime = TimeUtils.getDurationFormat(time);
							serializer.text(sTime);
						} else if (cursor.getColumnName(i).equals("CreateTime")) {
							long time = Long.parseLong(cursor.getString(i));
							String sTime = TimeUtils.transLongToString(time, "yyyy-MM-dd HH:mm:ss");
							serializer.text(sTime);

						} else {
							serializer.text(cursor.getString(i));
						}
					} else {
						// Null columns still produce an empty element, so every Course has the
						// same set of children.
						serializer.text("");
					}
					// 结束节点
					serializer.endTag("", cursor.getColumnName(i));
				}
				serializer.endTag("", courseRecord);
			}
			serializer.endTag("", nodeRecord);
			serializer.endTag("", "ret");
			serializer.endDocument();
			cursor.close();
			fos.flush();
			fos.close();
		} catch (Exception e) {
			// On any exception the error is logged, and whatever bytes were already serialized are
			// still returned.
			Logger.e("setUploadXml", e.toString());
		}
		return new String(fos.toByteArray());
	}
}
