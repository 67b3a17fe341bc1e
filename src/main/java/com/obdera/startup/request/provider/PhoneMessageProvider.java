/*
 * Sends a phone-information string to the server as a POST request and reports the outcome. The
 * constructor attaches the content to the REQUEST_PHONE descriptor, asks ControlFactory for the
 * POST URL and parameters, and starts the request at once. The reply comes back through one of the
 * two callbacks. Both callbacks log the outcome, and on any failure they also show a toast.
 */
package com.obdera.startup.request.provider;

import android.content.Context;

import com.obdera.framework.business.factory.BaseType;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.MyToast;
import com.obdera.startup.request.factory.ControlFactory;
import com.obdera.startup.request.factory.ControlUrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交手机信息
 */
public class PhoneMessageProvider extends CommonProvider {

    private Context context;

    public PhoneMessageProvider(String content, Context context) {
        super(1);
        this.context = context;
        BaseType type = ControlUrl.REQUEST_PHONE;
        // The parameter must be added before getPostUrl and getParams read the descriptor, or it
        // would not reach the request.
        type.addParam("content", content);
        setRequest(ControlFactory.getInstance().getPostUrl(type), ControlFactory.getInstance().getParams(type));
        Start();
    }

    @Override
    public void netSuccessCallBack(String backJson) {

        try {
            JSONObject jsonBack = new JSONObject(backJson);
            String code = jsonBack.optString("code");
            // optString yields an empty string when "code" is absent, so a reply without it takes
            // the failure branch; only "1" counts as success.
            if ("1".equals(code)) {
                Logger.i("PhoneMessageProvider", "提交手机信息成功");
            } else {
                MyToast.show(context, "提交手机信息失败");
                Logger.i("PhoneMessageProvider", "提交手机信息失败");
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON is treated like a failure code: the same toast and
            // log.
            MyToast.show(context, "提交手机信息失败");
            Logger.i("PhoneMessageProvider", "提交手机信息失败");
            e.printStackTrace();
        }
    }

    @Override
    public void netFailCallBack(String reason) {
        MyToast.show(context, "提交手机信息失败");
        Logger.i("PhoneMessageProvider", "提交手机信息失败");
    }

}
