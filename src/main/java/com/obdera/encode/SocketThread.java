/*
 * Runs a proxy start call from Encode on its own thread. It uses the online form with host or the
 * local form with key, chosen by isOnline. Set those fields before myStart, because run reads them
 * only once.
 */
package com.obdera.encode;

import android.content.Context;
import android.util.Log;

/**
 * 启动和关闭代理
 */
public class SocketThread implements Runnable {
	private boolean isOnline = false;
	private String host;
	private String key = "";
	private boolean state = true;
	private Thread thread;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public SocketThread() {
		super();
	}

	@Deprecated
	public SocketThread(Context context) {
	}

	public void myStart() {
		state = true;
		// Each start creates a new thread and keeps it, so myStop can interrupt it.
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Interrupts the thread started by myStart, not the one that calls myStop.
	 */
	public void myStop() {
		state = false;
		Encode.stopHProxy();
		Log.d("thread", "stopHProxy");
		if (thread != null) {
			thread.interrupt();
		}
	}

	@Override
	public void run() {
		Log.d("thread", "proxy Start");
		if (isOnline) {
			Encode.startHProxyOnLine(host);
		} else {
			Encode.startHProxyOnLocal(key);
		}
		try {
			// An interrupt from myStop during this one-second pause ends the pause early.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Log.d("thread", "proxy stop");

	}
}
