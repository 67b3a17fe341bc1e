/*
 * Pairs a fixed block name and method name with an action that subclasses supply; onCallMethod
 * takes no arguments and returns nothing, so the call carries no data into it.
 */
package com.obdera.web.utils;

/**
 * JS桥：页面以 prompt("local_js_bridge::...") 调用时，按 块名 + 方法名 找到并执行 onCallMethod
 */
public abstract class X5SecurityJsBridgeBundle {
    private final String jsBlockName;
    private final String methodName;

    public X5SecurityJsBridgeBundle(String jsBlockName, String methodName) {
        this.jsBlockName = jsBlockName;
        this.methodName = methodName;
    }

    public String getJsBlockName() {
        return jsBlockName;
    }

    public String getMethodName() {
        return methodName;
    }

    /**
     * JS调用时执行
     */
    public abstract void onCallMethod();
}
