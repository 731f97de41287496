/*
 * Static wrapper over one shared scheduled pool that runs one-off, delayed and fixed-rate tasks,
 * with all times in milliseconds.
 */
package com.zalretia.service;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ServiceExecutor {

	public ServiceExecutor() {
	}

	public static void main(String[] args) {
	}
	private static int CORE_POOL_SIZE = 500;

	/**
	 * Stays null until InitThreadPool runs. Every scheduling method dereferences it, so calling
	 * one before that throws NullPointerException.
	 */
	private static ScheduledExecutorService scheduler = null;
	public static void InitThreadPool() throws Exception {
		scheduler = Executors.newScheduledThreadPool(CORE_POOL_SIZE);
	}

	// 执行一个任务
	public static void runOneTask(Runnable runnable, long yanchi) {
		// A delay of zero or less runs the task as soon as a pool thread is free.
		if (yanchi <= 0) {
			scheduler.execute(runnable);
		} else {
			scheduler.schedule(runnable, yanchi, TimeUnit.MILLISECONDS);
		}
	}

	// 执行一个重复任务
	public static void runCycleTask(Runnable runnable, long yanchi, long jiange) {
		// At fixed rate, a run that throws suppresses all later runs, and a run longer than the
		// period delays the next one instead of overlapping it.
		scheduler.scheduleAtFixedRate(runnable, yanchi, jiange, TimeUnit.MILLISECONDS);
	}

	// 执行一个重复任务,并带返回周期任务的返回
	public static ScheduledFuture runCycleTaskOfReturn(Runnable runnable, long yanchi, long jiange) {
		return	scheduler.scheduleAtFixedRate(runnable, yanchi, jiange, TimeUnit.MILLISECONDS);
	}
}
