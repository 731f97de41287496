/*
 * Scheduled check that runs index-start.bat under the install home when service.xml's Siang>Index
 * value is exactly "true" and the local index port does not answer. The file is read again on
 * every run, and errors are logged rather than thrown.
 */
package com.zalretia.service;

import com.zalretia.tools.Globals;
import com.zalretia.tools.Log;
import com.zalretia.tools.Utils;

import org.dom4j.Document;

class RunIndexService implements Runnable {
	public void run() {
		try {
			String SystenInfoXML=Globals.InstallHome+"/tomcat6.0/threepg/tools/conf/service.xml";
			Document doc = Utils.getDocumentObj(SystenInfoXML);
			String isOpen=Utils.getElementValue(doc, "Siang>Index");
			if(isOpen.equals("true")){
				if(!Utils.isHostOpen("127.0.0.1", Globals.IndexPort)){
					String BatPath=Globals.InstallHome+"/bin/index-start.bat";
					Utils.runBAT(BatPath);
				}
			}
		} catch (Exception e) {
			Log.v_error(e);
		}
	}

}
