package com.zalretia.core.session;

import com.zalretia.bridge.Bridge;
import com.zalretia.util.Log;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 会话操作接口实现类
 */
class SessionDaoImpl implements SessionDao {

	public SessionDaoImpl(){}
	public String SessionDestroy(HttpServletRequest request,
			HttpServletResponse response,HttpSession session,
			String s_LoginName) throws Exception{
		try {
			if(session!=null){
				// Remove the attribute before invalidate(), because once a session is invalidated
				// its attribute calls throw IllegalStateException.
				session.removeAttribute("s_LoginName");
				// 销毁会话
				session.invalidate();
				//移除Bridge桥梁中的用户信息
				Bridge.removeBridgeUser();
			}
			// The destroy event is logged even without a session. The IP stays empty when no
			// request is given.
			String ip = "";
			if (request != null) {
				ip = request.getRemoteAddr();
			}
			Log.v_info("销毁会话", s_LoginName, ip);
			// The login log's check runs after the request has ended and can no longer read it:
			// it takes the address from this call's return value.
			return ip;
		} catch (Exception e) {
			throw e;
		}			
	}

	public String SessionRegedit(HttpServletRequest request,
			HttpServletResponse reponse, String s_LoginName) throws Exception{
		try {
			HttpSession session=request.getSession();
			String ip = "";			
			session.setAttribute("s_LoginName",s_LoginName);
			//加入Bridge桩中
			Bridge.setBridgeUser(s_LoginName);
			
			if(request!=null){
				ip = request.getRemoteAddr();
			}
			Log.v_info("注册会话", s_LoginName, ip);
			return ip;
		} catch (Exception e) {
			throw e;
		}		
	}

}
