package com.zalretia.core.session;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 会话操作接口
 */
interface SessionDao {
	/** 会话注册，返回请求的来源地址 */
	public String SessionRegedit(HttpServletRequest request,HttpServletResponse response,
			String s_LoginName) throws Exception;
	/** 会话注销，返回请求的来源地址 */
	public String SessionDestroy(HttpServletRequest request,
			HttpServletResponse response,HttpSession session,String s_LoginName) throws Exception;
}
