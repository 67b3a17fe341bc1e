/*
 * Hooks the host app implements to open a forum post from a BBSInfo, or an activity from a
 * parameter string.
 */
package com.obdera.web.utils;

import android.content.Context;

import com.obdera.web.entity.BBSInfo;

public interface X5CustomerInterface {

	void openBBSInfo(Context context,BBSInfo info);

	void openActivity(Context context,String params);
}
