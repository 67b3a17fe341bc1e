/*
 * Hook the host app implements to open a BBSInfo entry, or to open an activity URL under a given
 * title.
 */
package com.obdera.dlconfig.config.configinterface;

import android.content.Context;

import com.obdera.dlconfig.config.bean.BBSInfo;

public interface IX5WebViewInterceptor {
    void openBBSInfo(Context context, BBSInfo bbsShareInfo);
    void openActivity(Context context,String activityUrl,String title);
}
