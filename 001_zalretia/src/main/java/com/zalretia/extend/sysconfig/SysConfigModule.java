package com.zalretia.extend.sysconfig;

import com.zalretia.bridge.BaseModule;
import com.zalretia.util.Log;

/**
 * Module wrapper. The static dao is built by reflection from SysConfigDaoImpl's class name.
 */
public class SysConfigModule extends BaseModule
{
	private static final String ModuleId = "SysConfigModule" ;
	private static String SYSCONFIGCLASSNAME = SysConfigDaoImpl.class.getName(); 
	public static SysConfigDao dao = null ;
	
	static
	{
		try
		{
		   // If construction fails, the error is only logged and dao stays null, so every delegate
		   // below would throw NullPointerException.
		   dao = (SysConfigDao)Class.forName(SYSCONFIGCLASSNAME).newInstance();
		}
		catch(Exception e)
		{
			Log.v_error(e);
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
		// This reports the same setup class that init runs.
		return SysConfigScript.class.getName() ;
	}

	@Override
	public void init() throws Exception 
	{
	   try
	   {
		  // Creates v_sysconfig when it is absent. Exceptions escaping setup are rethrown, so init
		  // fails with them.
		  new SysConfigScript().doSetup();
	   }
	   catch(Exception e)
	   {
		   throw e;
	   }
	}
	
	/**
	 * 分页获取用户模块配置列表
	 * @param offset
	 * @param limit
	 * @param s_OrderName
	 * @param s_OrderType
	 * @return
	 * @throws Exception
	 */
	private String[][] getSysConfigArray(int offset ,int limit ,String s_OrderName,String s_OrderType )throws Exception
	{
		return dao.getSysConfigArray(offset, limit , s_OrderName , s_OrderType);
	}
	
	/**
	 * 获取数据总数
	 * @return
	 * @throws Exception
	 */
	private int getSysConfigNum()throws Exception
	{
		return dao.getSysConfigNum();
	}
	
	/**
	 * 添加用户信息模块
	 * @param s_member
	 * @param s_module
	 * @return
	 * @throws Exception
	 */
	private boolean isInsert(String s_member,String s_module)throws Exception
	{
		return dao.isInsert(s_member, s_module);
	}
	
	/**
	 * 删除用户信息
	 * @param s_member
	 * @return
	 * @throws Exception
	 */
	private boolean isDelete(String s_member) throws Exception
	{
		return dao.isDelete(s_member);
	}
	
	/** 
	 * 更新用户信息模块数据
	 * @param s_member
	 * @param s_module
	 * @return
	 * @throws Exception
	 */
	private boolean isUpdate(String s_member,String s_module) throws Exception
	{
		return dao.isUpdate(s_member, s_module);
	}
	
	/**
	 * 根据用户名判断记录是否存在
	 * @param s_member
	 * @return
	 * @throws Exception
	 */
	private boolean isExist(String s_member) throws Exception
	{
		return dao.isExist(s_member);
	}
	
	/**
	 * 根据用户名获取 模块
	 * @param s_member
	 * @return
	 * @throws Exception
	 */
	private String getModuleByMember(String s_member) throws Exception
	{
		return dao.getModuleByMember(s_member);
	}
	
}
