/*
 * Sets up the application at startup. After the base class's onCreate, it configures the network
 * layer with common request parameters and an interceptor, starts the X5 web core, configures
 * player logging and initializes CdeleduAgent. The overridden base hooks set the domain, app name,
 * host names and app flag, and start Umeng, while initDirs and initJPush are left empty.
 * initDomain initializes BaseConfig with the "properties" file, and initConfigManager reads that
 * config's domain_flag property.
 */
package com.obdera.jianshe.gujiashi.ui;

import android.text.TextUtils;

import com.obdera.analysis.CdeleduAgent;
import com.obdera.analysis.entity.DoaminType;
import com.obdera.analysis.entity.MobileSystem;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.dlbizplayer.util.NetConfig;
import com.obdera.dlconfig.config.ConfigManager;
import com.obdera.dlconfig.config.httpconfig.HostNetConfig;
import com.obdera.dlnet.DLInterceptor;
import com.obdera.framework.FramePreference;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.BaseConfig;
import com.obdera.framework.utils.PhoneUtil;
import com.obdera.player.util.LogUtil;
import com.obdera.web.X5Init;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.WeakHashMap;

import okhttp3.Interceptor;

public class ModelApplication extends BaseApplication {
    /**
     * Common parameters handed to the network configurator; filled once in initConfigManager.
     */
    private WeakHashMap<String, String> mCommonParams = new WeakHashMap<>();

    public static final String JIANSHE_MOBILE = "jsgcjyw1";

    @Override
    public void onCreate() {
        super.onCreate();
        initConfigManager();
        initX5();
        initDLPlayerLogUtil();
        CdeleduAgent.init(mContext, DoaminType.SITE, MobileSystem.ANDROID_MOBILE);
    }

    private void initDLPlayerLogUtil() {
        LogUtil.initLog();
        // Allows error logs to be uploaded, then reapplies the stored log status to both the log
        // switch and console output.
        LogUtil.IS_ALLOW_UPLOAD_ERROR_LOG = true;
        LogUtil.setLogStatus(LogUtil.getLogStatus());
        LogUtil.setConsoleLogOpen(LogUtil.getLogStatus());
    }

    /**
     * @des 初始化X5内核
     */
    private void initX5() {

        // Initialization failures are caught and logged so that startup goes on without the X5
        // core; both callbacks only log progress.
        try {
            X5Init.initX5(mContext, new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                    Logger.d("X5init", "X5 init finish");
                }

                @Override
                public void onViewInitFinished(boolean isFinished) {
                    Logger.d("X5init", " onViewInitFinished:" + isFinished);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("X5", e.toString());
        }
    }

    @Override
    protected void initDirs() {
    }

    @Override
    protected void initDomain() {
        BaseConfig.getInstance().init(mContext, "properties");
        domain = BaseConfig.getInstance().getConfig().getProperty("DOMAIN");
        // An empty or missing DOMAIN property falls back to a built-in default domain.
        if (TextUtils.isEmpty(domain)) {
            domain = "@site.example";
        }

        appName = JIANSHE_MOBILE;
        com.obdera.dlbizplayer.util.NetConfig.setAppJiJiaoHostName("http://ware.example/");
        com.obdera.dlbizplayer.util.NetConfig.setPrivateKey("YOUR_PRIVATE_KEY");
        HostNetConfig.setAppHostName("jianshe99");
        // Stores app flag "1", the same value placed in the common parameters and passed to the
        // configurator.
        com.obdera.framework.FramePreference.getInstance().writeAppFlag("1");
    }

    @Override
    protected void initUmeng() {
        UMConfigure.init(this, 1, null);
    }

    @Override
    protected void initJPush() {

    }

    /**
     * 设置appKey appFlag等公共参数并初始化网络配置
     */
    private void initConfigManager() {
        PhoneUtil.setUserAgentSchoolFlag(BaseConfig.getInstance().getConfig().getProperty("domain_flag"));
        mCommonParams.put("appkey", PhoneUtil.getAppKey(mContext));
        mCommonParams.put("appFlag", "1");
        mCommonParams.put("version", PhoneUtil.getVerName(this));
        mCommonParams.put("platformSource", "1");
        // The configurator receives the common parameters, a retry count of 1, the interceptor
        // list under the "INTERCEPTOR" key and a timeout of 30; configure() applies them.
        ConfigManager.init(this);
        ConfigManager.getConfigurator()
            .setAppName(JIANSHE_MOBILE)
            .setAppFlag("1")
            .setCommonParams(mCommonParams)
            .setRetryTimes(1)
            .setConfiguration("INTERCEPTOR", setInterceptors())
            .setTimeOut(30)
            .configure();
    }

    /**
     * 拦截器DLInterceptor
     */
    private ArrayList<Interceptor> setInterceptors() {
        // Capacity 1 because the list only ever holds the DLInterceptor singleton.
        ArrayList<Interceptor> interceptorArrayList = new ArrayList<>(1);
        interceptorArrayList.add(DLInterceptor.getInstance());
        return interceptorArrayList;
    }
}
