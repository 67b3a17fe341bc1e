/*
 * Defines the events a player reports to its owner, each naming the reporting player; buffering
 * arrives as a 0 to 1 fraction.
 */
package com.obdera.player.baseplayer;

public interface IBasePlayerCallback {
	void onPrepared(BasePlayerListener basePlayer);
	void onCompletion(BasePlayerListener basePlayer);
	void onError(BasePlayerListener basePlayer, int what, int extra);
	void onBufferingUpdate(BasePlayerListener basePlayer, float percent);
	void onInfo(BasePlayerListener basePlayer,int what, int extra);
	void onSeekComplete(BasePlayerListener basePlayer);
	void onVideoSizeChanged(BasePlayerListener basePlayer, int width, int height);
}
