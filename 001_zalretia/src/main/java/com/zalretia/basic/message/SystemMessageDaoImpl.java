/*
 * Stores, lists, counts and flags per-user messages in the v_system_message table, sending every
 * SQL statement through Bridge.Link to DBModule's doExecute, getQueryResult or getQueryLimitResult
 * with bound parameters. Sending inserts a row numbered by getSystemLastOrderNum and may then
 * email the addressee found through UserModule. The list methods share one shape: the sort column
 * and direction pass through orderColumn and orderDirection, offset and limit pick a full or paged
 * query, and rows come back as an eight-column String[][] or null. On blank input or a caught,
 * logged exception, counts return 0, updates return false and lookups return null.
 */
package com.zalretia.basic.message;

import com.zalretia.basic.emailconfig.EmailConfig;
import com.zalretia.bridge.Bridge;
import com.zalretia.system.Language;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

import java.util.ArrayList;

/**
 * Package-private implementation of SystemMessageDao; it holds no instance state, so each call
 * builds its own SQL and result.
 */
class SystemMessageDaoImpl implements SystemMessageDao{
	//查询语句
	public static final String SQLWHERE = " where 1 = 1 ";

	/**
	 * 排序字段只接受列名
	 */
	private static String orderColumn(String s_OrderName){
		// The sort column is concatenated into the SQL text, so only a bare identifier, optionally
		// dotted, passes; for example "  d_sendtime " becomes "d_sendtime", while "d_sendtime
		// desc" or "1" yield null and the query is left unsorted.
		if(s_OrderName == null || !s_OrderName.trim().matches("[A-Za-z_][A-Za-z0-9_.]*"))
			return null;
		return s_OrderName.trim();
	}

	/**
	 * 排序类型只接受 asc 或 desc
	 */
	private static String orderDirection(String s_OrderType){
		// A null direction is treated as empty so the comparisons below need no null check.
		String type = (s_OrderType == null) ? "" : s_OrderType.trim();
		// The case-insensitive match keeps the caller's spelling, so " DESC " comes back as
		// "DESC"; anything else, such as "up", becomes an empty string and the database's default
		// direction applies.
		if(type.equalsIgnoreCase("asc") || type.equalsIgnoreCase("desc"))
			return type;
		return "";
	}

	/**
	 * 发送系统消息
	 * s_addressee 收件人　
	 * d_sendtime 发送时间	    
	 * s_msgtype 消息类型（暂时用模块名，暂定）
	 * s_msgtitle 消息标题
	 * s_msgcontent 消息内容
	 * i_readstatus 是否已读
	 * i_isreceive 是否已收
	 * i_order 发送序号
	 */
	public boolean sendSystemMessage(final String s_addressee, String d_sendtime,final String s_msgtype, final String s_msgtitle, final String s_msgcontent) throws Exception{
		// The addressee, type and title are required, and a missing one returns false before
		// anything is written; a blank send time is not an error.
		if(null == s_addressee || 0 == s_addressee.length())
			return false;		
		if(null == d_sendtime || 0 == d_sendtime.length())
			d_sendtime = null;
		if(null == s_msgtype || 0 == s_msgtype.length())
			return false;		
		if(null == s_msgtitle || 0 == s_msgtitle.length())
			return false;
		try{
			StringBuffer sqlScript = new StringBuffer();
			sqlScript.append("insert into v_system_message(s_id ,s_messageid , s_sender , s_addressee ,d_sendtime,");
			sqlScript.append(" s_msgtype , s_msgtitle , s_msgcontent , i_readstatus , i_isreceive  , i_order)");
			sqlScript.append(" values(? , ? , ? , ? , ? , ?  , ?  , ? , ? , ? , ?)");
			// The row id and the message id are drawn separately; the other methods look rows up
			// by s_messageid.
			String s_Id = StringUtils.getRandomId();
			String s_messageId = StringUtils.getRandomId();
			// The order number is read before the insert, as the current maximum plus one, so each
			// new message sorts after the existing ones for getNextMessage and getPreviousMessage.
			int i_ordre = getSystemLastOrderNum();
			// Sender is fixed to "System", and both read status and receive status start at 0; the
			// eleven values match the eleven placeholders in order.
			Bridge.Link("DBModule", "doExecute",new Object[]{sqlScript.toString(), new Object[] {s_Id, s_messageId, "System", s_addressee, d_sendtime , s_msgtype, s_msgtitle , s_msgcontent , 0 , 0 , i_ordre }} );
			
			//添加完成后发邮箱，如果配置为true
			String[][] userInfo = (String[][])Bridge.Link( "UserModule", "getUserInfo", new Object[] { s_addressee} );
							
			String mailaddress = "";
			if(userInfo!=null&&userInfo.length>0){
				// Column index 5 of the first user row is read as the mail address; a null entry
				// becomes empty, which suppresses the mail.
				mailaddress =(null==userInfo[0][5] ? "":userInfo[0][5]);
			}
			String isSendMail = new EmailConfig().getIsSendEmail();
			// Mail goes out only when an address was found and the email configuration value is
			// exactly the string "true".
			if(mailaddress!=null&&mailaddress.length()>0 && isSendMail.equals("true")){
				new EmailUtil();
				// The subject is the localized text for key v0000519, a colon and the message
				// title; the body is the message content.
				EmailUtil.sendMail(mailaddress, Language.getLng("v0000519") + ":" + s_msgtitle, s_msgcontent);
			}
			return true;
		}catch(Exception e){
			Log.v_error(e);
		    return false;
		}		
	}
	
