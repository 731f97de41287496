/*
 * Creates the two InnoDB tables the DAOs use, each only when DBModule reports it missing, so
 * running doSetup again leaves existing tables and data alone.
 */
package com.zalretia.extend.personalconfig;

import com.zalretia.bridge.BaseScript;
import com.zalretia.bridge.Bridge;
import com.zalretia.util.Log;

/**
 * 文件上传配置相关表的建表脚本
 */
public class PersonalConfigScript implements BaseScript{

	@Override
	public void doSetup() throws Exception {
		// s_size is varchar, which is why getSizeFromUserId must parse it; s_userid carries a
		// non-unique index, so one user may have several rows.
		String s_PersonalConfig = "CREATE TABLE v_personal_config (" +
				"  s_id varchar(32) NOT NULL," +
				"  s_userid varchar(32) DEFAULT NULL," +
				"  s_size varchar(32) DEFAULT NULL," +
				"  PRIMARY KEY (s_id)," +
				"  KEY personalconfigIndex (s_userid)" +
				") ENGINE=InnoDB DEFAULT CHARSET=utf8";
		
		String s_UploadConfig = "CREATE TABLE v_upload_config (" +
				"  s_id varchar(32) NOT NULL," +
				"  s_username varchar(32) NOT NULL," +
				"  i_size int NOT NULL," +
				"  s_doctype varchar(1000) DEFAULT NULL," +
				"  PRIMARY KEY (s_id)," +
				"  KEY personalconfigIndex (s_username)" +
				") ENGINE=InnoDB DEFAULT CHARSET=utf8";
		
		try {
			// Each table is checked separately; a failure is logged, not rethrown, and skips the
			// remaining step.
			if ( !( Boolean ) Bridge.Link( "DBModule", "isExistTable", new Object[ ] { "v_personal_config" } ) ) {
				Bridge.Link( "DBModule", "createTable", new Object[ ] { s_PersonalConfig } );
			}
			if( !( Boolean ) Bridge.Link( "DBModule", "isExistTable", new Object[ ] { "v_upload_config" } ) ) {
				Bridge.Link( "DBModule", "createTable", new Object[ ] { s_UploadConfig } );
			}
		}
		catch (Exception e) {
			Log.v_error( e );
		}
	}
}
