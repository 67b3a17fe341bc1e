/*
 * Wraps Android audio focus in a process-wide singleton. requestAudioFocus registers an internal
 * system listener and remembers one caller callback, and focus changes are forwarded to that
 * callback. The system-side listener reaches the manager only through a weak reference.
 * releaseAudioFocus abandons focus, clears that reference and drops the singleton, so the next
 * getInstance builds a fresh manager.
 */
package com.obdera.dlplayer.util;

import android.content.Context;
import android.media.AudioManager;

import com.obdera.player.util.LogUtil;

import java.lang.ref.WeakReference;

public class AudioFocusManager {

    private static final String TAG = "AudioFocusManager";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile AudioFocusManager instance;
    private CustomAudioFocusChangeListener mCustomPhoneStateListener;
    private AudioManager mAudioManager;
    private AudioFocusChangeListener mAudioFocusChangeListener;

    /**
     * With a null context both fields stay null, so requestAudioFocus later returns false and
     * abandonAudioFocus does nothing.
     */
    private AudioFocusManager(Context context) {
        if (null == context) {
            LogUtil.w(TAG, "AudioFocusManager context is null, return !");
            return;
        }
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mCustomPhoneStateListener = new CustomAudioFocusChangeListener(this);
    }

    public static AudioFocusManager getInstance(Context context) {
        if (null == instance) {
            synchronized (AudioFocusManager.class) {
                if (null == instance) {
                    instance = new AudioFocusManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public AudioManager getAudioManager() {
        return mAudioManager;
    }

    public boolean requestAudioFocus(AudioFocusChangeListener l) {
        // The callback is stored before the null check, so it is replaced even when no request can
        // be made.
        this.mAudioFocusChangeListener = l;
        if (null == mAudioManager) {
            LogUtil.w(TAG, "requestAudioFocus mAudioManager is null,retrun!");
            return false;
        }
        // Asks for lasting focus on the music stream. Only AUDIOFOCUS_REQUEST_GRANTED counts as
        // success; any other result returns false.
        int requestAudioFocus = mAudioManager.requestAudioFocus(mCustomPhoneStateListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == requestAudioFocus) {
            return true;
        } else {
            return false;
        }
    }

    public void abandonAudioFocus() {
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mCustomPhoneStateListener);
        }
    }

    public void releaseAudioFocus() {
        // Abandoning must come first because it needs both mAudioManager and the system listener,
        // which the following steps set to null.
        abandonAudioFocus();
        //release listener
        if (mCustomPhoneStateListener != null) {
            mCustomPhoneStateListener.releasePhoneStateListener();
            mCustomPhoneStateListener = null;

        }
        mAudioManager = null;
        mAudioFocusChangeListener = null;
        // Callers still holding this object now get false from requestAudioFocus, while
        // getInstance builds a new manager.
        instance = null;
    }

    private void setAudioFocusChangeListener(int focusChange) {
        if (null != mAudioFocusChangeListener) {
            mAudioFocusChangeListener.onAudioFocusChange(focusChange);
        }
    }

    public interface AudioFocusChangeListener {
        void onAudioFocusChange(int focusChange);
    }

    private static class CustomAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        /**
         * The reference is weak so that this listener, which the system holds while focus is
         * requested, does not keep the manager reachable.
         */
        private WeakReference<AudioFocusManager> mReference;

        public CustomAudioFocusChangeListener(AudioFocusManager manager) {
            this.mReference = new WeakReference<>(manager);
        }

        private void releasePhoneStateListener() {
            if (null != mReference) {
                mReference.clear();
                mReference = null;
            }
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtil.i(TAG, "CustomAudioFocusChangeListener focusChange: " + focusChange);
            if (null != mReference && null != mReference.get()) {
                AudioFocusManager manager = mReference.get();
                if (null != manager) {
                    manager.setAudioFocusChangeListener(focusChange);
                }
            }
        }
    }

}
