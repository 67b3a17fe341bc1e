/*
 * Reports the device's union ID to the server as a signed GET request. All the work happens in the
 * constructor. If PhoneUtil returns a usable union ID, it is added to REQUEST_MEMBERLEVEL, the URL
 * is built and the request is queued at once. The callbacks only log the result.
 */
package com.obdera.startup.request.provider;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.PhoneUtil;
import com.obdera.startup.request.factory.ControlFactory;
import com.obdera.startup.request.factory.ControlUrl;

/**
 * @Description: MemberLevelProvider 必备参数（time appKey deviceid
 *               memberLevel pkey） 对应上面参数 pkey=MD5（appkey&联盟号&deviceid&time&extraparams） 
 */
public class AppMemberLevelProvider extends CommonProvider {

	private static String TAG = "AppMemberLevelProvider";
	private Context context;

	public AppMemberLevelProvider(Context context) {
		super(0);
		this.context = context;
		// 1先判断是否获取到联盟号,如果获取到了就提交上面的参数，如果没有获取到，就不提交
		String unionID = PhoneUtil.getUnionID(context);
		// 获取到联盟号
		if (!TextUtils.isEmpty(unionID) && !"null".equalsIgnoreCase(unionID)) {
			ControlUrl controlUrl = ControlUrl.REQUEST_MEMBERLEVEL;
			controlUrl.addParam("unionID", unionID);
			String url = ControlFactory.getInstance().getUrl(controlUrl);
			setRequest(url, null);
			Start();
		} else {
			Logger.w(TAG, "联盟ID为空！");
		}
	}

	@Override
	public void netSuccessCallBack(String result) {
		Logger.i(TAG, "提交联盟ID");
	}

	@Override
	public void netFailCallBack(String error) {
		Logger.e(TAG, "提交联盟ID失败");
	}

}
