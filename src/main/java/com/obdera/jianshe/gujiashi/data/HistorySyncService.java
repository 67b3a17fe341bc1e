/*
 * Starts an upload of a user's pending study records when the network is up and HistoryService
 * finds rows for the uid; otherwise it shows a toast asking to connect.
 */
package com.obdera.jianshe.gujiashi.data;

import android.content.Context;

import com.obdera.framework.utils.MyToast;
import com.obdera.framework.utils.NetUtil;

import java.util.Map;

/**
 * POST上传学习时间点
 *
 * 
 * 
 */
public class HistorySyncService {
	private Context context;
	private String uid;
	private UploadTimePoint timePoint;
	private String batchID;
	private static final String TAG = "HistorySyncService";

	public HistorySyncService(Context context, String uid, String batchID) {
		this.context = context;
		this.uid = uid;
		this.batchID = batchID;
	}

	/** 历史记录开始同步 */
	public void sycnHistory() {
		if (NetUtil.detectAvailable(context)) {
			if (HistoryService.hasNewResult(uid)) {// 有未上传的记录
				timePoint = new UploadTimePoint(context, uid, batchID);
			}
		} else {
			MyToast.showAtCenter(context, "请连接网络");
		}
	}

	/** 设置同步时间点的回调函数 */
	public void setTimeCallback(SyncDateCallback<Map<String, String>> callback) {
		// Has effect only after sycnHistory created an UploadTimePoint, so call sycnHistory first;
		// with nothing pending the callback is dropped.
		if (timePoint != null) {
			timePoint.setSyncCallback(callback);
		}
	}
}
