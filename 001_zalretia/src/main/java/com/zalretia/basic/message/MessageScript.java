/*
 * Creates the two message tables if they are missing. It holds their CREATE TABLE statements, and
 * through Bridge.Link calls to DBModule it checks each table by name and creates it only when it
 * is absent. Running setup again therefore leaves existing tables and their rows alone.
 */
package com.zalretia.basic.message;

import com.zalretia.bridge.BaseScript;
import com.zalretia.bridge.Bridge;
import com.zalretia.util.Log;

public class MessageScript implements BaseScript
{
	@Override
	public void doSetup() throws Exception
	{
		// The statement uses MySQL syntax (ENGINE=InnoDB, KEY): s_id is the primary key and
		// s_addressee gets an index.
		String sysMsgTable = "CREATE TABLE v_system_message ("
			+ "  s_id varchar(32) NOT NULL,"
			+ "  s_messageid varchar(32) NOT NULL,"
			+ "  s_sender varchar(32) NOT NULL,"
			+ "  s_addressee varchar(32) NOT NULL,"
			+ "  d_sendtime datetime DEFAULT NULL,"
			+ "  s_msgtype varchar(32) NOT NULL,"
			+ "  s_msgtitle varchar(255) NOT NULL,"
			+ "  s_msgcontent text DEFAULT NULL,"
			+ "  i_readstatus int NOT NULL,"
			+ "  i_isreceive int NOT NULL,"
			+ "  i_order int NOT NULL,"
			+ "  PRIMARY KEY (s_id),"
			+ "  KEY s_sys_msg (s_addressee)"
			+ ") ENGINE=InnoDB DEFAULT CHARSET=utf8";
		// Same layout as the system table, but with s_title in place of s_msgtitle, no s_msgtype
		// column, and extra s_annex and i_important columns.
		String personalMsgTable = "CREATE TABLE v_personal_message ("
			+ "  s_id varchar(32) NOT NULL,"
			+ "  s_messageid varchar(32) NOT NULL,"
			+ "  s_sender varchar(32) NOT NULL,"
			+ "  s_addressee varchar(32) NOT NULL,"
			+ "  d_sendtime datetime DEFAULT NULL,"
			+ "  s_title varchar(255) NOT NULL,"
			+ "  s_msgcontent text DEFAULT NULL,"
			+ "  s_annex varchar(1000) NOT NULL,"
			+ "  i_readstatus int NOT NULL,"
			+ "  i_important int NOT NULL,"
			+ "  i_isreceive int NOT NULL,"
			+ "  i_order int NOT NULL,"
			+ "  PRIMARY KEY (s_id),"
			+ "  KEY s_person_msg (s_addressee)"
			+ ") ENGINE=InnoDB DEFAULT CHARSET=utf8";
		try
		{
			// Both tables share one try block, so an error on the first check skips the second
			// table; it is logged and rethrown.
			if( !(Boolean) Bridge.Link("DBModule", "isExistTable", new Object[]{ "v_system_message" }) )
				Bridge.Link("DBModule", "createTable", new Object[]{ sysMsgTable });
			if( !(Boolean) Bridge.Link("DBModule", "isExistTable", new Object[]{ "v_personal_message" }) )
				Bridge.Link("DBModule", "createTable", new Object[]{ personalMsgTable });
		} catch(Exception e)
		{
			Log.v_error(e);
			throw e;
		}
	}

}
