/*
 * Creates the v_doc_lock table in MySQL syntax when DBModule reports it missing, with each lock
 * keyed by s_id and indexed on parent path and on document name.
 */
package com.zalretia.core.lock;

import com.zalretia.bridge.BaseScript;
import com.zalretia.bridge.Bridge;
import com.zalretia.util.Log;

public class LockScript implements BaseScript {

	public LockScript() {
	}
	
	@Override
	public void doSetup() throws Exception {
		String lockTable = "CREATE TABLE v_doc_lock ("+
						  "  s_id varchar(32) NOT NULL,"+
						  "  s_parentpath varchar(255) NOT NULL,"+
						  "  s_docname varchar(255) NOT NULL,"+
						  "  s_lockuser varchar(32) DEFAULT NULL,"+
						  "  d_locktime datetime DEFAULT NULL,"+
						  "  PRIMARY KEY (s_id),"+
						  "  KEY s_parentpath_lock (s_parentpath),"+
						  "  KEY s_docname_lock (s_docname)"+
						") ENGINE=InnoDB DEFAULT CHARSET=utf8";
		// Errors from the existence check or the create are logged and not rethrown, so module
		// init returns normally without the table.
		try{
			if(!(Boolean)Bridge.Link("DBModule", "isExistTable", new Object[]{ "v_doc_lock" })){
				Bridge.Link("DBModule", "createTable", new Object[]{ lockTable });
			}
		}catch(Exception ex){
			Log.v_error(ex);
		}	
	}
	
}
