package com.obdera.framework.threadwork;

import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

/*****
 * synchronized thread
 * run work() first, then wait on the CyclicBarrier of SynchronizedWork
 */
public abstract class SynchronizedThread implements Runnable {
	private CyclicBarrier _cyclicBarrier;

	public void setCyclicBarrier(CyclicBarrier cyclicBarrier) {
		_cyclicBarrier = cyclicBarrier;
	}

	public void run() {
		work();
		try {
			_cyclicBarrier.await();
		} catch (InterruptedException | BrokenBarrierException e) {
			e.printStackTrace();
		}
	}

	public abstract void work();
}
