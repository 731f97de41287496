/*
 * Contract for a setup step whose doSetup may throw any checked exception.
 */
package com.zalretia.bridge;

public interface BaseScript {

	public abstract void doSetup() throws Exception;
	
}
