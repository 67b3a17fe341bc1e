/*
 * Wraps one Wi-Fi lock from the system WifiManager, created in the constructor with a fixed tag;
 * callers acquire and release it, and either creatWifiLock overload swaps in a new lock.
 */
package com.obdera.dlplayer.util;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiLocKManager {
    private WifiManager mWifiManager;
    private WifiManager.WifiLock mWifiLock;
    private Context context;

    public WifiLocKManager(Context context) {
        this.mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        creatWifiLock("WifiLocKManager");
    }

    public void creatWifiLock(String tag, int mode) {
        this.mWifiLock = this.mWifiManager.createWifiLock(mode, tag);
    }

    public void creatWifiLock(String tag) {
        this.mWifiLock = this.mWifiManager.createWifiLock(tag);
    }

    public void acquireWifiLock() {
        this.mWifiLock.acquire();
    }

    public void releaseWifiLock() {
        // Release is skipped unless the lock is held, so calling it on a lock that is not held
        // does nothing.
        if (this.mWifiLock.isHeld()) {
            this.mWifiLock.release();
        }
    }
}
