/*
 * Scheduled check that runs net start Siang-Database when service.xml's Siang>Database value is
 * exactly "true" and the local database port does not answer. The file is read again on every run,
 * and errors are logged rather than thrown.
 */
package com.zalretia.service;

import com.zalretia.tools.Globals;
import com.zalretia.tools.Log;
import com.zalretia.tools.Utils;

import org.dom4j.Document;

class RunDatabaseService implements Runnable {
	public void run() {
		try {
			String SystenInfoXML=Globals.InstallHome+"/tomcat6.0/threepg/tools/conf/service.xml";
			Document doc = Utils.getDocumentObj(SystenInfoXML);
			String isOpen=Utils.getElementValue(doc, "Siang>Database");
			if(isOpen.equals("true")){
				if(!Utils.isHostOpen("127.0.0.1", Globals.DBPort)){
					try{
						Process process=Runtime.getRuntime().exec("net start Siang-Database");
						try{
							// Reading stdout to end of stream keeps this run blocked until net
							// start has finished.
							while(process.getInputStream().read()!=-1){}
						}finally{
							process.getOutputStream().close();
							process.getInputStream().close();
							process.getErrorStream().close();
						}
					}catch(Exception e){}
				}
			}
		} catch (Exception e) {
			Log.v_error(e);
		}
	}

}
