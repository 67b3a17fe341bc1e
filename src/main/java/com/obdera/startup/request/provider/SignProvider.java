/*
 * Asks the server to verify this app's signature as soon as it is constructed, then reacts to the
 * answer. A "code" of "0" shows a toast, opens the returned download address and closes the app. A
 * "1" is only logged. Any other code and an empty reply are ignored, while a parse error or a
 * network failure is only logged.
 */
package com.obdera.startup.request.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.AppUtil;
import com.obdera.framework.utils.MyToast;
import com.obdera.framework.utils.StringUtil;
import com.obdera.startup.request.factory.ControlFactory;
import com.obdera.startup.request.factory.ControlUrl;

import org.json.JSONObject;

/**
 * 验签工具
 */
public class SignProvider extends CommonProvider {

    private static String TAG = "SignProvider";

    private Context context;

    public SignProvider(Context context) {
        super(1);
        this.context = context;
        ControlUrl url = ControlUrl.REQUEST_CHECKSIGN;
        setRequest(ControlFactory.getInstance().getPostUrl(url), ControlFactory.getInstance().getParams(url));
        Start();
    }

    @Override
    public void netSuccessCallBack(String result) {

        if (StringUtil.isNotNull(result)) {
            try {
                JSONObject json = new JSONObject(result);
                // getString throws when the key is missing, and the catch below turns that into a
                // log entry with no toast.
                String falg = json.getString("code");
                //验签失败
                if ("0".equals(falg)) {
                    // This is read before the toast, so a reply without downloadpath aborts here
                    // and the user sees nothing.
                    String downloadPath = json.getString("downloadpath");
                    MyToast.show(context, "请使用官方客户端！");
                    if(StringUtil.isNotNull(downloadPath)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadPath));
                        // The context need not be an Activity, and starting an activity from such
                        // a context needs NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        // The app is closed only after the view intent has been sent, and only
                        // when a download address is present.
                        AppUtil.closeApp(context);
                    }else {
                        Logger.e(TAG, "apk下载路径错误");
                    }
                    //验签通过
                } else if ("1".equals(falg)) {
                    Logger.i(TAG, "验签通过");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, e.toString());
            }
        }
    }

    @Override
    public void netFailCallBack(String reason) {
        Logger.e(TAG, reason);
    }

}
