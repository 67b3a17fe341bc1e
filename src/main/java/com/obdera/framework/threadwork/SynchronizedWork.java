package com.obdera.framework.threadwork;

import java.util.concurrent.CyclicBarrier;

/*****
 * synchronized work 
 * the SynchronizedWork will be work on add SynchronizedThread to Work
 * SynchronizedWork is run after all SynchronizedThread is work over
 */
public abstract class SynchronizedWork implements Runnable{
	private CyclicBarrier _cyclicBarrier;
	
	public SynchronizedWork(int size) {
		// The barrier runs this object's run(), and so work(), once size parties have awaited it,
		// on the last thread to arrive.
		_cyclicBarrier = new CyclicBarrier(size, this);
	}
	
	public void run() {
		work();
	}
	
	public void addThread(SynchronizedThread thread) {
		thread.setCyclicBarrier(_cyclicBarrier);
		
		ThreadManager.getShortPool().execute(thread);
	}
	
	public abstract void work();
}
