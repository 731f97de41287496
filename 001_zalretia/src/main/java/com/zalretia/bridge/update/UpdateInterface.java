/*
 * Single upgrade step that UpdateManage loads by class name and runs.
 */
package com.zalretia.bridge.update;

interface UpdateInterface {

	public void run() ;
	
}