	/**
	 * 删除系统消息
	 */
	public boolean deleteSystemMessage(String s_messageId) throws Exception{
		if(null == s_messageId || 0 == s_messageId.length())
			return false;		
		try{
			StringBuffer sqlScript = new StringBuffer();
			
			// Deletes by s_messageid, which is not the s_id primary value, so every row sharing
			// that message id is removed.
			sqlScript.append("delete from v_system_message where s_messageId = ?");
			
			Bridge.Link("DBModule", "doExecute",new Object[]{sqlScript.toString(), new Object[] {s_messageId}} );

			return true;
		}catch(Exception e){
			Log.v_error(e);
		    return false;
		}
	}
	

	/**
	 * 获取当前登陆人的系统消息
	 */
	public String[][] getSystemMessageByUser(String s_user, String s_OrderName,String s_OrderType, int offset, int limit) throws Exception{
		// Sort inputs are sanitized before the user check so the order by clause below can only
		// receive a validated column and an "asc", "desc" or empty direction.
		s_OrderName = orderColumn(s_OrderName);
		s_OrderType = orderDirection(s_OrderType);
		if(null == s_user || 0 == s_user.length())
			return (String[][])null;		
		try{
			StringBuffer sqlScript = new StringBuffer();
			
			ArrayList<String[]> result = null;
			sqlScript.append("select s_messageid , s_sender , d_sendtime , s_msgtype , s_msgtitle");
			sqlScript.append("  , s_msgcontent , i_readstatus  , i_isreceive from v_system_message where s_addressee = ?");
			
			// With no valid column the order by clause is omitted entirely and the direction is
			// ignored.
			if(s_OrderName != null && s_OrderName.length() > 0){
				sqlScript.append(" order by " + s_OrderName + " " + s_OrderType);
			}

			// Both offset and limit at zero means fetch everything; any other pair, including
			// offset 0 with limit 10, goes to the paged query with both values.
			if(offset == 0 && limit == 0){

				result = (ArrayList<String[]>)Bridge.Link("DBModule", "getQueryResult",new Object[]{sqlScript.toString(), new Object[] {s_user}} );	
			}else {
				result = (ArrayList<String[]>)Bridge.Link("DBModule", "getQueryLimitResult", new Object[]{sqlScript.toString(), new Object[] {s_user}, offset, limit} );

			}
			// An empty result is reported as null, not as a zero-length array, so callers must
			// check for null.
			if(result != null && result.size() > 0)
				return StringUtils.getStringsFromArrayList( result, 8 );
			else
				return (String[][])null;
		}catch(Exception e){
			Log.v_error(e);
		    return (String[][])null;
		}
	}
	/**
	 * 获取当前登陆人的所有未被读取的消息
	 */
	public String[][] getSystemNoReadMessageByUser(String s_user, String s_OrderName, String s_OrderType, int offset, int limit) throws Exception{
		s_OrderName = orderColumn(s_OrderName);
		s_OrderType = orderDirection(s_OrderType);
		if(null == s_user || 0 == s_user.length())
			return (String[][])null;		
		try{
			StringBuffer sqlScript = new StringBuffer();
			
			ArrayList<String[]> result = null;
			sqlScript.append("select s_messageid , s_sender , d_sendtime , s_msgtype , s_msgtitle");
			// Unread means i_readstatus 0; the value is bound as the string "0" here.
			sqlScript.append("  , s_msgcontent , i_readstatus  , i_isreceive from v_system_message where s_addressee = ? and i_readstatus = ?");
			
			if(s_OrderName != null && s_OrderName.length() > 0){
				sqlScript.append(" order by " + s_OrderName + " " + s_OrderType);
			}
				
			if(offset == 0 && limit == 0){

				result = (ArrayList<String[]>)Bridge.Link("DBModule", "getQueryResult",new Object[]{sqlScript.toString(), new Object[] {s_user, "0"}} );	
			}else {
				result = (ArrayList<String[]>)Bridge.Link("DBModule", "getQueryLimitResult", new Object[]{sqlScript.toString(), new Object[] {s_user, "0"}, offset, limit} );

			}
			
			if(result != null && result.size() > 0)
				return StringUtils.getStringsFromArrayList( result, 8 );
			else
				return (String[][])null;
		}catch(Exception e){
			Log.v_error(e);
		    return (String[][])null;
		}
	}
	
