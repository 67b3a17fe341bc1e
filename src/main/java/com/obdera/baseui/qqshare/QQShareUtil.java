/*
 * Forwards an activity result from the QQ SDK to the shared listener, so share outcomes reach
 * EventBus.
 */
package com.obdera.baseui.qqshare;

import android.content.Intent;

import com.tencent.tauth.Tencent;

/**
 * 点击qq分享的跳转工具类
 * 需要在回调方法中调用此类方法
 */

public class QQShareUtil {

	// 调用此方法，获取分享后的回调
	public static void qqShareCallBack(int requestCode, int resultCode, Intent data){
		if (null == IUIListenerFactory.getIUiListener()) {
			return;
		}
		Tencent.onActivityResultData(requestCode, resultCode, data, IUIListenerFactory.getIUiListener());

		// QQ SDK 的请求码与分享结果码
		if (requestCode == 10100) {
			// For request code 10100 with one of these result codes, the data also goes through
			// handleResultData.
			if (resultCode == 10103
					|| resultCode == 10104
					|| resultCode == 11103) {
				Tencent.handleResultData(data, IUIListenerFactory.getIUiListener());
			}
		}
	}
}
