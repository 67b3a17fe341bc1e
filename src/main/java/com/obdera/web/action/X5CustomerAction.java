/*
 * Routes requests to open app screens through one callback that the host application registers
 * with setX5CustomerInterface. Every open method forwards to that callback and silently does
 * nothing while none is registered.
 */
package com.obdera.web.action;

import android.content.Context;

import com.obdera.web.constant.X5Constants;
import com.obdera.web.entity.BBSInfo;
import com.obdera.web.utils.X5CustomerInterface;

public class X5CustomerAction {

    /**
     * Shared by all callers. A later setter call replaces the earlier callback, and setting null
     * turns forwarding off.
     */
    public static X5CustomerInterface x5CustomerInterface;

    public static void setX5CustomerInterface(X5CustomerInterface x5CustomerInterface) {
        X5CustomerAction.x5CustomerInterface = x5CustomerInterface;
    }

    public static void openActiviy(Context context,String type) {
        if(x5CustomerInterface != null){
            x5CustomerInterface.openActivity(context, type);
        }
    }

    public static void openBBSInfo(Context context,BBSInfo bbsInfo) {
        if(x5CustomerInterface != null){
            x5CustomerInterface.openBBSInfo(context, bbsInfo);
        }
    }

    public static void openCustomer(Context context) {
        if(x5CustomerInterface != null){
            x5CustomerInterface.openActivity(context, X5Constants.OPEN_CUS);
        }
    }
}