	/**
	 * 获取当前登陆人的系统消息总数
	 */
	public int getSystemMessageNum(String s_user) throws Exception{
		if(null == s_user || 0 == s_user.length())
			return 0;
		try{
			// Counts all messages for the addressee regardless of read or receive status.
			String userSql = " select count(s_sender) from v_system_message where s_addressee = ?";	


			ArrayList<String[]> result = (ArrayList<String[]>)(Bridge.Link("DBModule", "getQueryResult",new Object[]{userSql, new Object[]{s_user}} ));	
			if(null == result || result.size() <= 0)
				return 0;
      		String[][] tmpResult = StringUtils.getStringsFromArrayList( result, 1 );			
			
			if(tmpResult == null || tmpResult.length <= 0)
				return 0;
	
			// The single count cell is parsed with StringUtils.toInt, so the result is the number
			// of rows found for this addressee.
			return StringUtils.toInt(tmpResult[0][0]);
		}catch(Exception e){
			Log.v_error(e);
		    return 0;
        }
	}	
	
	/**
	 * 修改系统消息为已读
	 */
	public boolean modifySystemMessageStatus(String s_messageId) throws Exception{
		if(null == s_messageId || 0 == s_messageId.length())
			return false;		
		try{
			StringBuffer sqlScript = new StringBuffer();
			
			// Read status 1 is set by message id; modifySystemMessageReceive sets the separate
			// receive flag.
			sqlScript.append("update v_system_message set i_readstatus = ? where s_messageid = ?");
			
			Bridge.Link("DBModule", "doExecute",new Object[]{sqlScript.toString(), new Object[] {1, s_messageId}} );

			return true;
		}catch(Exception e){
			Log.v_error(e);
		    return false;
		}
	}	
	
	
	/**
	 * 获取当前登录人的工作流消息总数
	 */
	public int getWorkFlowMessageNum(String s_user) throws Exception{
		if(null == s_user || 0 == s_user.length())
			return 0;
		try{
			// The message type is bound as the literal "WorkFlowMessage", matching the type used
			// by getWorkFlowMessage.
			String userSql = " select count(s_sender) from v_system_message where s_addressee = ? and s_msgtype = ?";	

			ArrayList<String[]> result = (ArrayList<String[]>)(Bridge.Link("DBModule", "getQueryResult", new Object[]{userSql, new Object[]{s_user, "WorkFlowMessage"}} ));	

			if(null == result || result.size() <= 0)
				return 0;
      		String[][] tmpResult = StringUtils.getStringsFromArrayList( result, 1 );			
			
			if(tmpResult == null || tmpResult.length <= 0)
				return 0;
	
			return StringUtils.toInt(tmpResult[0][0]);
		}catch(Exception e){
			Log.v_error(e);
		    return 0;
        }	
	}
	/**
	 * 获取当前登录人的工作流消息数据
	 * @param s_user 当前登录人
	 * @param s_OrderName 排序名称
	 * @param s_OrderType 排序类型
	 * @param offset 条数
	 * @param limit 行数
	 */
	public String[][] getWorkFlowMessage(String s_user, String s_OrderName,String s_OrderType, int offset, int limit) throws Exception{
		s_OrderName = orderColumn(s_OrderName);
		s_OrderType = orderDirection(s_OrderType);
		if(null == s_user || 0 == s_user.length())
			return  (String[][])null;		
		try{
			StringBuffer sqlScript = new StringBuffer();
			
			ArrayList<String[]> result = null;
			sqlScript.append("select s_messageid , s_sender , d_sendtime , s_msgtype , s_msgtitle");
			// Same eight columns as getSystemMessageByUser, further restricted to one message type
			// bound as the second parameter.
			sqlScript.append("  , s_msgcontent , i_readstatus  , i_isreceive from v_system_message where s_addressee = ? and s_msgtype = ?");
			
			if(s_OrderName != null && s_OrderName.length() > 0){
				sqlScript.append(" order by " + s_OrderName + " " + s_OrderType);
			}

			// The paged and full branches bind the same two parameters; only the extra offset and
			// limit arguments differ.
			if(offset == 0 && limit == 0){

				result = (ArrayList<String[]>)Bridge.Link("DBModule", "getQueryResult",new Object[]{sqlScript.toString(),new Object[]{s_user, "WorkFlowMessage" }} );	
			}else {
				result = (ArrayList<String[]>)Bridge.Link("DBModule", "getQueryLimitResult", new Object[]{sqlScript.toString(), new Object[]{s_user, "WorkFlowMessage"}, offset, limit} );

			}
			if(result != null && result.size() > 0)
				return StringUtils.getStringsFromArrayList( result, 8 );
			else
				return  (String[][])null;
		}catch(Exception e){
			Log.v_error(e);
		    return  (String[][])null;
		}		
	}
	
