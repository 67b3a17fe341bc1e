/*
 * Sends a uid and platform to the token endpoint as soon as it is constructed. The address comes
 * from getUrl, with null body parameters. Both outcomes are only logged, with the server's reply
 * or the failure reason.
 */
package com.obdera.startup.request.provider;

import com.obdera.framework.business.factory.BaseType;
import com.obdera.framework.log.Logger;
import com.obdera.startup.request.factory.ControlFactory;
import com.obdera.startup.request.factory.ControlUrl;

/**
 * Token接口
 */
public class TokenRequestProvider extends CommonProvider {

    private static String TAG = "TokenRequestProvider";

    public TokenRequestProvider(String uid, String platform) {
        super(0);
        BaseType type = ControlUrl.REQUEST_TOKEN;
        // Both parameters must be on the descriptor before getUrl builds the address from it.
        type.addParam("uid", uid);
        type.addParam("platform", platform);
        setRequest(ControlFactory.getInstance().getUrl(type), null);
        Start();
    }

    @Override
    public void netSuccessCallBack(String backJson) {
        Logger.i(TAG, "提交Token成功" + backJson);
    }

    @Override
    public void netFailCallBack(String reason) {
        Logger.e(TAG, "提交Token失败" + reason);
    }


}
