/*
 * Forwards JavaScript-bridge calls, by method name and with or without string arguments, to one
 * registered callback. Calls made before a callback is registered, or after it is cleared with
 * null, are dropped.
 */
package com.obdera.web.action;

import com.obdera.web.utils.X5JSCustomerInterface;

public class X5JSCustomerAction {

    public static X5JSCustomerInterface x5JSCustomerInterface;

    public static void setX5JSCustomerInterface(X5JSCustomerInterface x5JSCustomerInterface) {
        X5JSCustomerAction.x5JSCustomerInterface = x5JSCustomerInterface;
    }

    public static void JSFaction(String methodName,String... args) {
        if(x5JSCustomerInterface != null){
            x5JSCustomerInterface.JSFaction(methodName,args);
        }
    }

    public static void JSFaction(String methodName) {
        if(x5JSCustomerInterface != null){
            x5JSCustomerInterface.JSFaction(methodName);
        }
    }
}
