package com.zalretia.extend.sysconfig;

/**
 * Data access for which modules each member may use, stored in v_sysconfig as one module string
 * per member.
 */
public interface SysConfigDao 
{

	/**
	 * 分页获取用户模块配置列表
	 * @param offset
	 * @param limit
	 * @param s_OrderName
	 * @param s_OrderType
	 * @return
	 * @throws Exception
	 */
	String[][] getSysConfigArray(int offset ,int limit ,String s_OrderName,String s_OrderType)throws Exception ;
	
	/**
	 * 获取数据总数
	 * @return
	 * @throws Exception
	 */
	int getSysConfigNum()throws Exception ;
	
	/**
	 * 添加用户信息模块
	 * @param s_member
	 * @param s_module
	 * @return
	 * @throws Exception
	 */
	boolean isInsert(String s_member, String s_module)throws Exception ;
	
	/**
	 * 删除用户信息
	 * @param s_member
	 * @return
	 * @throws Exception
	 */
	boolean isDelete(String s_member ) throws Exception ;
	
	/**
	 * 更新用户信息模块数据
	 * @param s_member
	 * @param s_module
	 * @return
	 * @throws Exception
	 */
	boolean isUpdate(String s_member,String s_module)throws Exception ;
	
	/**
	 * Tells whether at least one v_sysconfig row exists for the member.
	 */
	boolean isExist(String s_member)throws Exception ;
	
	/**
	 * 根据用户名获取 模块
	 * @param s_member
	 * @return
	 * @throws Exception
	 */
	String getModuleByMember(String s_member)throws Exception ;
}
