/*
 * Forwards binder calls from a client of the AIDL audio interface to the player controller held in
 * the service's `player` field. Each forwarded method first runs `isBasePlayerControllerNull`,
 * which looks the controller up through the service. If it is missing, the method logs a warning
 * and returns a fixed fallback: nothing, false, 1, 0, null or true. `setPlayerItems` is the one
 * exception and goes to the service itself. The controller holds a single callback, so `register`
 * replaces it and `unregister` clears it.
 */
package com.obdera.dlplayer.base.audio;

import com.obdera.dlplayer.IAudioAidlInterface;
import com.obdera.dlplayer.IAudioCallback;
import com.obdera.dlplayer.PlayerSetting;
import com.obdera.dlplayer.base.BaseAudioPlayerViewController;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.player.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class IAudioServiceStub<T extends BaseAudioService> extends IAudioAidlInterface.Stub {
    private static final String TAG = "IAudioServiceStub";
    /**
     * Weak reference to the service passed in; it is read only once, in the constructor.
     */
    private WeakReference<T> mReference;
    /**
     * Service taken from the reference at construction; every call below goes through this field,
     * and when it is null every method returns its fallback.
     */
    private T mAudioService;

    public IAudioServiceStub(T audioService) {
        this.mReference = new WeakReference<>(audioService);
        this.mAudioService = mReference.get();
    }

    /**
     * Unlike the other methods, this needs only the service and not its controller, so it still
     * works while the service's `player` field is null.
     */
    @Override
    public void setPlayerItems(List<PlayerItem> items, int index) {
        if (mAudioService != null) {
            mAudioService.setPlayerItems(items, index);
        }
    }

    @Override
    public void play() {
        if (isBasePlayerControllerNull()) return;
        getBasePlayerController().play();
    }

    @Override
    public void pause() {
        if (isBasePlayerControllerNull()) return;
        getBasePlayerController().pause();
    }

    @Override
    public void stop() {
        if (isBasePlayerControllerNull()) return;
        getBasePlayerController().stop();
    }

    @Override
    public void seekTo(int seconds) {
        if (isBasePlayerControllerNull()) return;
        getBasePlayerController().seekTo(seconds);
    }

    @Override
    public void playNextMediaFile() {
        if (isBasePlayerControllerNull()) return;
        getBasePlayerController().playNextMediaFile();
    }

    @Override
    public void playPreMediaFile() {
        if (isBasePlayerControllerNull()) return;
        getBasePlayerController().playPreMediaFile();
    }

    @Override
    public void release() {
        if (isBasePlayerControllerNull()) return;
        getBasePlayerController().release();
    }

    @Override
    public boolean setMute(boolean isMute) {
        if (isBasePlayerControllerNull()) return false;
        return getBasePlayerController().setMute(isMute);
    }

    @Override
    public float getSpeed() {
        // Fallback of 1 stands for normal playback speed when there is no controller.
        if (isBasePlayerControllerNull()) return 1;
        return getBasePlayerController().getSpeed();
    }

    @Override
    public void setSpeed(float speed) {
        LogUtil.d(TAG, "setSpeed: speed - " + speed);
        if (isBasePlayerControllerNull()) return;
        getBasePlayerController().setSpeed(speed);
    }

    /**
     * Ignores any caller choice and resets the controller to whatever audio player type
     * `PlayerSetting` currently holds.
     */
    @Override
    public void setSoftPlayer() {
        if (isBasePlayerControllerNull()) return;
        getBasePlayerController().resetPlayType(PlayerSetting.getInstance().getAudioPlayerType());
    }

    @Override
    public void preparedMedia() {
        if (isBasePlayerControllerNull()) return;
        getBasePlayerController().preparedMedia();

    }

    @Override
    public void retryPlay() {
        if (isBasePlayerControllerNull()) return;
        getBasePlayerController().retryPlay();
    }

    @Override
    public void setCompleteStatus(boolean complete) {
        if (isBasePlayerControllerNull()) return;
        getBasePlayerController().setCompleteStatus(complete);
    }

    @Override
    public void setTempPostion(int position) {
        if (isBasePlayerControllerNull()) return;
        getBasePlayerController().setTempPostion(position);
    }

    /**
     * Returns the value stored by `setTempPostion`, or 0 when there is no controller.
     */
    @Override
    public int getTemPostion() {
        if (isBasePlayerControllerNull()) return 0;
        return getBasePlayerController().getTempPostion();
    }

    @Override
    public void clickPlay() {
        if (isBasePlayerControllerNull()) return;
        getBasePlayerController().clickPlay();
    }

    @Override
    public PlayerItem getPlayerItem() {
        if (isBasePlayerControllerNull()) return null;
        return getBasePlayerController().getPlayerItem();
    }

    @Override
    public int getPosition() {
        if (isBasePlayerControllerNull()) return 0;
        return getBasePlayerController().getPosition();
    }

    @Override
    public int getDuration() {
        if (isBasePlayerControllerNull()) return 0;
        return getBasePlayerController().getDuration();
    }

    /**
     * With no controller, this and `isLastPlayerItem` both report true, so a caller sees the list
     * as having no previous and no next item.
     */
    @Override
    public boolean isFirstPlayerItem() {
        if (isBasePlayerControllerNull()) return true;
        return getBasePlayerController().isFirstPlayerItem();
    }

    @Override
    public boolean isLastPlayerItem() {
        if (isBasePlayerControllerNull()) return true;
        return getBasePlayerController().isLastPlayerItem();
    }

    /**
     * The controller keeps one callback, so a new registration replaces the earlier one.
     */
    @Override
    public void register(IAudioCallback callback) {
        if (isBasePlayerControllerNull()) return;
        getBasePlayerController().setCallback(callback);
    }

    /**
     * Clears the callback slot to null whatever callback is passed, so unregistering an old client
     * also drops one registered after it.
     */
    @Override
    public void unregister(IAudioCallback callback) {
        if (isBasePlayerControllerNull()) return;
        getBasePlayerController().setCallback(null);
    }

    @Override
    public int getStreamVolume(int streamType) {
        if (isBasePlayerControllerNull()) return 0;
        return getBasePlayerController().getStreamVolume(streamType);
    }

    @Override
    public int getStreamMaxVolume(int streamType) {
        if (isBasePlayerControllerNull()) return 0;
        return getBasePlayerController().getStreamMaxVolume(streamType);
    }

    @Override
    public void setStreamVolume(int streamType, int index, int flags) {
        if (isBasePlayerControllerNull()) return;
        getBasePlayerController().setStreamVolume(streamType, index, flags);
    }

    @Override
    public int getPlayStatus() {
        if (isBasePlayerControllerNull()) return 0;
        return getBasePlayerController().getPlayStatus();
    }

    /**
     * Play type comes from the controller's `getBasePlayerType`, and 0 is returned when there is
     * none.
     */
    @Override
    public int getPlayType() {
        if (isBasePlayerControllerNull()) return 0;
        return getBasePlayerController().getBasePlayerType();
    }

    @Override
    public void addFloatView() {
        if (isBasePlayerControllerNull()) return;
        getBasePlayerController().addFloatView();
    }

    @Override
    public void removeFloatView() {
        if (isBasePlayerControllerNull()) return;
        getBasePlayerController().removeFloatView();
    }


    /**
     * Returns null when the service is null or its `player` field is null, and otherwise returns
     * that field. It is called twice per forwarded call, once in the check and once for the call
     * itself.
     */
    private BaseAudioPlayerViewController getBasePlayerController() {
        return isBasePlayerServiceNull() ? null : mAudioService.player != null ? mAudioService.player : null;
    }

    /**
     * Logs a warning every time the controller is missing, so each dropped call leaves a log line.
     */
    private boolean isBasePlayerControllerNull() {
        if (getBasePlayerController() == null) {
            LogUtil.w(TAG, "isBasePlayerControllerNull getBasePlayerController is null~");
            return true;
        }
        return false;
    }

    private boolean isBasePlayerServiceNull() {
        return mAudioService == null;
    }
}
