/*
 * Finishes an Activity after five minutes with no reported activity. The constructor starts a
 * single-thread scheduler on a daemon thread and arms the timer at once. Each onActivity call
 * cancels the pending FinishListener task and schedules a fresh one, so only the latest call's
 * deadline counts. shutdown cancels the pending task and stops the executor; a later onActivity
 * makes schedule throw RejectedExecutionException.
 */
package com.sw.core.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 计数器，超时无操作时自动关闭当前Activity
 */
public final class InactivityTimer {

	/**无操作5分钟后关闭*/
	private static final long INACTIVITY_DELAY_SECONDS = 5 * 60;
	
	private final Activity activity;
	private final ScheduledExecutorService executor;
	private ScheduledFuture<?> pendingFinish;
	
	public InactivityTimer(Activity activity) {
		this.activity = activity;
		executor = Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory());
		onActivity();
	}
	
	/**
	 * 重启计数器
	 */
	public final void onActivity() {
		cancelPendingFinish();
		pendingFinish = executor.schedule(new FinishListener(activity), INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
	}
	
	/**
	 * 取消待执行的关闭任务
	 */
	private void cancelPendingFinish() {
		if (pendingFinish != null) {
			// cancel(true) also interrupts the task if it is already running; nulling the field
			// keeps a later cancel off a stale future.
			pendingFinish.cancel(true);
			pendingFinish = null;
		}
	}
	
	/**
	 * 注销定时器
	 */
	public final void shutdown() {
		cancelPendingFinish();
		executor.shutdown();
	}
	
	/**
	 * 守护线程工厂类
	 *
	 */
	static final class DaemonThreadFactory implements ThreadFactory {

		private DaemonThreadFactory() {
		}
		
		/**
		 * 创建一个线程
		 */
		public final Thread newThread(Runnable runnable){
			Thread thread = new Thread(runnable);
			// A daemon thread does not keep the JVM alive while it waits.
			thread.setDaemon(true);
			return thread;
		}
	}
}
