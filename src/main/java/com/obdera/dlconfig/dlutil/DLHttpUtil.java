/*
 * Builds the User-Agent and Authorization header values for HTTP requests from app and device
 * details.
 */
package com.obdera.dlconfig.dlutil;

import android.content.Context;

import com.obdera.dlconfig.config.ConfigManager;
import com.obdera.dlconfig.util.entity.GlobalConst;
import com.obdera.dlconfig.util.log.Logger;
import com.obdera.dlconfig.util.utils.PackageUtil;
import com.obdera.dlconfig.util.utils.PhoneUtil;

public class DLHttpUtil {
    /**
     * 用于header中User-Agent头
     */
    public static String getUserAgent(Context context) {
        String userAgent = "";
        if (context == null)
            return userAgent;
        try {
            // Joins the fields with semicolons in this order: app name, version name, brand and
            // model, the word Android, OS version and device id. If any call throws, the
            // assignment never happens and the empty string is returned.
            userAgent = GlobalConst.appName + ";"
                    + PackageUtil.getVerName(context) + ";"
                    + PhoneUtil.getBrandModel() + ";Android;"
                    + PhoneUtil.getSystemVersion() + ";"
                    + PhoneUtil.getDeviceUniqueID(context);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("HttpClientStack", e.toString());
        }
        return userAgent;
    }

    /**
     * 用于header中Authorization头
     */
    public static String getAuthorization() {
        String authorization = "";
        try {
            // The value is the app key, a pipe, then the version name, both read through the
            // ConfigManager application context; any failure yields an empty string.
            authorization = PackageUtil.getAppKey(ConfigManager.getApplicationContext()) + "|"
                    + PackageUtil.getVerName(ConfigManager.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return authorization;
    }
}
