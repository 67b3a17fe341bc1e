/*
 * Prepares a request that carries the total usage time, built through getUrl with no body
 * parameters, and logs the reply or the failure reason in its callbacks. The constructor only sets
 * the request; it does not call Start.
 */
package com.obdera.startup.request.provider;

import com.obdera.framework.business.factory.BaseType;
import com.obdera.framework.log.Logger;
import com.obdera.startup.request.factory.ControlFactory;
import com.obdera.startup.request.factory.ControlUrl;

/**
 * 最新用户时间接口
 */
public class UserTimeProvider extends CommonProvider {

    private static String TAG = "UserTimeProvider";

    public UserTimeProvider(String totalTime) {
        super(0);
        BaseType type = ControlUrl.REQUEST_USEITME;
        // The value is passed on as given and is not checked or formatted here.
        type.addParam("totaltime", totalTime);
        setRequest(ControlFactory.getInstance().getUrl(type), null);
    }

    @Override
    public void netSuccessCallBack(String backJson) {
        Logger.i(TAG, "提交用户时间成功" + backJson);
    }

    @Override
    public void netFailCallBack(String reason) {
        Logger.i(TAG, "提交用户时间失败" + reason);
    }

}
