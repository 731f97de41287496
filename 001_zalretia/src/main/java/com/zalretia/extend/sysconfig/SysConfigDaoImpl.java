/*
 * Stores each member's module list in table v_sysconfig and reads it back, sending every SQL
 * statement through Bridge.Link to DBModule by operation name. Every method catches its own
 * exceptions, logs them and returns a fallback (null, 0 or false), so callers get no exception and
 * must check the result instead. Values are bound as ? parameters; only the order-by clause is
 * concatenated, after a pattern check. getModuleByMember lowercases its argument before querying
 * and answers admin with SysConfigParameters.ManagerList without reading the table.
 */
package com.zalretia.extend.sysconfig;

import com.zalretia.bridge.Bridge;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

import java.util.ArrayList;

public class SysConfigDaoImpl implements SysConfigDao 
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
	public String[][] getSysConfigArray(int offset ,int limit,String s_OrderName,String s_OrderType)throws Exception
	{
	   try
	   {
	      // The leading and trailing spaces let the optional order-by clause be appended directly.
	      StringBuffer sql = new StringBuffer(" select s_member,s_module from v_sysconfig ");
	      // 排序字段与方向直接拼入SQL，只接受标识符和 asc/desc
	      if(null != s_OrderName && s_OrderName.length() > 0 && s_OrderName.matches("\\w+")
	    		  && (null == s_OrderType || s_OrderType.matches("(?i)(asc|desc)?")))
	      {
	    	  // The clause is added only when the name is one or more word characters and the type
	    	  // is empty, asc or desc in any case; otherwise it is dropped and rows come back
	    	  // unordered instead of failing. For example "s_member" with "DESC" appends " order
	    	  // by s_member DESC", while "s_member;x" appends nothing.
	    	  sql.append(" order by " + s_OrderName  + " " + (null == s_OrderType ? "" : s_OrderType));
	      }
	      // getQueryLimitResult takes the SQL, its parameter array, the offset and the row limit,
	      // and returns one String[] per row.
	      @SuppressWarnings("unchecked")
	      ArrayList<String[]> result = (ArrayList<String[]>)Bridge.Link("DBModule" , 
	    		  "getQueryLimitResult", 
	    		  new Object[]{sql.toString() , new Object[] {}, offset, limit });
	      String[][] resultArray     = StringUtils.getStringsFromArrayList(result, 3);
	      if(null != resultArray || resultArray.length != 0)
	      {
	    	  return resultArray;
	      }
	   } 
	   catch(Exception e)
	   {
		   Log.v_error(e);
	   }
	   // Reached when the query throws; the error is already logged, so the caller sees only null.
	   return (String[][])null;
	}
	
	/**
	 * 获取数据总数
	 * @return
	 * @throws Exception
	 */
	public int getSysConfigNum()throws Exception
	{
	   try
	   {
		  // s_id is the primary key, so this counts every row.
		  String sql = "select count(s_id) from v_sysconfig" ;
		  @SuppressWarnings("unchecked")
		  ArrayList<String[]> result = null;
		  result = (ArrayList<String[]>)Bridge.Link("DBModule" , 
				  "getQueryResult" , 
				  new Object[]{sql , new Object[] {}});
		  String[][] resultArray     = StringUtils.getStringsFromArrayList(result,1);
	      // The count comes back as one row with one text column. Any failure, including text that
	      // does not parse as an int, falls into the catch and yields 0, the same as an empty
	      // table.
	      return Integer.parseInt(resultArray[0][0]); 
	   } 
	   catch(Exception e)
	   {
		   Log.v_error(e);
		   return 0;
	   }
	}

	/**
	 * 添加用户信息模块
	 * @param s_member
	 * @param s_module
	 * @return
	 * @throws Exception
	 */
	public boolean isInsert(String s_member, String s_module)
			throws Exception 
	{
		if(null == s_member || s_member.length() == 0){return false;}
		if(null == s_module || s_module.length() == 0){return false;}
		try
		{
		   // The primary key is a fresh random id, so nothing here stops a second row for the same
		   // member; isExist lets a caller check first.
		   String s_id = StringUtils.getRandomId();
		   String sql = " insert into v_sysconfig(s_id,s_member,s_module) values(?,?,?)";
		   Bridge.Link("DBModule", "doExecute", new Object[]{sql,new Object[] {s_id, s_member, s_module}});
		   // True only means doExecute did not throw; it says nothing about how many rows were
		   // written.
		   return true;
		}
		catch(Exception e)
		{
			Log.v_error(e);
			return false;
		}
	}

	/**
	 * 删除用户信息
	 * @param s_member
	 * @return
	 * @throws Exception
	 */
	public boolean isDelete(String s_member) throws Exception 
	{
		if(null == s_member || s_member.length() == 0){return false;}
		try
		{
		   // Removes every row for the member, however many exist.
		   String sql = " delete from v_sysconfig where s_member = ?";
		   Bridge.Link("DBModule", "doExecute", new Object[]{ sql ,new Object[] {s_member} });
		   return true;
		}
		catch(Exception e)
		{
			Log.v_error(e);
			return false;
		}
	}

	/**
	 * 更新用户信息模块数据
	 * @param s_member
	 * @param s_module
	 * @return
	 * @throws Exception
	 */
	public boolean isUpdate(String s_member, String s_module)throws Exception 
	{
		if(null == s_member || s_member.length() == 0){return false;}
		if(null == s_module || s_module.length() == 0){return false;}
		try
		{
		   String sql = " update v_sysconfig set s_module = ? where s_member = ?";
		   // The parameter order follows the placeholders: module first, then member.
		   Bridge.Link("DBModule", "doExecute", new Object[]{ sql ,new Object[] {s_module, s_member} });
		   return true;
		}
		catch(Exception e)
		{
			Log.v_error(e);
			return false;
		}
	}

	/**
	 * 根据用户名判断记录是否存在
	 * @param s_member
	 * @return
	 * @throws Exception
	 */
	public boolean isExist(String s_member) throws Exception 
	{
		if(null == s_member || s_member.length() == 0){return false;}
		try
		{
		   String sql = " select count(s_id) from v_sysconfig where s_member = ?";
		   @SuppressWarnings("unchecked")
		   ArrayList<String[]> result = (ArrayList<String[]>)Bridge.Link("DBModule", "getQueryResult" , 
				      new Object[]{sql , new Object[] {s_member}});
		   String[][] tmpResult = StringUtils.getStringsFromArrayList(result, 1);
		   // A count of zero or less means no row; a failure inside the try also ends in false
		   // below.
		   if(StringUtils.toInt(tmpResult[0][0]) <= 0)
		   {
			   return false;
		   }
		   else
		   {
			   return true;
		   }
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		return false;
	}

	/**
	 * 根据用户名获取 模块
	 * @param s_member
	 * @return
	 * @throws Exception
	 */
	public String getModuleByMember(String s_member) throws Exception 
	{
		// Null and empty become "", so the lowercasing below cannot throw and the query runs with
		// an empty name.
		if(null == s_member || s_member.length() == 0){s_member = "";}
		s_member = s_member.toLowerCase();
		// Admin, in any case, gets the full module list; the table is not consulted for it.
		if(s_member.equalsIgnoreCase("admin"))
		{
			return SysConfigParameters.ManagerList ;
		} 
		try
		{
		   String sql = " select s_module from v_sysconfig where s_member = ?";
		   @SuppressWarnings("unchecked")
		   ArrayList<String[]> result = (ArrayList<String[]>)Bridge.Link("DBModule", "getQueryResult" , 
				      new Object[]{sql , new Object[] {s_member}});
		   // With no row the method returns null; with several rows only the first row's module is
		   // returned.
		   if(null != result && result.size() > 0)
		   {
		      String[][] tmpResult = StringUtils.getStringsFromArrayList(result, 1);
			  return (tmpResult[0][0]);
		   }
		}
		catch(Exception e)
		{
			Log.v_error(e);
		}
		return null;
	}

}
