/*
 * Posts a user's uid and user name to the registration endpoint as soon as it is constructed. It
 * uses the POST URL and parameters that ControlFactory builds from REQUEST_REGIST. Success and
 * failure are both only logged, with the reply or the reason.
 */
package com.obdera.startup.request.provider;

import com.obdera.framework.business.factory.BaseType;
import com.obdera.framework.log.Logger;
import com.obdera.startup.request.factory.ControlFactory;
import com.obdera.startup.request.factory.ControlUrl;

/**
 * 提交用户注册信息
 */
public class UserRegiestInfoProvider extends CommonProvider {


    private static String TAG = "UserRegiestInfoProvider";

    public UserRegiestInfoProvider(String uid, String userName) {
        super(1);
        BaseType type = ControlUrl.REQUEST_REGIST;
        // Parameters go onto the descriptor first because getPostUrl and getParams read it
        // afterwards.
        type.addParam("uid", uid);
        type.addParam("userName", userName);
        setRequest(ControlFactory.getInstance().getPostUrl(type), ControlFactory.getInstance().getParams(type));
        Start();
    }

    @Override
    public void netSuccessCallBack(String backJson) {
        Logger.i(TAG, "用户注册提交返回" + backJson);
    }

    @Override
    public void netFailCallBack(String reason) {
        Logger.i(TAG, "用户注册提交失败" + reason);
    }

}
