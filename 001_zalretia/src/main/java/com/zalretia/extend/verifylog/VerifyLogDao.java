package com.zalretia.extend.verifylog;

/**
 * Package-private data access for login and logout records in v_verify_log.
 */
interface VerifyLogDao 
{
	/**
	 * 添加用户登录日志信息
	 * @param s_loginName
	 * @param s_loginType
	 * @param d_loginTime
	 * @param s_Ip
	 * @return
	 * @throws Exception
	 */
	boolean addVerifyLog(String s_loginName,String s_loginType ,String d_loginTime ,String s_Ip)throws Exception ;
	
	/**
	 * 清除日志信息
	 * @param d_startTimne
	 * @param d_endTime
	 * @return
	 * @throws Exception
	 */
	boolean clearVerifyLog(String d_startTimne,String d_endTime) throws Exception;
	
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
	String[][] seachVerifyLog(String s_loginName,String s_loginType ,String s_startTime ,String s_endTime,String s_OrderName,String s_OrderType,int offset,int pagecount) throws Exception;
	
	/**
	 * 删除日志信息
	 * @param s_logId
	 * @return
	 * @throws Exception
	 */
	boolean deleteVerifyLog(String s_logId) throws Exception;
	
	/**
	 * 获取指定用户 最后一次登录时间
	 * @param s_loginName
	 * @return
	 * @throws Exception
	 */
	String getLastLoginTime(String s_loginName) throws Exception;
}