	/**
	 * 获取当前登录人的文档发布消息总数
	 */
	public int getDocPublishMessageNum(String s_user) throws Exception{
		if(null == s_user || 0 == s_user.length())
			return 0;
		try{
			String userSql = " select count(s_sender) from v_system_message where s_addressee = ? and s_msgtype = ?";	

			// Same count query as getWorkFlowMessageNum with the type "DocPublishMessage".
			ArrayList<String[]> result = (ArrayList<String[]>)(Bridge.Link("DBModule", "getQueryResult",new Object[]{userSql, new Object[]{s_user, "DocPublishMessage"}} ));	

			if(null == result || result.size() <= 0)
				return 0;
      		String[][] tmpResult = StringUtils.getStringsFromArrayList( result, 1 );			
			
			if(tmpResult == null || tmpResult.length <= 0)
				return 0;
	
			return StringUtils.toInt(tmpResult[0][0]);
		}catch(Exception e){
			Log.v_error(e);
		    return 0;
        }	
	}
	/**
	 * 获取当前登录人的文档发布消息数据
	 * @param s_user 当前登录人
	 * @param s_OrderName 排序名称
	 * @param s_OrderType 排序类型
	 * @param offset 条数
	 * @param limit 行数
	 */
	public String[][] getDocPublishMessage(String s_user, String s_OrderName,String s_OrderType, int offset, int limit) throws Exception{
		s_OrderName = orderColumn(s_OrderName);
		s_OrderType = orderDirection(s_OrderType);
		if(null == s_user || 0 == s_user.length())
			return  (String[][])null;		
		try{
			StringBuffer sqlScript = new StringBuffer();
			
			ArrayList<String[]> result = null;
			sqlScript.append("select s_messageid , s_sender , d_sendtime , s_msgtype , s_msgtitle");
			// Restricted to the "DocPublishMessage" type for this addressee.
			sqlScript.append("  , s_msgcontent , i_readstatus  , i_isreceive from v_system_message where s_addressee = ? and s_msgtype = ?");
			
			if(s_OrderName != null && s_OrderName.length() > 0){
				sqlScript.append(" order by " + s_OrderName + " " + s_OrderType);
			}

			if(offset == 0 && limit == 0){

				result = (ArrayList<String[]>)Bridge.Link("DBModule", "getQueryResult",new Object[]{sqlScript.toString(),new Object[]{s_user, "DocPublishMessage" }} );	
			}else {
				result = (ArrayList<String[]>)Bridge.Link("DBModule", "getQueryLimitResult", new Object[]{sqlScript.toString(), new Object[]{s_user, "DocPublishMessage"}, offset, limit} );

			}
			if(result != null && result.size() > 0)
				return StringUtils.getStringsFromArrayList( result, 8 );
			else
				return  (String[][])null;
		}catch(Exception e){
			Log.v_error(e);
		    return  (String[][])null;
		}		
	}
	
