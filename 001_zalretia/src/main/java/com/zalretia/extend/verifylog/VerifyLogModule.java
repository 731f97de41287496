package com.zalretia.extend.verifylog;

import com.zalretia.bridge.BaseModule;
import com.zalretia.bridge.BridgeRequest;
import com.zalretia.bridge.BridgeResponse;
import com.zalretia.util.Log;


/**
 * Module that records session start and end through the ResponseCheck_ hooks.
 */
public class VerifyLogModule extends BaseModule
{
	private static final String ModuleId = "VerifyLogModule" ;
	private static String VERIFYLOGCLASSNAME = VerifyLogDaoImpl.class.getName();
	
	public static VerifyLogDao dao = null;
	       
    static
    {
    	try
    	{
    		// On failure the error is logged and dao stays null, so the private
    		// delegates would throw NullPointerException. The hooks below do not use dao.
    		dao = (VerifyLogDao)Class.forName(VERIFYLOGCLASSNAME).newInstance();
    	}
    	catch(Exception ex)
    	{
    		Log.v_error(ex);
    	}
    	
    }
	
	
	
	@Override
	public String getModuleId() 
	{ 
		return ModuleId;
	}

	@Override
	public String getModuleSetupClass() 
	{
		// No setup class is reported; init runs VerifyLogScript directly instead.
		return null;
	}

	@Override
	public void init() throws Exception 
	{
	   try
	   {
		  // Exceptions escaping setup are rethrown, so init fails with them.
		  new VerifyLogScript().doSetup();
	   }
	   catch(Exception e)
	   {
		   throw e;
	   }
		
	}
	
	/**
	 * 添加用户登录日志信息
	 * @param s_loginName
	 * @param s_loginType
	 * @param d_loginTime
	 * @param s_Ip
	 * @return
	 * @throws Exception
	 */
	private boolean addVerifyLog(String s_loginName,String s_loginType ,String d_loginTime ,String s_Ip)throws Exception 
	{
		return dao.addVerifyLog(s_loginName, s_loginType, d_loginTime, s_Ip);
	} 
	
	/**
	 * 清除日志信息
	 * @param d_startTimne
	 * @param d_endTime
	 * @return
	 * @throws Exception
	 */
	private boolean clearVerifyLog(String d_startTimne, String d_endTime) throws Exception
	{
		return dao.clearVerifyLog(d_startTimne, d_endTime);
	}
	
	/**
	 * 高级查询
	 * @param s_loginName
	 * @param s_loginType
	 * @param s_startTime
	 * @param s_endTime
	 * @param s_OrderName
	 * @param s_OrderType
	 * @param offset
	 * @param pagecount
	 * @return
	 * @throws Exception
	 */
	private String[][] seachVerifyLog(String s_loginName, String s_loginType ,String s_startTime ,String s_endTime,String s_OrderName,String s_OrderType,int offset,int pagecount) throws Exception
	{
		return dao.seachVerifyLog(s_loginName, s_loginType, s_startTime, s_endTime,s_OrderName,s_OrderType, offset, pagecount);
	}
	
	/**
	 * 删除日志信息
	 * @param s_logId
	 * @return
	 * @throws Exception
	 */
	private boolean deleteVerifyLog(String s_logId) throws Exception
	{
		return dao.deleteVerifyLog(s_logId);
	}
	
	/**
	 * 获取指定用户 最后一次登录时间
	 * @param s_loginName
	 * @return
	 * @throws Exception
	 */
	private String getLastLoginTime(String s_loginName) throws Exception
	{
		return dao.getLastLoginTime(s_loginName);
	}
	
	/**
	 * 注册时记录信息
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void ResponseCheck_SessionRegedit(BridgeRequest request,  BridgeResponse response)  throws Exception
	{ 
		// Both must be non-null, even though response is never read.
		if(request == null || response == null)
		{
			return ;
		}
	    try
		{
		   // This runs after the request has ended, so the address SessionModule read from the
		   // request (the immediate peer, a proxy's address when a proxy sits in front) and
		   // returned is used.
		   // At registration the login name is read from parameter 2.
		   String s_loginName = (String)request.getParameter(2);
		   String Ip         = (String) response.getReturnValue() ; 
		   VerifyLogResponseCheck.ResponseCheck_SessionRegedit(s_loginName, Ip);
		   
		} 
		catch(Exception e)
		{
			Log.v_error(e);
		}
	}
	
	/**
	 * 注销时记录信息
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void ResponseCheck_SessionDestroy(BridgeRequest request,  BridgeResponse response)  throws Exception
	{ 
		if(request == null || response == null)
		{
			return ;
		}
	    try
		{
		   // At destroy the login name is read from parameter 3, not 2.
		   String s_loginName = (String)request.getParameter(3);
		   String Ip         = (String) response.getReturnValue() ; 
		   VerifyLogResponseCheck.ResponseCheck_SessionDestroy(s_loginName, Ip);
		} 
		catch(Exception e)
		{
			Log.v_error(e);
		}
	}
	
}
