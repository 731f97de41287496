/*
 * Creates the v_verify table when DBModule reports it missing, using InnoDB and utf8 DDL. Only if
 * creation succeeds does it add an admin row whose password is the encoded empty string.
 */
package com.zalretia.basic.verify;

import com.zalretia.bridge.BaseScript;
import com.zalretia.bridge.Bridge;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

class VerifyScript implements BaseScript {

	@Override
	public void doSetup() throws Exception {
		// s_loginname is indexed but not unique, so several rows may share one name.
		String VerifySql = "CREATE TABLE v_verify ("
				+ "s_id  varchar(32) NOT NULL ,"
				+ "s_loginname  varchar(64) NOT NULL ,"
				+ "s_password  varchar(64) DEFAULT NULL,"
				+ "PRIMARY KEY (s_id)," + "INDEX v_verify_s_loginname (s_loginname)" + ")"
				+ "ENGINE=InnoDB " + "DEFAULT CHARACTER SET=utf8;";
		try {
			// The Boolean casts unbox the bridge results, so a null result throws here and goes to
			// the catch.
			if (!(Boolean) (Bridge.Link("DBModule", "isExistTable", new Object[] { "v_verify" }))) {
				if ((Boolean) (Bridge.Link("DBModule", "createTable", new Object[] { VerifySql }))) {
					// 写入初始用户
					String sql = "insert into v_verify(s_id , s_loginname , s_password) values(?, ?, ?)";
					String s_Id = StringUtils.getRandomId();
					String s_LoginName = "admin";
					Bridge.Link("DBModule", "doExecute", new Object[] { sql, new Object[] { s_Id, s_LoginName, VerifyEncrypt.EncryptCode("") } });
				}
			}
		} catch (Exception e) {
			Log.v_error(e);
			// Unlike VerifyResponseCheck, setup errors are logged and then rethrown, so the caller
			// sees the failure.
			throw e;
		}
	}

}
