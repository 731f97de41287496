package com.zalretia.bridge;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * <p>Title: BridgeBgThread.java</p>
 * <p>Description: 线程池管理类,提供新线程的运行方式</p>
 */
public class BridgeBgThread {
	/**
	 * 核心线程池大小
	 */
	private static int CORE_POOL_SIZE = 500;

	/**
	 * 线程池对象
	 */
	private static ScheduledExecutorService scheduler = null;

	/**
	 * 创建线程池对象不限时间有多少任务，设置核心线程池大小={@link CORE_POOL_SIZE}。
	 * 
	 * @throws Exception
	 */
	public static void InitThreadPool() throws Exception {

		// Must run before any run* method, because scheduler is null until then. Each call builds
		// a new pool with 500 core threads.
		scheduler = Executors.newScheduledThreadPool(CORE_POOL_SIZE);
	}

	/**
	 * 任务没有执行时间限制，如果任务耗时很长对其他任务会产生影响
	 * 
	 * @param runnable
	 *            线程对象
	 * @param delay
	 *            任务执行延迟时间(ms)
	 */
	public static void runOneTask(Runnable runnable, long delay) {
		// A zero or negative delay runs the task at once instead of scheduling it.
		if (delay <= 0) {
			scheduler.execute(runnable);
		} else {
			scheduler.schedule(runnable, delay, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * 执行循环任务
	 * 
	 * @param runnable
	 *            线程对象
	 * @param delay
	 *            任务执行延迟时间(ms)
	 * @param period
	 *            循环任务间隔时间(ms)
	 */
	public static void runCycleTask(Runnable runnable, long delay, long period) {
		// Fixed rate: a run that overruns period delays the next one but never overlaps it. An
		// exception from the task stops later runs. period must be positive.
		scheduler.scheduleAtFixedRate(runnable, delay, period, TimeUnit.MILLISECONDS);
	}

	/**
	 * 执行循环任务，返回ScheduledFuture对象， 可以获取任务执行情况等
	 * 
	 * @param runnable
	 *            线程对象
	 * @param yanchi
	 *            延迟( ms)
	 * @param jiange
	 *            间隔(ms)
	 * @return ScheduledFuture 对象
	 */
	public static ScheduledFuture runCycleTaskOfReturn(Runnable runnable, long yanchi, long jiange) {
		// Cancel the returned future to stop the cycle.
		return scheduler.scheduleAtFixedRate(runnable, yanchi, jiange, TimeUnit.MILLISECONDS);
	}
}
