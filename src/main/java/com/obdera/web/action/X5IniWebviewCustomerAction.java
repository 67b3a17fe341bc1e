/*
 * Lets the host application customise each X5WebView: it registers one callback, and iniWebView
 * hands the view to that callback, doing nothing when no callback has been set.
 */
package com.obdera.web.action;

import com.obdera.web.utils.X5IniWebviewCustomerInterface;
import com.obdera.web.widget.X5WebView;

public class X5IniWebviewCustomerAction {

    public static X5IniWebviewCustomerInterface x5IniWebviewCustomerInterface;

    public static void setX5IniWebviewCustomerInterface(X5IniWebviewCustomerInterface x5IniWebviewCustomerInterface) {
        X5IniWebviewCustomerAction.x5IniWebviewCustomerInterface = x5IniWebviewCustomerInterface;
    }

    public static void iniWebView(X5WebView webView) {
        if(x5IniWebviewCustomerInterface != null){
            x5IniWebviewCustomerInterface.iniWebView(webView);
        }
    }

}
