/*
 * Receives a string result, either alone or with the name of the method it belongs to.
 */
package com.obdera.dlconfig.config.configinterface;

public interface JSCallBack {

    void jsCallBack(String methodName, String result);

    void jsCallBack(String result);

}
