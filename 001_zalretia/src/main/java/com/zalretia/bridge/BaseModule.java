/*
 * Declares what each module supplies: an id, setup class name, and init.
 */
package com.zalretia.bridge;

public abstract class BaseModule {
	
	public abstract String getModuleId();
	
	public abstract String getModuleSetupClass();
	
	public abstract void init() throws Exception;

}
