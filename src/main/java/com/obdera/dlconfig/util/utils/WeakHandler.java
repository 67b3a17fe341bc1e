/*
 * Republishes the framework WeakHandler in this package and forwards both constructor forms
 * unchanged to the superclass.
 */
package com.obdera.dlconfig.util.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 类描述：弱引用callback的Handler，与 com.obdera.framework.utils.WeakHandler 相同<br>
 */
public class WeakHandler extends com.obdera.framework.utils.WeakHandler {

    /**
     * Java does not inherit constructors, so each superclass constructor that callers need is
     * redeclared here.
     */
    public WeakHandler(Handler.Callback callback) {
        super(callback);
    }

    public WeakHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }
}
