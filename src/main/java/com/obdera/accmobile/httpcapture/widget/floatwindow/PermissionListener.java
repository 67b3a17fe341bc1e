/*
 * Two-method callback that reports either a success or a failure.
 */
package com.obdera.accmobile.httpcapture.widget.floatwindow;

public interface PermissionListener {
    void onSuccess();

    void onFail();
}