	/**
	 * 获取当前登录人的档案订阅消息总数
	 */
	public int getSubscribeMessageNum(String s_user) throws Exception{
		if(null == s_user || 0 == s_user.length())
			return 0;
		try{
			String userSql = " select count(s_sender) from v_system_message where s_addressee = ? and s_msgtype = ?";	

			// Same count query with the type "SubscribeMessage".
			ArrayList<String[]> result = (ArrayList<String[]>)(Bridge.Link("DBModule", "getQueryResult",new Object[]{userSql, new Object[]{s_user, "SubscribeMessage"}} ));	

			if(null == result || result.size() <= 0)
				return 0;
      		String[][] tmpResult = StringUtils.getStringsFromArrayList( result, 1 );			
			
			if(tmpResult == null || tmpResult.length <= 0)
				return 0;
	
			return StringUtils.toInt(tmpResult[0][0]);
		}catch(Exception e){
			Log.v_error(e);
		    return 0;
        }	
	}
	/**
	 * 获取当前登录人的档案订阅消息数据
	 * @param s_user 当前登录人
	 * @param s_OrderName 排序名称
	 * @param s_OrderType 排序类型
	 * @param offset 条数
	 * @param limit 行数
	 */
	public String[][] getSubscribeMessage(String s_user, String s_OrderName,String s_OrderType, int offset, int limit) throws Exception{
		s_OrderName = orderColumn(s_OrderName);
		s_OrderType = orderDirection(s_OrderType);
		if(null == s_user || 0 == s_user.length())
			return  (String[][])null;		
		try{
			StringBuffer sqlScript = new StringBuffer();
			
			ArrayList<String[]> result = null;
			sqlScript.append("select s_messageid , s_sender , d_sendtime , s_msgtype , s_msgtitle");
			// Restricted to the "SubscribeMessage" type for this addressee.
			sqlScript.append("  , s_msgcontent , i_readstatus  , i_isreceive from v_system_message where s_addressee = ? and s_msgtype = ?");
			
			if(s_OrderName != null && s_OrderName.length() > 0){
				sqlScript.append(" order by " + s_OrderName + " " + s_OrderType);
			}

			if(offset == 0 && limit == 0){

				result = (ArrayList<String[]>)Bridge.Link("DBModule", "getQueryResult",new Object[]{sqlScript.toString(),new Object[]{s_user, "SubscribeMessage" }} );	
			}else {
				result = (ArrayList<String[]>)Bridge.Link("DBModule", "getQueryLimitResult", new Object[]{sqlScript.toString(), new Object[]{s_user, "SubscribeMessage"}, offset, limit} );

			}
			if(result != null && result.size() > 0)
				return StringUtils.getStringsFromArrayList( result, 8 );
			else
				return  (String[][])null;
		}catch(Exception e){
			Log.v_error(e);
		    return  (String[][])null;
		}		
	}	
	/**
	 * 修改系统消息为已收
	 */
	public boolean modifySystemMessageReceive(String s_messageId) throws Exception{
		if(null == s_messageId || 0 == s_messageId.length())
			return false;		
		try{
			StringBuffer sqlScript = new StringBuffer();
			
			// Receive status is separate from read status; getNotReadSystemMessageList counts
			// messages whose i_isreceive is still 0.
			sqlScript.append("update v_system_message set i_isreceive = ? where s_messageid = ?");
			
			Bridge.Link("DBModule", "doExecute",new Object[]{sqlScript.toString(), new Object[] {1, s_messageId}} );

			return true;
		}catch(Exception e){
			Log.v_error(e);
		    return false;
		}
	}	
	
