/*
 * Callbacks a host registers through DLAudioManager.setAudioListener; the callback stub shown
 * invokes only onPaused.
 */
package com.obdera.dlplayer.base.audio;

import com.obdera.dlplayer.domain.PlayerItem;

public interface IAudioListener {

    void onPaused();

    void onPrepare();

    void updateProgress(int msec);

    void onCreatePlayer(PlayerItem playerItem);

    void onSwitchAudio(PlayerItem playerItem);

    void audioNote(PlayerItem playerItem);

    void audioChapter(PlayerItem playerItem);

    void audioDownLoad();

    void switchVideo(PlayerItem playerItem);
}
