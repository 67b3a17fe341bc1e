/*
 * Callback that receives a result as ContentValues on success.
 */
package com.obdera.startup.request.net;

import android.content.ContentValues;

public interface MidCallBack {

    public void successCallBack(ContentValues value);
}
