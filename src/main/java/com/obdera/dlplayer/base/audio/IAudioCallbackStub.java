/*
 * Receives events the audio service pushes back over the binder: each callback fetches the manager
 * singleton and forwards to its audioPlayerView, except onPaused, which goes to mAudioListener.
 * When the target is null, void events are dropped, showWifiDialog returns false and getAudioSpeed
 * returns 1.0. The stub is registered in ServiceBinder.onServiceConnected; calls from another
 * process run on a binder thread, not the main thread.
 */
package com.obdera.dlplayer.base.audio;

import android.os.RemoteException;

import com.obdera.dlplayer.IAudioCallback;

public class IAudioCallbackStub extends IAudioCallback.Stub {

    @Override
    public void onPrepare() throws RemoteException {
        // Prepare goes to the view only; IAudioListener.onPrepare is not called here.
        if(audioViewIsNull()){
            return;
        }
        DLAudioManager.getInstance().audioPlayerView.prepare();
    }

    @Override
    public void onPaused() throws RemoteException {
        if(audioListenerIsNull()){
            return;
        }
        DLAudioManager.getInstance().mAudioListener.onPaused();
    }

    @Override
    public void updateUI(int playStatus, int mode) throws RemoteException {
        if(audioViewIsNull()){
            return;
        }
        // Status and mode values pass to the view unchanged.
        DLAudioManager.getInstance().audioPlayerView.setStateAndMode(playStatus, mode);
    }

    @Override
    public void onBuffer(boolean isBuffer) throws RemoteException {
        if(audioViewIsNull()){
            return;
        }
        DLAudioManager.getInstance().audioPlayerView.onBuffer(isBuffer);
    }

    @Override
    public boolean showWifiDialog() {
        // No view means no dialog is shown, reported as false.
        if(audioViewIsNull()){
            return false;
        }
        return DLAudioManager.getInstance().audioPlayerView.showWifiDialog();
    }

    @Override
    public void bufferUpdate(float percentInBuffer) throws RemoteException {
        if(audioViewIsNull()){
            return;
        }
        DLAudioManager.getInstance().audioPlayerView.bufferUpdate(percentInBuffer);
    }

    @Override
    public void showErrorMsg(String failureMsg) throws RemoteException {
        if(audioViewIsNull()){
            return;
        }
        DLAudioManager.getInstance().audioPlayerView.showErrorMsg(failureMsg);
    }

    @Override
    public float getAudioSpeed() throws RemoteException {
        if(audioViewIsNull()){
            // 1.0 when no view, matching the default of DLAudioManager.getSpeed.
            return 1.0f;
        }
        return DLAudioManager.getInstance().audioPlayerView.getAudioSpeed();
    }



    /**
     * Checked on each event because unBindService can clear the view between events.
     */
    private boolean audioViewIsNull(){
        return DLAudioManager.getInstance() == null || DLAudioManager.getInstance().audioPlayerView == null;
    }

    private boolean audioListenerIsNull(){
        return DLAudioManager.getInstance() == null || DLAudioManager.getInstance().mAudioListener == null ;
    }
}
