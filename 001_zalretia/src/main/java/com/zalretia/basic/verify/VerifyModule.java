/*
 * Registers the verify module with the bridge and wires it to a single VerifyDaoImpl instance
 * created when the class loads. init runs the setup script, then copies the login mode and the
 * directory connection settings from config/integrate.xml into VerifyParameters, where the DAO
 * reads them at login. The ResponseCheck_ handlers react to completed user creation and deletion
 * by passing the login name on to VerifyResponseCheck.
 */
package com.zalretia.basic.verify;

import com.zalretia.bridge.BaseModule;
import com.zalretia.bridge.Bridge;
import com.zalretia.bridge.BridgeRequest;
import com.zalretia.bridge.BridgeResponse;
import com.zalretia.util.Log;
import com.zalretia.util.Xml;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;

public class VerifyModule extends BaseModule {
	private static final String MODULEID = "VerifyModule";

	public String getModuleId() {
		return MODULEID;
	}

	public String getModuleSetupClass() {
		return null;
	}

	/**
	 * Created once, by reflection, in the static block below. If that fails, the error is only
	 * logged and dao stays null.
	 */
	private static VerifyDao dao = null;
	private static String VERIFYDAOIMPLECLASSNAME = VerifyDaoImpl.class.getName();
	static {
		try {
			dao = (VerifyDao) Class.forName(VERIFYDAOIMPLECLASSNAME).newInstance();
		} catch (Exception e) {
			Log.v_error(e);
		}
	}
	
	
	/**
	 * The setup script runs before the config is read. Login depends on VerifyLoginModel being set
	 * here, because VerifyDaoImpl branches on it for every non-admin user.
	 */
	public void init() throws Exception {
		try {
			new VerifyScript().doSetup();
			String s_ConfigPath = Bridge.getSystemWebPath() + "/config/integrate.xml";
			Document doc        = Xml.getDocumentObj(s_ConfigPath);
			String s_LoginModel = Xml.getElementValue(doc, "VerifyModule>LoginModel");
			if (s_LoginModel == null || s_LoginModel.length() == 0) s_LoginModel = "";
			VerifyParameters.VerifyLoginModel = s_LoginModel;
			String s_AdIp = Xml.getElementValue(doc, "VerifyModule>WinAd>ip");
			String s_AdPort = Xml.getElementValue(doc, "VerifyModule>WinAd>port");
			String s_AdDomain = Xml.getElementValue(doc, "VerifyModule>WinAd>domain");
			String s_AdBaseDn = Xml.getElementValue(doc, "VerifyModule>WinAd>basedn");
			// Missing settings are normalised to "" so that the map never holds null for these
			// four keys.
			if (s_AdIp == null || s_AdIp.length() == 0) s_AdIp = "";
			if (s_AdPort == null || s_AdPort.length() == 0) s_AdPort = "";
			if (s_AdDomain == null || s_AdDomain.length() == 0) s_AdDomain = "";
			if (s_AdBaseDn == null || s_AdBaseDn.length() == 0) s_AdBaseDn = "";
			VerifyParameters.Login_AdParamData.put(VerifyParameters.AdIp, s_AdIp);
			VerifyParameters.Login_AdParamData.put(VerifyParameters.AdPort, s_AdPort);
			VerifyParameters.Login_AdParamData.put(VerifyParameters.AdDomain, s_AdDomain);
			VerifyParameters.Login_AdParamData.put(VerifyParameters.AdBaseDn, s_AdBaseDn);
		} catch (Exception e) {
			throw e;
		}
	}

	private String loginSystem(String s_LoginName, String s_PassWord, 
			String s_MacAddress, HttpServletRequest request, HttpServletResponse response) throws Exception {
		return dao.loginSystem(s_LoginName, s_PassWord, s_MacAddress, request, response);
	}
	
	private boolean modifyPassword(String s_loginName, String s_newPassword) throws Exception {
		return dao.modifyPassword(s_loginName, s_newPassword);
	}
	
	private String getPassword(String s_loginName) throws Exception {
		return dao.getPassword(s_loginName);
	}
	
	
	/**
	 * Reads the login name from the first request parameter and acts only when the call's Boolean
	 * return value is true. Any exception, including a failed cast, is logged and not rethrown.
	 */
	public void ResponseCheck_createUser(BridgeRequest request, BridgeResponse response) throws Exception  {
		if(request==null || response==null) return;
		try {
			String s_LoginName = (String)request.getParameter(0);
			boolean bIsOk = (Boolean)response.getReturnValue();
			if(!bIsOk) return;
			VerifyResponseCheck.ResponseCheck_createUser(s_LoginName);
		} catch(Exception e) {
			Log.v_error(e);
		}
	}
	
	/**
	 * Works the same way as ResponseCheck_createUser, but for deleted users.
	 */
	public void ResponseCheck_deleteUser(BridgeRequest request, BridgeResponse response) throws Exception  {
		if(request==null || response==null) return;
		try {
			String s_LoginName = (String)request.getParameter(0); 
			boolean bIsOk = (Boolean)response.getReturnValue();
			if(!bIsOk) return;
			VerifyResponseCheck.ResponseCheck_deleteUser(s_LoginName);
		} catch(Exception e) {
			Log.v_error(e);
		}
	}
	
		

}
