/*
 * Lazily builds one shared QQ share callback that turns SDK results into EventBus posts tagged
 * JS_SHARE.
 */
package com.obdera.baseui.qqshare;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.simple.eventbus.EventBus;

/**
 * 给qq分享打回调的工厂类
 */
public class IUIListenerFactory {
	// 分享详情
	public static final String JS_SHARE = "JS_SHARE";

	private static IUiListener mListener;

	public static IUiListener getIUiListener() {
		if (mListener == null) {
			synchronized (IUIListenerFactory.class) {
				if (mListener == null) {
					mListener = new IUiListener() {
						@Override
						public void onError(UiError uiError) {
							EventBus.getDefault().post(new ShareEntity("0","0"),JS_SHARE);
						}

						@Override
						public void onComplete(Object response) {
							// Same entity as onError except the second field is 1 instead of 0;
							// onCancel posts nothing.
							EventBus.getDefault().post(new ShareEntity("0","1"),JS_SHARE);
						}

						@Override
						public void onCancel() {
						}
					};
				}
			}
		}
		return mListener;
	}
}
