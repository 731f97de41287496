/*
 * Keeps the v_verify table in step with logins: one method adds a row for a login name, the other
 * removes rows for it, and both run SQL through the bridge's DBModule doExecute call.
 */
package com.zalretia.basic.verify;

import com.zalretia.bridge.Bridge;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

/**
 * 确保 接口返回值的 正确性
 */
class VerifyResponseCheck {

	/**
	 * 系统登录,创建验证对象
	 */
	static public void ResponseCheck_createUser(String s_LoginName) throws Exception {
		// A null or empty name writes nothing.
		if (s_LoginName == null || s_LoginName.length() == 0) {
			return;
		}
		try {
			String sql = "insert into v_verify(s_id , s_loginname , s_password) values(?, ?, ?)";
			String s_Id = StringUtils.getRandomId();
			// Each new row gets a random id and the encoded empty string as its password.
			Bridge.Link("DBModule", "doExecute", new Object[] { sql, new Object[] { s_Id, s_LoginName, VerifyEncrypt.EncryptCode("") } });
		} catch (Exception e) {
			// Exceptions are logged here and not passed to the caller.
			Log.v_error(e);
		}
	}

	/**
	 * 删除用户登录信息
	 */
	static public void ResponseCheck_deleteUser(String s_LoginName) throws Exception {
		if (s_LoginName == null || s_LoginName.length() == 0) {
			return;
		}
		try {
			// This removes every row with this name, since s_loginname is not unique.
			String sql = "delete from v_verify where s_loginname = ?";
			Bridge.Link("DBModule", "doExecute", new Object[] { sql, new Object[] { s_LoginName } });
		} catch (Exception e) {
			Log.v_error(e);
		}
	}

}
