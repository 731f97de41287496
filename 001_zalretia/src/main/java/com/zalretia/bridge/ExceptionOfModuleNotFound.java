/*
 * Checked exception signalling that a requested module could not be found, message only.
 */
package com.zalretia.bridge;

/**
 * <p>Title: ExceptionOfModuleNotFound.java</p>
 * <p>Description: 模块未找到时包含的异常描述</p>
 */
public class ExceptionOfModuleNotFound extends Exception {

	private static final long serialVersionUID = 1L;

	public ExceptionOfModuleNotFound(String s) {
		super(s);
	}
}
