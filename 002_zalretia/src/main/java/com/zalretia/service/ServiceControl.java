/*
 * Schedules the four service checks on ServiceExecutor, so ServiceExecutor.InitThreadPool must
 * already have run. The database check starts at once and repeats every 30 s. After a 5 s pause,
 * the Tomcat, index and preview checks start and repeat every 60 s.
 */
package com.zalretia.service;

public class ServiceControl {

	public ServiceControl() {}

	public static void start() {
		try {

			// 数据库服务启动
			RunDatabaseService rdbs = new RunDatabaseService();
			ServiceExecutor.runCycleTask(rdbs, 0, 30000);
			Thread.sleep(5000);
			// Tomcat服务启动
			RunTomcatService rstomcat = new RunTomcatService();
			ServiceExecutor.runCycleTask(rstomcat, 0, 60000);
			// 索引服务与预览服务启动
			ServiceExecutor.runCycleTask(new RunIndexService(), 0, 60000);
			ServiceExecutor.runCycleTask(new RunPreviewService(), 0, 60000);

		} catch (Exception e) {
			// Any failure stops the sequence; tasks already scheduled keep running.
			e.printStackTrace();
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
		}
	}

}