	/**
	 * 查询系统消息，消息设定标准输入类型，没有则为空。
	 */
	public String[][] seachSystemMessage(String s_sender, String i_operattype, String s_startTime, String s_endTime, String i_readstatus, String s_OrderName,String s_OrderType, int offset, int limit) throws Exception{
		// Unlike the per-user lists, this search has no addressee filter and no required argument;
		// with all filters empty it returns every message.
		s_OrderName = orderColumn(s_OrderName);
		s_OrderType = orderDirection(s_OrderType);
		try{
			String sql = "select s_messageid , s_sender , d_sendtime , s_msgtype , s_msgtitle"
					+"  , s_msgcontent , i_readstatus , i_isreceive from v_system_message";
			StringBuffer SqlLimit = new StringBuffer(sql + SQLWHERE);
			ArrayList<String[]> result = null;
			//查询条件的参数
			ArrayList<Object> params = new ArrayList<Object>();
			if(s_sender != null && s_sender.length() > 0){
				SqlLimit.append(" and s_sender =  ? ");
				params.add(s_sender);
			}
			if(i_operattype != null && i_operattype.length() > 0){
				// This value is parsed with StringUtils.toInt and written into the SQL text as a
				// quoted literal instead of being bound.
				SqlLimit.append(" and i_operattype =  '" + StringUtils.toInt(i_operattype) + "' ");
			}
			// The time range applies only when both ends are given; a single bound is ignored, and
			// both ends are inclusive.
			if(s_startTime != null && s_startTime.length() > 0 && s_endTime != null && s_endTime.length() > 0){
				SqlLimit.append(" and d_sendtime >=  ? and d_sendtime <= ? ");
				params.add(s_startTime);
				params.add(s_endTime);
			}
			if(i_readstatus != null && i_readstatus.length() > 0){
				// Like the type filter, the read status is parsed to an int and written into the
				// SQL text; for example "1" yields and i_readstatus = '1'.
				SqlLimit.append(" and i_readstatus =  '" + StringUtils.toInt(i_readstatus) + "' ");
			}

			if(s_OrderName != null && s_OrderName.length() > 0){
				SqlLimit.append(" order by " + s_OrderName + " " + s_OrderType);
			}
				
			if(offset == 0 && limit == 0){

				// The parameter list is converted to an array, which is empty when only literal
				// filters or none were used.
				result = (ArrayList<String[]>)Bridge.Link("DBModule", "getQueryResult",new Object[]{SqlLimit.toString(),params.toArray() } );	
			}else {
				result = (ArrayList<String[]>)Bridge.Link("DBModule", "getQueryLimitResult", new Object[]{SqlLimit.toString(), params.toArray(), offset, limit} );
			}
			if(result != null && result.size() > 0)
				return StringUtils.getStringsFromArrayList( result, 8 );
			else
				return  (String[][])null;
		}catch(Exception e){
			Log.v_error(e);
		    return  (String[][])null;
		}
	}

