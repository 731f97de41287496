/*
 * Exposes session registration and destruction as a bridge module with a fixed module id,
 * forwarding both operations to one shared SessionDao held in a static field. That instance is
 * created once, when the class loads, by reflectively instantiating SessionDaoImpl through its
 * class name.
 */
package com.zalretia.core.session;

import com.zalretia.bridge.BaseModule;
import com.zalretia.util.Log;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 会话操作模块
 */
public class SessionModule extends BaseModule {
	public SessionModule(){}
	
	private final static String MODULEID = "SessionModule";
	private static SessionDao dao = null;
	//加载会话操作实现类
	private static String SESSIONDAOIMPLCLASSNAME = SessionDaoImpl.class
			.getName();
	static {
		// If reflective creation fails, the error is only logged and dao keeps its null value.
		try {
			dao = (SessionDao) (Class.forName(SESSIONDAOIMPLCLASSNAME)
					.newInstance());
		} catch (Exception e) {
			Log.v_error(e);
		}
	}	
	
	public void init() throws Exception {
		
	}

	public String getModuleId() {
	
		return MODULEID;
	}

	/**
	 * This module reports no setup class.
	 */
	public String getModuleSetupClass() {
		
		return null;
	}
	/** 会话注册 */
	private String SessionRegedit(HttpServletRequest request,HttpServletResponse response,
			String s_LoginName) throws Exception {
		return dao.SessionRegedit(request,response, s_LoginName);
	}
	/** 会话注销 */
	private String SessionDestroy(HttpServletRequest request,
			HttpServletResponse response, HttpSession session,String s_LoginName) throws Exception {
		return dao.SessionDestroy(request,response,session, s_LoginName);
	}

}
