/*
 * Hands out two lazily created executors: one sized to the CPU count plus one for short tasks, and
 * one single thread that runs tasks in submission order. Each is wrapped in a ThreadPoolProxy,
 * which also lets callers check or drop tasks that are still queued.
 */
package com.obdera.framework.threadwork;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理：短任务池（多线程）与单任务池（单线程，按顺序执行）
 */
public class ThreadManager {

	private static ThreadPoolProxy shortPool;

	private static ThreadPoolProxy singlePool;

	/**
	 * 短任务线程池
	 */
	public static synchronized ThreadPoolProxy getShortPool() {
		if (shortPool == null) {
			// With 4 cores, this gives 5 threads.
			int size = Runtime.getRuntime().availableProcessors() + 1;
			shortPool = new ThreadPoolProxy(size, size, 5000L);
		}
		return shortPool;
	}

	/**
	 * 单任务线程池
	 */
	public static synchronized ThreadPoolProxy getSinglePool() {
		if (singlePool == null) {
			singlePool = new ThreadPoolProxy(1, 1, 5000L);
		}
		return singlePool;
	}

	/**
	 * 线程池代理
	 */
	public static class ThreadPoolProxy {
		private ThreadPoolExecutor pool;

		public ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
			// The queue is unbounded, so tasks beyond the core size wait in the queue instead of
			// adding threads.
			pool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime,
					TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
			// Idle threads, core threads included, end after 5 seconds and are created again when
			// the next task arrives.
			pool.allowCoreThreadTimeOut(true);
		}

		/**
		 * 执行任务
		 */
		public void execute(Runnable run) {
			pool.execute(run);
		}

		/**
		 * 任务是否还在队列中等待执行
		 */
		public boolean contains(Runnable run) {
			// Only waiting tasks are seen: a running or finished task gives false, and cancel
			// cannot stop it.
			return pool.getQueue().contains(run);
		}

		/**
		 * 取消队列中等待执行的任务
		 */
		public void cancel(Runnable run) {
			pool.getQueue().remove(run);
		}
	}
}
