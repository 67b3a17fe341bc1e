/*
 * Maps telephony call states onto the same IPlugListener callbacks used for headphone plugging.
 * Ringing and off-hook both call plugOut, and idle calls plugIn, so a call pauses like an unplug
 * and its end resumes like a plug-in. Nothing is called until setPlugListenr provides a listener.
 */
package com.obdera.baseplayer.listener;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 电话监听器
 *
 */
public class PhoneCallListener extends PhoneStateListener {
    private IPlugListener plugListener;

    public void setPlugListenr(IPlugListener plugListener) {
        this.plugListener = plugListener;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING://有来电
                if (plugListener != null) {
                    plugListener.plugOut();
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK://拨打电话
                if (plugListener != null) {
                    plugListener.plugOut();
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE://空闲
                if (plugListener != null) {
                    plugListener.plugIn();
                }
                break;
        }
        // The superclass is notified after the callback runs; any other state value only reaches
        // this call.
        super.onCallStateChanged(state, incomingNumber);
    }

}
