/*
 * Scheduled check that runs net start Siang-DMS when service.xml's Siang>Tomcat value is exactly
 * "true" and nothing answers on the local server port. The file is read again on every run, and
 * outer errors are logged rather than thrown.
 */
package com.zalretia.service;

import com.zalretia.tools.Globals;
import com.zalretia.tools.Log;
import com.zalretia.tools.Utils;

import org.dom4j.Document;

class RunTomcatService implements Runnable {
	public void run() {
		try {
			String SystenInfoXML=Globals.InstallHome+"/tomcat6.0/threepg/tools/conf/service.xml";
			Document doc = Utils.getDocumentObj(SystenInfoXML);
			String isOpen=Utils.getElementValue(doc, "Siang>Tomcat");
			if(isOpen.equals("true")){
				if(!Utils.isHostOpen("127.0.0.1", Globals.ServerPort)){
					try{
						Process process=Runtime.getRuntime().exec("net start Siang-DMS");
						// The streams are closed right after exec, so this run returns without
						// waiting for net start. Exec errors stop at the inner catch and are not
						// logged.
						process.getOutputStream().close();
						process.getInputStream().close();
						process.getErrorStream().close();
					}catch(Exception e){}
				}
			}
		} catch (Exception e) {
			Log.v_error(e);
		}
	}

}
