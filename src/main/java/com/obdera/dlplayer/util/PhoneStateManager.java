/*
 * Relays call-state changes from the telephony service to a single callback held by a lazily
 * created, process-wide instance. getInstance builds that instance from the application context.
 * registerPhoneState stores the callback and subscribes the inner listener to call-state events,
 * and setPhoneStateListener passes each event on to the callback. unRegisterPhoneState
 * unsubscribes, drops the callback and clears the shared instance, so the next getInstance call
 * creates a fresh, working manager.
 */
package com.obdera.dlplayer.util;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.obdera.player.util.LogUtil;

import java.lang.ref.WeakReference;

public class PhoneStateManager{

    private static final String TAG = "PhoneStateManager";
    private TelephonyManager mTelephonyManager;
    private CustomPhoneStateListener mCustomPhoneStateListener;
    private OnPhoneStateListener mOnPhoneStateListener;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * partly built object.
     */
    private volatile static PhoneStateManager instance;

    private PhoneStateManager(Context context) {
        // With a null context both fields stay null, and registerPhoneState then stores the
        // callback but subscribes to nothing.
        if (null == context){
            LogUtil.w(TAG, "PhoneStateManager context is null, return !");
            return;
        }
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        mCustomPhoneStateListener = new CustomPhoneStateListener(this);

    }

    public static PhoneStateManager getInstance(Context context) {
        if (null == instance) {
            synchronized (PhoneStateManager.class) {
                if (null == instance) {
                    instance = new PhoneStateManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void registerPhoneState(OnPhoneStateListener onPhoneStateListener) {
        LogUtil.i(TAG, "registerPhoneState");
        // A second call replaces the previous callback, so only one callback receives events at a
        // time.
        mOnPhoneStateListener = onPhoneStateListener;
        if (null != mTelephonyManager) {
            mTelephonyManager.listen(mCustomPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public void unRegisterPhoneState() {
        if (null != mTelephonyManager) {
            LogUtil.i(TAG, "unRegisterPhoneState");
            // Listening is stopped before the field is nulled; after this the manager cannot
            // subscribe again, so it is also dropped from the singleton below.
            mTelephonyManager.listen(mCustomPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            mTelephonyManager = null;
        }
        if (null != mCustomPhoneStateListener) {
            mCustomPhoneStateListener.releasePhoneStateListener();
            mCustomPhoneStateListener = null;
        }
        mOnPhoneStateListener = null;
        instance = null;
    }

    private void setPhoneStateListener(int state) {
        if (null != mOnPhoneStateListener) {
            mOnPhoneStateListener.onPhoneState(state);
        }
    }

    private static class CustomPhoneStateListener extends PhoneStateListener {

        /**
         * Weak so the telephony service's hold on this listener does not keep the manager alive;
         * once cleared, incoming events are dropped.
         */
        private WeakReference<PhoneStateManager> mReference;

        public CustomPhoneStateListener(PhoneStateManager stateManager) {
            this.mReference = new WeakReference<PhoneStateManager>(stateManager);
        }

        private void releasePhoneStateListener() {
            if (null != mReference) {
                mReference.clear();
                mReference = null;
            }
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            LogUtil.i(TAG, "onPhoneState state: " + state + "\uff0cincomingNumber\uff1a " + incomingNumber);
            if (null == mReference || null == mReference.get()) {
                return;
            }
            PhoneStateManager stateManager = mReference.get();
            if (null != stateManager) {
                stateManager.setPhoneStateListener(state);
            }
        }
    }

    public interface OnPhoneStateListener {
        void onPhoneState(int state);
    }
}
