/*
 * Creates the two log tables, v_docaction_log and v_docproperties_log, through DBModule calls over
 * Bridge, each only when the existence check reports it absent.
 */
package com.zalretia.extend.docactionlog;

import com.zalretia.bridge.BaseScript;
import com.zalretia.bridge.Bridge;
import com.zalretia.util.Log;

public class DocActionLogScript implements BaseScript{

	@Override
	public void doSetup() throws Exception {
		// Both tables share one column layout and an index on d_operatetime. The DDL uses MySQL
		// syntax, with ENGINE, KEY and DEFAULT CHARSET.
		String docActionLogTable = "CREATE TABLE v_docaction_log ("+
				  "  s_id varchar(32) NOT NULL,"+
				  "  s_logid varchar(32) NOT NULL,"+
				  "  s_path varchar(255) NOT NULL,"+
				  "  s_operateuser varchar(32) NOT NULL,"+
				  "  s_operatetype varchar(32) NOT NULL,"+
				  "  d_operatetime datetime DEFAULT NULL,"+
				  "  s_operatecontent varchar(500) DEFAULT NULL,"+
				  "  i_type int NOT NULL,"+
				  "  PRIMARY KEY (s_id),"+
				  "  KEY v_docactionlog (d_operatetime)"+
				") ENGINE=InnoDB DEFAULT CHARSET=utf8";
		String docPropLogTable = "CREATE TABLE v_docproperties_log ("+
				  "  s_id varchar(32) NOT NULL,"+
				  "  s_logid varchar(32) NOT NULL,"+
				  "  s_path varchar(255) NOT NULL,"+
				  "  s_operateuser varchar(32) NOT NULL,"+
				  "  s_operatetype varchar(32) NOT NULL,"+
				  "  d_operatetime datetime DEFAULT NULL,"+
				  "  s_operatecontent varchar(500) DEFAULT NULL,"+
				  "  i_type int NOT NULL,"+
				  "  PRIMARY KEY (s_id),"+
				  "  KEY v_docproplog (d_operatetime)"+
				") ENGINE=InnoDB DEFAULT CHARSET=utf8";
		// Both checks share one try, so an error on the first table skips the second. Errors are
		// logged, not thrown, and a later run creates whatever is still missing.
		try{
			if(!(Boolean)Bridge.Link("DBModule", "isExistTable", new Object[]{"v_docaction_log"}))
			   Bridge.Link("DBModule", "createTable", new Object[]{docActionLogTable});
			if(!(Boolean)Bridge.Link("DBModule", "isExistTable", new Object[]{"v_docproperties_log"}))
			   Bridge.Link("DBModule", "createTable", new Object[]{docPropLogTable});
		}catch(Exception e){
			Log.v_error(e);
		}
	}
	
}
