/*
 * Writes and queries login and logout records in table v_verify_log through Bridge.Link calls to
 * DBModule. Each record gets two fresh random ids: s_id as the primary key and s_logid, the id
 * that deleteVerifyLog takes and that query results return first. Date filters in clearVerifyLog
 * and seachVerifyLog compare the first ten characters of d_logintime, its date part, with the
 * given strings as text, so bounds must use the same date layout. Every method catches its
 * failures and turns them into false or null.
 */
package com.zalretia.extend.verifylog;

import com.zalretia.bridge.Bridge;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

import java.util.ArrayList;

class VerifyLogDaoImpl implements VerifyLogDao
{

	/**
	 * An always-true condition, so each optional filter can append " and ..." without tracking
	 * whether it is the first.
	 */
	final public static String SQLWHERE = " where 1 = 1 ";
	/**
	 * 添加日志信息信息
	 * @param s_loginName
	 * @param s_loginType
	 * @param d_loginTime
	 * @param s_Ip
	 * @return
	 * @throws Exception
	 */
	public boolean addVerifyLog(String s_loginName, String s_loginType,
			String d_loginTime, String s_Ip) throws Exception 
	{
	   // Name, type and time are required; the IP is passed through without a check here.
	   if(null == s_loginName || s_loginName.length() == 0){return false;}
	   if(null == s_loginType || s_loginType.length() == 0){return false;}
	   if(null == d_loginTime || d_loginTime.length() == 0){return false;}
	   
	   try
	   {
	      String  sql = "insert into v_verify_log(s_id , s_logid , s_loginname , s_logintype , d_logintime , s_ip) values(? ,? ,? ,? ,? , ?)";
	      String  s_Id = StringUtils.getRandomId();
	      String  s_logId = StringUtils.getRandomId();
	      Bridge.Link("DBModule", 
	   		   "doExecute" , 
	   		   new Object[]{sql , new Object[] {s_Id, s_logId ,s_loginName, s_loginType, d_loginTime,  s_Ip }});
	      // True only means doExecute did not throw.
	      return true;
	   }
	   catch(Exception e)
	   {
		 Log.v_error(e);
	   }
	   return false;
	}

	/**
	 * 清除用户日志信息
	 * @param d_startTime
	 * @param d_endTime
	 * @return
	 * @throws Exception
	 */
	public boolean clearVerifyLog(String d_startTime, String d_endTime)
			throws Exception 
	{
       // Null and empty bounds are treated alike, as "no bound".
       if(null == d_startTime || d_startTime.length() == 0 ){d_startTime = "";}
       if(null == d_endTime || d_endTime.length() == 0 ){d_endTime = "";}
	   try
	   {
		   
		   String sql = "";
		   // The branch is chosen by which bounds are present: start only deletes rows on or after
		   // it, end only deletes rows on or before it, both deletes the inclusive range, and
		   // neither deletes nothing yet still returns true.
		   if(d_startTime.length() > 0 && d_endTime.length() == 0)
		   {
			  sql  = "delete from v_verify_log where substring(d_logintime,1,10) >= ?"; 
		      Bridge.Link("DBModule", "doExecute" , 
				   new Object[]{sql , new Object[] {d_startTime}});
		   }
		   else if(d_startTime.length() == 0 && d_endTime.length() > 0)
		   {
			  sql  = "delete from v_verify_log where substring(d_logintime,1,10) <= ?";
		      Bridge.Link("DBModule", "doExecute" , 
					   new Object[]{sql , new Object[] {d_endTime}});
		   }
		   else if(d_startTime.length() > 0 && d_endTime.length() > 0)
		   {
			  // Both ends are inclusive, so equal start and end bounds delete exactly that one
			  // day.
			  sql  = "delete from v_verify_log where substring(d_logintime,1,10) >= ?  and substring(d_logintime,1,10) <= ?";
		      Bridge.Link("DBModule", "doExecute" , 
					   new Object[]{sql , new Object[] {d_startTime,d_endTime}});   
		   } 
		  
	      return true;
	   }
	   catch(Exception e)
	   {
		 Log.v_error(e);
	   }
	   return false;
	}

