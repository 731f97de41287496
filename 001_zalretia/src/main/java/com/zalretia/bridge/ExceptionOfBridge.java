/*
 * Checked exception for bridge-level errors, carrying only a message.
 */
package com.zalretia.bridge;

/**
 * <p>Title: ExceptionOfBridge.java</p>
 * <p>Description: 桥接平台异常描述</p>
 */
public class ExceptionOfBridge extends Exception {

	private static final long serialVersionUID = 1L;

	public ExceptionOfBridge(String s) {
		super(s);
	}
}
