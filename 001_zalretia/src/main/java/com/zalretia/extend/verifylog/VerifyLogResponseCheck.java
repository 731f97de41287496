/*
 * Records login and logout events by writing a row through a new VerifyLogDaoImpl, with type
 * VLParameters.LOGIN or LOGOUT and the current time from Dates.getTime. Failures are logged and do
 * not reach the caller.
 */
package com.zalretia.extend.verifylog;

import com.zalretia.util.Dates;
import com.zalretia.util.Log;

class VerifyLogResponseCheck
{
	/**
	 * 用户登录
	 * @param s_loginName
	 * @param Ip
	 * @throws Exception
	 */
	public static void ResponseCheck_SessionRegedit(String s_loginName,String Ip) throws Exception
	{
	    try
		{
		   String s_loginType = VLParameters.LOGIN ;
		   String d_loginTime = Dates.getTime();
		   // addVerifyLog returns false without writing when the name is null or empty; that
		   // result is ignored here.
		   new  VerifyLogDaoImpl().addVerifyLog(s_loginName, s_loginType, d_loginTime , Ip);
		} 
		catch(Exception e)
		{
			Log.v_error(e);
		}
	}  
	
	/**
	 * 退出系统
	 * @param s_loginName
	 * @param Ip
	 * @throws Exception
	 */
	public static void ResponseCheck_SessionDestroy(String s_loginName,String Ip) throws Exception
	{
	    try
		{
		   String s_loginType = VLParameters.LOGOUT ;
		   String d_loginTime = Dates.getTime();
		   new  VerifyLogDaoImpl().addVerifyLog(s_loginName, s_loginType, d_loginTime , Ip);
		} 
		catch(Exception e)
		{
			Log.v_error(e);
		}
	}
}
