/*
 * Sends user feedback to the server as a signed GET request and reports the outcome on the calling
 * Activity. upload copies the feedback fields onto the REQUEST_FEEDBACK constant. An inner
 * provider then builds the URL through ControlFactory and queues the request. On success it shows
 * a toast and closes the Activity; on failure it only hides the loading dialog.
 */
package com.obdera.startup.request.provider;

import android.app.Activity;

import com.obdera.framework.business.factory.BaseType;
import com.obdera.framework.utils.MyToast;
import com.obdera.framework.utils.NetUtil;
import com.obdera.startup.R;
import com.obdera.startup.extra.DialogHelper;
import com.obdera.startup.request.bean.FeedbackInfo;
import com.obdera.startup.request.factory.ControlFactory;
import com.obdera.startup.request.factory.ControlUrl;

/**
 * 主要功能：请求反馈 ; 必备参数pkey=MD5(time&extraparams)
 */
public class AFeedback {

	@SuppressWarnings("unused")
	private static final String TAG = "AFeedback";
	private AFeedBackProvider mAFeedBackProvider;
	private Activity context;

	public AFeedback(Activity context) {
		this.context = context;
	}

	public void upload(FeedbackInfo feedbackInfo) {
		// With no network nothing happens: no dialog is shown and no request is sent.
		if (NetUtil.detectAvailable(context)) {
			DialogHelper.showLoading(context, "正在提交...");
			if (feedbackInfo != null) {
				ControlUrl controlUrl = ControlUrl.REQUEST_FEEDBACK;
				//  pkey=MD5(time&extraparams) 这个参数通用入口已经添加
				controlUrl.addParam("content", feedbackInfo.content);
				controlUrl.addParam("email", feedbackInfo.email);
				// 每次重新生成请求，使url带上本次的反馈内容
				mAFeedBackProvider = new AFeedBackProvider(controlUrl);
				mAFeedBackProvider.Start();

			}
		}
	}

	/* 反馈提交处理 */
	class AFeedBackProvider extends CommonProvider {

		public AFeedBackProvider(BaseType baseType) {
			// Method 0 makes CommonProvider build a GET request, so content and email travel in
			// the query string.
			super(0);
			String url = ControlFactory.getInstance().getUrl(baseType);
			setRequest(url, null);
		}

		@Override
		public void netSuccessCallBack(String result) {
			DialogHelper.destroyLoading(context);
			MyToast.show(context, context.getString(R.string.feedback_success));
			if (context instanceof Activity) {
				context.finish();
			}
		}

		@Override
		public void netFailCallBack(String error) {
			DialogHelper.destroyLoading(context);
		}
	}
}
