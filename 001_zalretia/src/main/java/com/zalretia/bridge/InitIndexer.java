/*
 * Starts OtherIndexerRun on a new thread, so init returns without waiting.
 */
package com.zalretia.bridge;

/**
 * <p>Title: InitIndexer.java</p>
 * <p>Description: 启动索引</p>
 */
public class InitIndexer {

	
	public static final String IndexPath = "/bin/index-start.bat";
	
	public void init() {
		OtherIndexerRun oir = new OtherIndexerRun();
		new Thread(oir).start();
	}

	
}
