/*
 * Turns each connectivity broadcast into connected() or disconnected() on one registered listener,
 * using NetUtil's check of the network at the moment the broadcast arrives.
 */
package com.obdera.baseplayer.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdera.framework.utils.NetUtil;

/**
 * 网络变化监听器Receiver（CONNECTIVITY_ACTION）
 */
public class ConnectNetReceiver extends BroadcastReceiver {

    /**
     * Null until setNetStateListener is called; broadcasts arriving before that are ignored.
     */
    private INetStateListener netStateListener;

    public void setNetStateListener(INetStateListener netStateListener) {
        this.netStateListener = netStateListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (netStateListener != null) {
            // The network is re-checked on every broadcast, so repeated broadcasts can give
            // repeated calls with the same state.
            if (NetUtil.detectAvailable(context)) {
                netStateListener.connected();
            } else {
                netStateListener.disconnected();
            }
        }
    }
}
