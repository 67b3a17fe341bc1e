/*
 * Keeps a one-second "exit pending" flag for a press-again-to-exit check; a main-looper Handler
 * clears the flag.
 */
package com.obdera.framework.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 再按一次退出：doExitInOneSecond()后一秒内isExit()为true
 */
public class Exit {
	private boolean isExit = false;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable task = new Runnable() {
		@Override
		public void run() {
			isExit = false;
		}
	};

	public void doExitInOneSecond() {
		isExit = true;
		// Dropping the pending reset makes each call restart the full second.
		handler.removeCallbacks(task);
		handler.postDelayed(task, 1000);
	}

	public boolean isExit() {
		return isExit;
	}
}