	/**
	 * 获取系统消息信息
	 * @param s_messageId  消息ID
	 * @return 消息信息	    
	 * s_sender 发件人
	 * d_sendtime 发送时间	    
	 * s_msgtype 消息类型
	 * s_msgtitle 消息标题
	 * s_msgcontent 消息内容
	 * i_readstatus 是否已读
	 * i_isreceive 是否已收
	 * i_order 发送序号
	 */
	public String[][] getSystemMessageInfo(String s_messageId) throws Exception{
		if(null == s_messageId || 0 == s_messageId.length())
			return (String[][])null;		
		try{
			StringBuffer sqlScript = new StringBuffer();
			ArrayList<String[]> result = null;
			// Returns sender, send time, type, title, content, read status, receive status and
			// order number, without the message id the caller already has.
			sqlScript.append("select  s_sender , d_sendtime , s_msgtype , s_msgtitle");
			sqlScript.append("  , s_msgcontent , i_readstatus  , i_isreceive , i_order from v_system_message where s_messageid = ?");

			result = (ArrayList<String[]>)Bridge.Link("DBModule", "getQueryResult",new Object[]{sqlScript.toString(), new Object[] {s_messageId}} );	
	
			if(result != null && result.size() > 0)
				return StringUtils.getStringsFromArrayList( result, 8 );
			else
				return (String[][])null;
		}catch(Exception e){
			Log.v_error(e);
		    return (String[][])null;
		}
	}
	
	
	/**
	 * 取得未收消息的各类型及其数量
	 */
	public String[][] getNotReadSystemMessageList(String s_addressee)throws Exception{
		if(null == s_addressee || 0 == s_addressee.length())
			return (String[][])null;		
		try{
			StringBuffer sqlScript = new StringBuffer();		
			ArrayList<String[]> result = null;
			String[][] realResult = (String[][])null;

			// First pass collects each distinct type that still has messages with receive status 0
			// for this addressee.
			sqlScript.append("select  distinct(s_msgtype)  from v_system_message where s_addressee = ? and i_isreceive = ?");

			result = (ArrayList<String[]>)Bridge.Link("DBModule", "getQueryResult", new Object[] {sqlScript.toString(), new Object[]{s_addressee, 0}} );	
			
			String[][] typelist = (String[][])null;
			if(result != null && result.size() > 0){
				typelist =  StringUtils.getStringsFromArrayList( result, 7 );
			}	
			
			// Second pass counts the unreceived messages of one type per query, so the number of
			// database calls grows with the number of distinct types.
			String sql = "select count(s_sender) from v_system_message where s_addressee = ? and i_isreceive = ? and s_msgtype = ?";
			
			String count = "";
				
			if(null!=typelist&&typelist.length>0){
				// Each result row is a pair of type and count; for example two types with 3 and 1
				// pending messages give two rows such as the type name followed by "3".
				realResult = new String[typelist.length][2];
				for(int i =0;i<typelist.length;i++){
					result = (ArrayList<String[]>)Bridge.Link("DBModule", "getQueryResult", new Object[] {sql, new Object[]{s_addressee, 0, typelist[i][0]}}  );	
					
					if(result != null && result.size() > 0){
						String[][] tmpResult = StringUtils.getStringsFromArrayList(result, 1 ); 
						if(tmpResult != null&& tmpResult.length>0){
							count = tmpResult[0][0];
							// A row is filled only when the count cell is non-empty, so otherwise
							// that row stays as two nulls while the array keeps its full length.
							if(count!=null&&count.length()>0){
								realResult[i][0]=typelist[i][0];
								realResult[i][1]=count;
							}
						}	
					}
				}	
				if(null!=realResult&&realResult.length>0)
					return realResult;
				else
					return (String[][])null;
			}else {
				return  (String[][])null;
			}
		}catch(Exception e){
			Log.v_error(e);
		    return  (String[][])null;
		}
	}	
	
	
	/**
	 * 取得最大发送序号
	 */	
	public int getSystemLastOrderNum() throws Exception{
		try{
			StringBuffer sqlScript = new StringBuffer();			
			ArrayList<String[]> result = null;
		
			// Reads the largest order number across all addressees, so numbering is global rather
			// than per user.
			sqlScript.append("select  max(i_order) from v_system_message");

			result = (ArrayList<String[]>)Bridge.Link("DBModule", "getQueryResult", new Object[] {sqlScript.toString(),  new Object[]{}} );

			if(null == result || result.size() <= 0)
				return 1;

			String[][] tmpResult =  StringUtils.getStringsFromArrayList(result, 1 ); 
			if(tmpResult == null || tmpResult.length <= 0)
				return 1;
	
			// The next number is the maximum plus one; for example a maximum of 41 returns 42, and
			// a missing result or a caught error returns 1.
			return StringUtils.toInt(tmpResult[0][0]) + 1;
		}catch(Exception e){
			Log.v_error(e);
		    return 1;
        }
	}	
	
	
	/**
	 * 消息类型对应的消息为已收
	 */
	public boolean modifyReceiveByMsgtype(String s_msgtype, String s_addressee) throws Exception{
		if(null == s_msgtype || 0 == s_msgtype.length())
			return false;		
		if(null == s_addressee || 0 == s_addressee.length())
			return false;	
		
		try{
			StringBuffer sqlScript = new StringBuffer();
			
			// Marks every message of one type for one addressee as received, whatever its current
			// receive status.
			sqlScript.append("update v_system_message set i_isreceive = ? where s_msgtype = ?  and s_addressee = ?");
				
			Bridge.Link("DBModule", "doExecute",new Object[]{sqlScript.toString(), new Object[] {1, s_msgtype, s_addressee }} );

			return true;
		}catch(Exception e){
			Log.v_error(e);
		    return false;
		}		
	}
	
	
	/**
	 * 全部系统消息为已收
	 */
	public boolean modifyAllSysMessageReceive(String s_addressee) throws Exception{
	if(null == s_addressee || 0 == s_addressee.length())
		return false;		
		try{
			StringBuffer sqlScript2 = new StringBuffer();
			
			// Only rows still at receive status 0 are updated, so already-received messages are
			// not rewritten.
			sqlScript2.append("update v_system_message set i_isreceive = ? where s_addressee = ? and i_isreceive = ?");
			
			Bridge.Link("DBModule", "doExecute",new Object[]{sqlScript2.toString(), new Object[] {1, s_addressee, 0 }} );

			return true;
		}catch(Exception e){
			Log.v_error(e);
		    return false;
		}		
	}

