/*
 * Turns a broadcast that carries an integer "state" extra into IPlugListener callbacks: 0 calls
 * plugOut and 1 calls plugIn. Any other value, a missing extra or an unset listener does nothing.
 */
package com.obdera.baseplayer.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 耳机插拔监听器Receviver
 *
 */
public class HeadPhonePlugReceiver extends BroadcastReceiver {

    private IPlugListener plugListener;

    public void setPlugListenr(IPlugListener plugListener) {
        this.plugListener = plugListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("state")) {
            // The default 0 is never used here, since hasExtra was checked first.
            if (intent.getIntExtra("state", 0) == 0) {//拔出
                if (plugListener != null) {
                    plugListener.plugOut();
                }
            } else if (intent.getIntExtra("state", 0) == 1) {//插入
                if (plugListener != null) {
                    plugListener.plugIn();
                }
            }
        }
    }
}
