package com.zalretia.extend.loginpolicy;

import com.zalretia.bridge.BaseScript;
import com.zalretia.bridge.Bridge;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

/**
 * Creates the two login-policy tables if they are missing. When it creates the settings table, it
 * also seeds one row with both checks set to 'false' and empty lists. That row is the only one the
 * settings update and the enable and default reads work on.
 */
public class LoginPolicyScript implements BaseScript {
	@Override
	public void doSetup() throws Exception {
		String s_BasicLoginPolicy = "CREATE TABLE v_basic_loginpolicy (  s_id varchar(32) NOT NULL,  s_isenabledip varchar(32) DEFAULT NULL,  s_iplist varchar(512) DEFAULT NULL,  s_isenabledmac varchar(32) DEFAULT NULL,  s_maclist varchar(512) DEFAULT NULL,  PRIMARY KEY (s_id) ) ENGINE=InnoDB DEFAULT CHARSET=utf8";
		String s_LoginPolicy = "CREATE TABLE v_loginpolicy (  s_id varchar(32) NOT NULL,  s_loginname varchar(255) NOT NULL,  s_iplist varchar(255) DEFAULT NULL,  s_maclist varchar(255) DEFAULT NULL,  PRIMARY KEY (s_id),  KEY v_loginpolicy (s_loginname)) ENGINE=InnoDB DEFAULT CHARSET=utf8";
		try {
			boolean result = (Boolean) Bridge.Link("DBModule", "isExistTable", new Object[] { "v_basic_loginpolicy" });
			// Seeding happens only when the table is new, so repeated setup never adds a second
			// settings row.
			if (!result) {
				Bridge.Link("DBModule", "createTable", new Object[] { s_BasicLoginPolicy });
				// 创建默认数据
				String s_RandId = StringUtils.getRandomId();
				String sql = "insert into v_basic_loginpolicy(s_id,s_isenabledip,s_iplist,s_isenabledmac,s_maclist) values('" + s_RandId + "' , 'false', '', 'false', '') ";
				Bridge.Link("DBModule", "doExecute", new Object[] { sql, new Object[] {} });
			}
			result = (Boolean) Bridge.Link("DBModule", "isExistTable", new Object[] { "v_loginpolicy" });
			if (!result) {
				Bridge.Link("DBModule", "createTable", new Object[] { s_LoginPolicy });
			}
		} catch (Exception e) {
			Log.v_error(e);
		}
	}
}
