/*
 * Wraps a Handler so that queued messages reach the callback only through a WeakReference, while
 * this object holds the strong reference. Messages are sent through the private ExecHandler, bound
 * to the given Looper or the current one.
 */
package com.obdera.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 不会泄漏持有者的Handler：消息队列里的内部Handler只弱引用callback，
 * callback的强引用由本对象持有，随持有者（如Activity）一起释放
 */
public class WeakHandler {

	/**
	 * Keeps the callback reachable for as long as this wrapper is.
	 */
	private final Handler.Callback mCallback;
	private final ExecHandler mExec;

	/** 在当前线程的Looper上处理消息 */
	public WeakHandler(Handler.Callback callback) {
		mCallback = callback;
		// myLooper returns the calling thread's Looper, so construct this on a thread that has
		// one.
		mExec = new ExecHandler(Looper.myLooper(), new WeakReference<Handler.Callback>(callback));
	}

	public WeakHandler(Looper looper, Handler.Callback callback) {
		mCallback = callback;
		mExec = new ExecHandler(looper, new WeakReference<Handler.Callback>(callback));
	}

	public final Message obtainMessage() {
		return mExec.obtainMessage();
	}

	public final boolean sendMessage(Message msg) {
		return mExec.sendMessage(msg);
	}

	public final boolean post(Runnable r) {
		return mExec.post(r);
	}

	private static class ExecHandler extends Handler {
		private final WeakReference<Handler.Callback> mCallback;

		ExecHandler(Looper looper, WeakReference<Handler.Callback> callback) {
			super(looper);
			mCallback = callback;
		}

		@Override
		public void handleMessage(Message msg) {
			Handler.Callback callback = mCallback.get();
			// If the callback has been collected, the message is silently dropped.
			if (callback != null) {
				callback.handleMessage(msg);
			}
		}
	}
}