	/**
	 * 查询用户日志信息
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
	public String[][] seachVerifyLog(String s_loginName, String s_loginType,
			String s_startTime, String s_endTime,String s_OrderName,String s_OrderType,int offset,int pagecount) throws Exception 
    {
       // With all four filters empty the method returns null without querying, so it never lists
       // the whole table; ordering and paging arguments alone do not count as filters.
       if((null == s_loginName || s_loginName.length() == 0) && 
          (null == s_loginType || s_loginType.length() == 0) &&
       	  (null == s_startTime || s_startTime.length() == 0) &&
       	  (null == s_endTime || s_endTime.length() == 0)){return (String[][])null;}
       try
       {
    	  String sql = "select s_logid , s_loginname , s_logintype , d_logintime , s_ip from v_verify_log";
    	  StringBuffer SqlLimit = new StringBuffer(sql + SQLWHERE);
    	  ArrayList<Object> params = new ArrayList<Object>();
    	  @SuppressWarnings("unchecked")
    	  ArrayList<String[]> result = null ;
    	  if(s_loginName != null && s_loginName.length() > 0)
    	  {
    		  SqlLimit.append(" and s_loginname =  ? " );
    		  params.add(s_loginName);
    	  }
    	  if(s_loginType != null && s_loginType.length() > 0)
    	  {
    		  SqlLimit.append(" and s_logintype =  ? " );
    		  params.add(s_loginType);
    	  } 
    	  // The date range is applied only when both bounds are given; a single bound is ignored,
    	  // although it still lets the search past the empty-filter check above.
    	  if(s_startTime != null && s_startTime.length() > 0 &&
    		 s_endTime != null && s_endTime.length() > 0)
    	  {
    		  SqlLimit.append(" and substring(d_logintime,1,10) >=  ? and substring(d_logintime,1,10) <= ? " );
    		  params.add(s_startTime);
    		  params.add(s_endTime);
    	  } 
    	  // 排序字段与方向直接拼入SQL，只接受标识符和 asc/desc
    	  if(null != s_OrderName && s_OrderName.length() > 0 && s_OrderName.matches("\\w+")
    			  && (null == s_OrderType || s_OrderType.matches("(?i)(asc|desc)?")))
    	  {
    		  // Uses the same guard as the other DAO: one or more word characters for the name,
    		  // and an empty, asc or desc type in any case; anything else drops the ordering.
    		  SqlLimit.append(" order by " + s_OrderName  + " " + (null == s_OrderType ? "" : s_OrderType));
    	  }
    	  // Offset 0 with pagecount 0 means unpaged. Any other pair is paged, for example offset
    	  // 20 with pagecount 10.
    	  if(offset == 0 && pagecount == 0)
    	  {
    	     result = (ArrayList<String[]>)Bridge.Link("DBModule" ,   "getQueryResult" ,
     				new Object[]{SqlLimit.toString() , params.toArray()});
    	  }
    	  else
    	  {
    	     result = (ArrayList<String[]>)Bridge.Link("DBModule" ,  "getQueryLimitResult",
       				new Object[]{SqlLimit.toString() , params.toArray() , offset, pagecount });
    	  } 
    	  // No rows yields null rather than an empty array.
    	  if(result != null && result.size() > 0)
    	  {
    		  // The five columns are s_logid, s_loginname, s_logintype, d_logintime and s_ip, in
    		  // select order.
    		  return StringUtils.getStringsFromArrayList( result ,5);
    	  }
       }
       catch(Exception e)
       {
    	  Log.v_error(e);
       }
       return (String[][])null;	
	}

	/**
	 * 删除用户日志信息
	 * @param s_logId
	 * @return
	 * @throws Exception
	 */
	public boolean deleteVerifyLog(String s_logId) throws Exception 
	{
       if(null == s_logId || s_logId.length() == 0){return false;}
       try
       {
    	  String sql  = "delete from v_verify_log where s_logid = ?";
    	  Bridge.Link("DBModule", "doExecute" , 
					   new Object[]{sql , new Object[] {s_logId}});
    	  return true;
       }
       catch(Exception e)
       {
    	  Log.v_error(e);
       }
	   return false;
	}

	/**
	 * 获取最后一次登陆信息
	 * @param s_loginName
	 * @return
	 * @throws Exception
	 */
	public String getLastLoginTime(String s_loginName) throws Exception 
	{
       if(null == s_loginName || s_loginName.length() == 0){return null;}
	   try
       {
    	  // Sorting newest first with limit 1 returns only the latest time, of either login or
    	  // logout type.
    	  String sql = "select d_logintime from v_verify_log where s_loginname=? order by d_logintime desc limit 1";
    	  @SuppressWarnings("unchecked")
    	  ArrayList<String[]> Result = (ArrayList<String[]>)Bridge.Link("DBModule" ,   "getQueryResult" ,
     				 new Object[]{sql , new Object[] {s_loginName}});
    	  if(Result != null && Result.size() > 0)
    	  {
    		  String[][] Results  = StringUtils.getStringsFromArrayList( Result ,1); 
    		  if(null != Results && Results.length > 0)
    		  {
    			  return Results[0][0];  
    		  }
    	  }
       }
       catch(Exception e)
       {
    	  // Errors here are not logged and give null, the same result as a user with no records.
    	  return null; 
       }
	   return null;
	}
	

}