	/**
	 * 获取当前消息的下一条消息
	 */
	public String getNextMessage(String s_addressee, int i_order, String s_MessageType){

		if(null == s_addressee || 0 == s_addressee.length())
				return null;
		// Order numbers start at 1 when the table is empty, so an order of 1 or below has no
		// lower-numbered message to move to and returns null.
		if(i_order <= 1){
				return null;
		}
		try{
			String sql = "";
			Object Obj[] = null;
			if(s_MessageType != null && s_MessageType.length() != 0){
				// Candidates have a smaller order number, and the one with the latest send time
				// wins; for example from order 5 it picks the latest-sent among orders 1 to 4,
				// optionally within the same type.
				sql = "select s_messageid from v_system_message where s_addressee = ? and i_order < ? and s_msgtype = ? order by d_sendtime desc limit 1";
				Obj = new Object[]{s_addressee, i_order, s_MessageType};			
			} else{
				sql = "select s_messageid from v_system_message where s_addressee = ? and i_order < ? order by d_sendtime desc limit 1";
				Obj = new Object[]{s_addressee, i_order};
			}
			
			ArrayList<String[]> result = (ArrayList<String[]>)Bridge.Link("DBModule", "getQueryResult", new Object[] {sql, Obj} );
	
			if(null == result || result.size() <= 0)
				return null;
	
			String[][] tmpResult =  StringUtils.getStringsFromArrayList( result, 1 );
			if(tmpResult == null || tmpResult.length <= 0)
				return null;
	
			// Only the message id is returned; the caller loads the message itself through
			// getSystemMessageInfo.
			return tmpResult[0][0];
		}catch(Exception e){
			Log.v_error(e);
		    return null;
        }
	}
	
	/**
	 * 获取当前消息的上一条消息
	 */
	
	public String getPreviousMessage(String s_addressee, int i_order, String s_MessageType){
		if(null == s_addressee || 0 == s_addressee.length())
			return null;
		try{	
			String sql = "";
			Object Obj[] = null;
			if(s_MessageType != null && s_MessageType.length() != 0){
				// Mirror of getNextMessage: candidates have a larger order number and the
				// earliest-sent one is chosen; there is no lower bound check on i_order here.
				sql = "select s_messageid from v_system_message where s_addressee = ? and i_order > ? and s_msgtype =  ? order by d_sendtime asc limit 1";
				Obj = new Object[]{s_addressee, i_order, s_MessageType};
			} else{
				sql = "select s_messageid from v_system_message where s_addressee = ? and i_order > ? order by d_sendtime asc limit 1";
				Obj = new Object[]{s_addressee, i_order};
			}
			ArrayList<String[]> result = (ArrayList<String[]>)Bridge.Link("DBModule", "getQueryResult", new Object[] {sql, Obj} );
	
			if(null == result || result.size() <= 0)
				return null;
	
			String[][] tmpResult =  StringUtils.getStringsFromArrayList( result, 1 );
			if(tmpResult == null || tmpResult.length <= 0)
				return null;
	
			// Returns null when no later message exists for this addressee and optional type.
			return tmpResult[0][0];
		}catch(Exception e){
			Log.v_error(e);
		    return null;
        }
	}
}
