/*
 * Exposes the login-policy operations as a bridge module. Each public operation forwards to one
 * shared DAO instance created when the class loads. init runs LoginPolicyScript to create the
 * tables, and getModuleSetupClass names that same class.
 */
package com.zalretia.extend.loginpolicy;

import com.zalretia.util.Log;
import com.zalretia.bridge.BaseModule;

public class LoginPolicyModule extends BaseModule {
	private static final String ModuleId = "LoginPolicyModule";
	private static String LOGINPOLICYCLASSNAME = LoginPolicyDaoImpl.class.getName();

	/**
	 * Created reflectively from the implementation's class name in the static block. If creation
	 * fails, the error is logged and the field stays null.
	 */
	public static LoginPolicyDao dao = null;
	static {
		try {
			dao = (LoginPolicyDao) Class.forName(LOGINPOLICYCLASSNAME).newInstance();
		} catch (Exception e) {
			Log.v_error(e);
		}
	}

	@Override
	public String getModuleId() {
		return ModuleId;
	}

	@Override
	public String getModuleSetupClass() {
		return LoginPolicyScript.class.getName();
	}

	@Override
	public void init() throws Exception {
		try {
			new LoginPolicyScript().doSetup();
		} catch (Exception e) {
			throw e;
		}
	}

	public boolean ModifyBasicLoginPolicy(String s_IsEnabledIp, String s_IpList, String s_IsEnabledMac, String s_MacList) {
		return dao.ModifyBasicLoginPolicy(s_IsEnabledIp, s_IpList, s_IsEnabledMac, s_MacList);
	}

	public boolean isEnabledIp() {
		return dao.isEnabledIp();
	}

	public boolean isEnabledMac() {
		return dao.isEnabledMac();
	}

	public String getDefaultIp() {
		return dao.getDefaultIp();
	}

	public String getDefaultMac() {
		return dao.getDefaultMac();
	}

	public boolean isExistLoginPolicy(String s_LoginName) {
		return dao.isExistLoginPolicy(s_LoginName);
	}

	public boolean addLoginPolicy(String s_LoginName, String s_IpList, String s_MacList) {
		return dao.addLoginPolicy(s_LoginName, s_IpList, s_MacList);
	}

	public boolean modifyLoginPolicy(String s_LoginName, String s_IpList, String s_MacList) {
		return dao.modifyLoginPolicy(s_LoginName, s_IpList, s_MacList);
	}

	public boolean delLoginPolicy(String s_LoginName) {
		return dao.delLoginPolicy(s_LoginName);
	}

	public String[][] getUserLoginPolicy(String s_LoginName) {
		return dao.getUserLoginPolicy(s_LoginName);
	}

	public String[][] getLoginPolicyList() {
		return dao.getLoginPolicyList();
	}

	public boolean CheckoutThisIp(String s_LoginName, String s_IpAddress) {
		return dao.CheckoutThisIp(s_LoginName, s_IpAddress);
	}

	public boolean CheckoutThisMac(String s_LoginName, String s_MacAddress) {
		return dao.CheckoutThisMac(s_LoginName, s_MacAddress);
	}
}
