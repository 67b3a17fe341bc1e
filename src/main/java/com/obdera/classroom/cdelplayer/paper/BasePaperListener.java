/*
 * Callback through which the page's syncPlayer bridge call reaches the player.
 */
package com.obdera.classroom.cdelplayer.paper;

/**
 *	播放器与讲义同步的接口，实现此接口就可以实现让讲义与播放器同步的功能
 */
public interface BasePaperListener {
	public void onSyncPlayer(String msg);
}
