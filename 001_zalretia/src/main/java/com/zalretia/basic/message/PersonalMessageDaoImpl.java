/*
 * Stores and reads person-to-person messages in the v_personal_message table. Each method builds
 * its SQL with positional parameters and hands both to the DBModule handler through Bridge.Link:
 * doExecute for writes, and getQueryResult or getQueryLimitResult for reads. Query rows come back
 * as a list of string arrays, which StringUtils.getStringsFromArrayList turns into a String[][].
 * Sending gives each row a new i_order from getPersonalLastOrderNum, and the neighbour lookups
 * later step through messages by that number. Each method checks its key inputs first, then
 * catches any exception, logs it and returns false, null or 0 instead of throwing.
 */
package com.zalretia.basic.message;

import com.zalretia.bridge.Bridge;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

import java.util.ArrayList;

/**
 * The class is package-private and has no fields, so each call builds its own SQL and the only
 * thing calls share is the table.
 */
class PersonalMessageDaoImpl implements PersonalMessageDao {
    @Override
    public boolean sendPersonalMessage(String s_sender, String s_addressee,
            String s_title, String d_sendtime, int i_important,
            String s_msgcontent, String s_annex) throws Exception {
        // Sender and addressee must both be non-empty; if either is missing the method returns
        // false before any id or order number is made.
        if (null == s_sender || s_sender.length() == 0) {
            return false;
        }
        if (null == s_addressee || s_addressee.length() == 0) {
            return false;
        }
        // An empty send time is bound as a null parameter, not stored as an empty string.
        if (null == d_sendtime || d_sendtime.length() == 0) {
            d_sendtime = null;
        }
        try {
            StringBuffer sqlScript = new StringBuffer();
            sqlScript
                    .append("insert into v_personal_message(s_id ,s_messageid , s_sender , s_addressee  , d_sendtime,");
            sqlScript
                    .append(" s_title , s_msgcontent , s_annex  , i_readstatus , i_important ,i_isreceive , i_order) values(? , ? , ? , ? , ? , ? , ? , ?  , ? , ? , ? , ?)");
            // Two separate random ids are drawn: s_id for the row, and s_messageid, which the
            // other methods here use to find, update or delete the message.
            String s_Id = StringUtils.getRandomId();
            String s_messageId = StringUtils.getRandomId();
            // The order number costs one extra query before the insert; for example, if the
            // largest i_order in the table is 41, the new row gets 42.
            int i_order = getPersonalLastOrderNum();
            // Parameters bind in column order, and the two literal zeros set i_readstatus and
            // i_isreceive, so a new message starts unread and not received.
            Bridge.Link("DBModule", "doExecute", new Object[] {
                    sqlScript.toString(),
                    new Object[] { s_Id, s_messageId, s_sender, s_addressee,
                            d_sendtime, s_title, s_msgcontent, s_annex, 0,
                            i_important, 0, i_order } });
            // True only means the Bridge.Link call did not throw; the number of rows written is
            // not checked.
            return true;
        } catch (Exception e) {
            Log.v_error(e);
        }
        return false;
    }

    //根据消息ID删除相应的消息
    public boolean deletePersonalMessage(String s_messageId) throws Exception {
        // An empty or null id returns false without touching the table.
        if (null == s_messageId || s_messageId.length() == 0) {
            return false;
        }
        try {
            StringBuffer sqlScript = new StringBuffer();
            sqlScript
                    .append("delete from v_personal_message where s_messageId = ?");
            // Every row whose s_messageId equals the given id is removed.
            Bridge.Link("DBModule", "doExecute", new Object[] {
                    sqlScript.toString(), new Object[] { s_messageId } });
            return true;
        } catch (Exception e) {
            Log.v_error(e);
        }
        return false;
    }

    //排序字段只允许列名，排序方式只允许asc/desc，防止拼接SQL注入
    private static boolean isSafeOrder(String s_OrderName, String s_OrderType) {
        return s_OrderName.matches("[A-Za-z0-9_.]+")
                && (s_OrderType == null || s_OrderType.matches("(?i)asc|desc|"));
    }

    @SuppressWarnings("unchecked")
    public String[][] getPersonalMessageByUser(String s_user,
            String s_OrderName, String s_OrderType, int offset, int limit)
            throws Exception {
        if (null == s_user || s_user.length() == 0) {
            return null;
        }
        try {
            StringBuffer sqlScript = new StringBuffer();
            ArrayList<String[]> result = null;
            sqlScript
                    .append("select s_messageid , s_sender ,s_title , d_sendtime , i_important , s_msgcontent , s_annex  , i_readstatus , i_order from v_personal_message where s_addressee = ?");
            // The order clause is appended only when a name is given and passes isSafeOrder;
            // otherwise the query runs unsorted and no error is raised. For example, name
            // d_sendtime with type DESC appends " order by d_sendtime DESC", while a name
            // containing a space is dropped.
            if (s_OrderName != null && s_OrderName.length() > 0 && isSafeOrder(s_OrderName, s_OrderType)) {
                sqlScript.append(" order by " + s_OrderName + " " + (s_OrderType == null ? "" : s_OrderType));
            }
            // Offset and limit both zero mean the whole result; any other pair, including offset 0
            // with limit 10, goes to getQueryLimitResult.
            if (offset == 0 && limit == 0) {
                result = (ArrayList<String[]>) Bridge
                        .Link("DBModule", "getQueryResult", new Object[] {
                                sqlScript.toString(), new Object[] { s_user } });
            } else {
                result = (ArrayList<String[]>) Bridge.Link("DBModule",
                        "getQueryLimitResult", new Object[] {
                                sqlScript.toString(), new Object[] { s_user },
                                offset, limit });
            }
            // An empty result returns null rather than an empty array, so callers must test for
            // null.
            if (result != null && result.size() > 0) {
                return StringUtils.getStringsFromArrayList(result, 8);
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.v_error(e);
        }
        return null;
    }

    public boolean modifyPersonalMessageStatus(String s_messageId)
            throws Exception {
        if (null == s_messageId || s_messageId.length() == 0) {
            return false;
        }
        try {
            StringBuffer sqlScript = new StringBuffer();
            sqlScript
                    .append("update  v_personal_message set i_readstatus = ? where s_messageId = ?");
            // Sets i_readstatus to 1; calling it again leaves the row as it is and still returns
            // true.
            Bridge.Link("DBModule", "doExecute", new Object[] {
                    sqlScript.toString(), new Object[] { 1, s_messageId } });
            return true;
        } catch (Exception e) {
            Log.v_error(e);
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public int getPersonMessageNum(String s_user) throws Exception {
        if (null == s_user || s_user.length() == 0) {
            return 0;
        }
        try {
            // Counts every message addressed to the user, whether read or not.
            String userSql = " select count(s_sender) from v_personal_message where s_addressee = ?";
            ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link(
                    "DBModule", "getQueryResult", new Object[] { userSql,
                            new Object[] { s_user } });
            // A count query yields one row with one column, whose text StringUtils.toInt parses
            // into the returned number.
            if (result != null && result.size() > 0) {
                String[][] tmpResult = StringUtils.getStringsFromArrayList(
                        result, 1);
                if (tmpResult != null && tmpResult.length > 0) {
                    return StringUtils.toInt(tmpResult[0][0]);
                }
            }
            return 0;
        } catch (Exception e) {
            Log.v_error(e);
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    public String[][] getPersonalMessageInfo(String s_messageId)
            throws Exception {
        if (null == s_messageId || s_messageId.length() == 0) {
            return null;
        }
        try {
            StringBuffer sqlScript = new StringBuffer();
            ArrayList<String[]> result = null;
            // The lookup is by s_messageid, and the select starts with sender and addressee,
            // unlike the per-user lists, which start with the message id.
            sqlScript
                    .append("select  s_sender , s_addressee , s_title , d_sendtime , i_important , s_msgcontent , s_annex  , i_readstatus , i_order from v_personal_message where s_messageid = ?");
            result = (ArrayList<String[]>) Bridge.Link("DBModule",
                    "getQueryResult", new Object[] { sqlScript.toString(),
                            new Object[] { s_messageId } });
            if (result != null && result.size() > 0) {
                return StringUtils.getStringsFromArrayList(result, 8);
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.v_error(e);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public String[][] getSendMessageByUser(String s_user,
            String s_OrderName, String s_OrderType, int offset, int limit)
            throws Exception {
        if (null == s_user || s_user.length() == 0) {
            return null;
        }
        try {
            StringBuffer sqlScript = new StringBuffer();
            ArrayList<String[]> result = null;
            // Mirrors the inbox query but filters on s_sender, so the second column is the
            // addressee instead of the sender.
            sqlScript
                    .append("select s_messageid , s_addressee ,s_title , d_sendtime , i_important , s_msgcontent , s_annex  , i_readstatus , i_order from v_personal_message where s_sender = ?");
            if (s_OrderName != null && s_OrderName.length() > 0 && isSafeOrder(s_OrderName, s_OrderType)) {
                sqlScript.append(" order by " + s_OrderName + " " + (s_OrderType == null ? "" : s_OrderType));
            }
            // Same paging rule as the inbox list: zero offset and zero limit fetch everything.
            if (offset == 0 && limit == 0) {
                result = (ArrayList<String[]>) Bridge
                        .Link("DBModule", "getQueryResult", new Object[] {
                                sqlScript.toString(), new Object[] { s_user } });
            } else {
                result = (ArrayList<String[]>) Bridge.Link("DBModule",
                        "getQueryLimitResult", new Object[] {
                                sqlScript.toString(), new Object[] { s_user },
                                offset, limit });
            }
            // As with the inbox list, an empty result gives null.
            if (result != null && result.size() > 0) {
                return StringUtils.getStringsFromArrayList(result, 9);
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.v_error(e);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public int getSendMessageNum(String s_user) throws Exception {
        if (null == s_user || s_user.length() == 0) {
            return 0;
        }
        try {
            // Counts the messages the user has sent, whatever their read or receive state.
            String userSql = " select count(s_addressee) from v_personal_message where s_sender = ?";
            ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link(
                    "DBModule", "getQueryResult", new Object[] { userSql,
                            new Object[] { s_user } });
            if (result != null && result.size() > 0) {
                String[][] tmpResult = StringUtils.getStringsFromArrayList(
                        result, 1);
                if (tmpResult != null && tmpResult.length > 0) {
                    return StringUtils.toInt(tmpResult[0][0]);
                }
            }
            return 0;
        } catch (Exception e) {
            Log.v_error(e);
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    public int getNotReadMessageNum(String s_user) throws Exception {
        if (null == s_user || s_user.length() == 0) {
            return 0;
        }
        try {
            // Unread means i_readstatus 0, the value sendPersonalMessage writes;
            // modifyPersonalMessageStatus moves it to 1.
            String userSql = " select count(s_sender) from v_personal_message where s_addressee = ? and i_readstatus = ?";
            ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link(
                    "DBModule", "getQueryResult", new Object[] { userSql,
                            new Object[] { s_user, 0 } });
            if (result != null && result.size() > 0) {
                String[][] tmpResult = StringUtils.getStringsFromArrayList(
                        result, 1);
                if (tmpResult != null && tmpResult.length > 0) {
                    return StringUtils.toInt(tmpResult[0][0]);
                }
            }
            return 0;
        } catch (Exception e) {
            Log.v_error(e);
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    public int getPersonalLastOrderNum() throws Exception {
        try {
            StringBuffer sqlScript = new StringBuffer();
            ArrayList<String[]> result = null;
            // Takes the highest i_order across the whole table, not per user, so a single sequence
            // of order numbers is shared by all senders and addressees.
            sqlScript
                   .append("select  max(i_order) from v_personal_message");
            result = (ArrayList<String[]>) Bridge.Link("DBModule",
                    "getQueryResult", new Object[] { sqlScript.toString(),
                            new Object[] { } });
            if (result != null && result.size() > 0) {
                String[][] tmpResult = StringUtils.getStringsFromArrayList(
                        result, 1);
                if (tmpResult != null && tmpResult.length > 0) {
                    // The new order is the current maximum plus one.
                    return StringUtils.toInt(tmpResult[0][0])+1;
                }
            }
        } catch (Exception e) {
            Log.v_error(e);
        }
        // Reached when the query returns no rows or throws, giving 1.
        return 1;
    }

    //根据order获取messageid
    @SuppressWarnings("unchecked")
    public String getMessageidByOrder(int i_order) throws Exception {
		// Zero is treated as no order and returns null without a query.
		if(i_order==0){
			return null;
		}
		try{
			String sql = "select s_messageid from v_personal_message where i_order = ?";
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule",
                    "getQueryResult", new Object[] {sql,
                            new Object[] {i_order } });
			 // If several rows share the order, only the first row's id is returned.
			 if (result != null && result.size() > 0) {
				 String[][] tmpResult = StringUtils.getStringsFromArrayList(result, 1);
				 if (tmpResult != null && tmpResult.length > 0) {
					 return tmpResult[0][0];
				 }else{
					 return null;
				 }
		     }else{
		    	 return null;
		     }
		 }catch(Exception e){
			 Log.v_error(e);
			 return null;
			 
		 }
	}
    
    //根据s_messageid获取order
    @SuppressWarnings("unchecked")
    public int getOrderByMessageid(String s_messageId) throws Exception {
    	// Zero doubles as the not-found value here, and getMessageidByOrder rejects 0 in turn.
    	if(null==s_messageId || s_messageId.length() == 0 ){
			return 0;
		}
    	try{
			String sql = "select i_order from v_personal_message where s_messageid = ?";
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule",
                    "getQueryResult", new Object[] {sql,
                            new Object[] {s_messageId } });
			 if (result != null && result.size() > 0) {
				 String[][] tmpResult = StringUtils.getStringsFromArrayList(result, 1);
				 if (tmpResult != null && tmpResult.length > 0) {
					 return StringUtils.toInt(tmpResult[0][0]);
				 }else{
					 return 0;
				 }
		     }else{
		    	 return 0;
		     }
		 }catch(Exception e){
			 Log.v_error(e);
		     return 0;
		 }
	}
    
    //查询未接收消息的发送者列表以及各发送者的消息数量(每行为发送者和数量)
    @SuppressWarnings("unchecked")
    public String[][] getNotReadPersonalMessageList(String s_addressee) throws Exception {
    	if (null == s_addressee || s_addressee.length() == 0) {
            return null;
        }
        try {
			StringBuffer sqlScript = new StringBuffer();
            ArrayList<String[]> result = null;
            String[][] realResult = null;
            // The first step collects the distinct senders that still have messages to this
            // addressee with i_isreceive at 0.
            sqlScript
            .append("select  distinct(s_sender)  from v_personal_message where s_addressee = ? and i_isreceive = ?");
            result = (ArrayList<String[]>) Bridge.Link("DBModule",
                    "getQueryResult", new Object[] { sqlScript.toString(),
                            new Object[] { s_addressee,0 } });
            String[][] typelist = null;
            if (result != null && result.size() > 0) {
            	typelist = StringUtils.getStringsFromArrayList(result, 1);
            }
            // The second step runs one count per sender with the same filters, so n senders cost
            // n+1 queries in all.
            String sql = "select count(s_sender) from v_personal_message where s_addressee = ? and i_isreceive = ? and s_sender = ?";
            String count = "";
            if(null!=typelist && typelist.length>0){
            	// Row i pairs sender typelist[i][0] with its count; for example, senders A and B
            	// with 3 and 1 unreceived messages give {{A,"3"},{B,"1"}}. A row keeps null cells
            	// when its sender is null or its count comes back empty.
            	realResult = new String[typelist.length][2];
            	for(int i = 0; i < typelist.length; i++){
            		if(typelist[i][0]!=null){
            			result = (ArrayList<String[]>) Bridge.Link("DBModule",
                                "getQueryResult", new Object[] {sql,
                                        new Object[] {s_addressee,0,typelist[i][0] } });
            			if (result != null && result.size() > 0) {
            	            String[][] tmpResult = StringUtils.getStringsFromArrayList(result, 1);
            	            if (tmpResult != null && tmpResult.length > 0) {
           	                	count = tmpResult[0][0];
           	                	if(count!=null&&count.length()>0){
           	                		realResult[i][0] = typelist[i][0];
           	                		realResult[i][1] = count;
           	                	}
            	            }
            	       }
            		}
            	}
            	// realResult has as many rows as typelist, which is non-empty at this point.
            	if(null!=realResult&&realResult.length>0){
                	return realResult;
                }
            }
		} catch (Exception e) {
			Log.v_error(e);
		}
		// Returns null when the addressee has no unreceived messages or when a query throws.
		return null;
	}
    
    public boolean modifyPersonalMessageReceive(String s_messageId) throws Exception{
        if (null == s_messageId || s_messageId.length() == 0) {
            return false;
        }
        try {
            StringBuffer sqlScript = new StringBuffer();
            // Marks a single message as received by setting i_isreceive to 1; this does not change
            // i_readstatus.
            sqlScript.append("update v_personal_message set i_isreceive = ? where s_messageid = ?");
            Bridge.Link("DBModule", "doExecute", new Object[] { sqlScript.toString(),new Object[] { 1, s_messageId } });
            return true;
        } catch (Exception e) {
            Log.v_error(e);
            return false;
        }
    }
    
    public boolean modifyReceiveBySender(String s_sender , String s_addressee) throws Exception {
    	if (null == s_sender || s_sender.length() == 0) {
            return false;
        }
    	if(null == s_addressee || s_addressee.length() == 0){
    		return false;
    	}
    	try {
            StringBuffer sqlScript = new StringBuffer();
            // Marks every message from this sender to this addressee as received, whatever its
            // current value, which removes that sender from getNotReadPersonalMessageList.
            sqlScript.append("update v_personal_message set i_isreceive = ? where s_sender = ? and s_addressee = ?");
            Bridge.Link("DBModule", "doExecute", new Object[] { sqlScript.toString(),new Object[] { 1, s_sender, s_addressee } });
            return true;
        } catch (Exception e) {
            Log.v_error(e);
            return false;
        }
	}
    
    public boolean modifyAllMessageReceive(String s_addressee) throws Exception{
    	if(null == s_addressee || s_addressee.length() == 0){
    		return false;
    	}
    	try {
            StringBuffer sqlScript = new StringBuffer();
            // Only rows still at 0 are updated, which are the same rows
            // getNotReadPersonalMessageList groups by sender.
            sqlScript.append("update v_personal_message set i_isreceive = ? where s_addressee = ? and i_isreceive = ?");
            Bridge.Link("DBModule", "doExecute", new Object[] { sqlScript.toString(),new Object[] { 1, s_addressee, 0} });
            return true;
        } catch (Exception e) {
            Log.v_error(e);
            return false;
        }
    }

    //根据order获取下一条收件人消息的ID
    @SuppressWarnings("unchecked")
    public String getNextReceiveMessageId(String s_addressee ,int i_order) throws Exception {
		if(null == s_addressee || s_addressee.length() == 0){
			return null;
		}
		// An order of 1 or below returns null without a query.
		if(i_order <= 1){
			return null;
		}
		try{
			// Among this addressee's messages with a smaller i_order, picks the one with the
			// latest d_sendtime, and limit 1 keeps just that row. For example, from order 42, with
			// rows at orders 40 and 41, it returns whichever of the two was sent more recently.
			String sql = "select s_messageid from v_personal_message where s_addressee = ? and i_order < ? order by d_sendtime desc limit 1";
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule",
                    "getQueryResult", new Object[] {sql,
                            new Object[] {s_addressee,i_order } });
			 if (result != null && result.size() > 0) {
				 String[][] tmpResult = StringUtils.getStringsFromArrayList(result, 1);
				 if (tmpResult != null && tmpResult.length > 0) {
					 return tmpResult[0][0];
				 }else{
					 return null;
				 }
		     }else{
		    	 return null;
		     }
		 }catch(Exception e){
			 Log.v_error(e);
		     return null;
		 }
	}

    //根据order获取上一条收件人消息的ID
    @SuppressWarnings("unchecked")
	public String getPreviousReceiveMessageId(String s_addressee, int i_order) throws Exception {
		if(null == s_addressee || s_addressee.length() == 0){
			return null;
		}
		try{
			// Reverse of the next lookup: it takes a larger i_order and the earliest d_sendtime
			// first. No lower bound on i_order is checked before the query.
			String sql = "select s_messageid from v_personal_message where s_addressee = ? and i_order > ? order by d_sendtime asc limit 1";
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule",
                    "getQueryResult", new Object[] {sql,
                            new Object[] {s_addressee,i_order } });
			 if (result != null && result.size() > 0) {
				 String[][] tmpResult = StringUtils.getStringsFromArrayList(result, 1);
				 if (tmpResult != null && tmpResult.length > 0) {
					 return tmpResult[0][0];
				 }else{
					 return null;
				 }
		     }else{
		    	 return null;
		     }
		 }catch(Exception e){
			 Log.v_error(e);
		     return null;
		 }
	}
    
  //根据order获取下一条已发送消息的id
    @SuppressWarnings("unchecked")
    public String getNextSendMessageId(String s_sender ,int i_order) throws Exception {
		if(null == s_sender || s_sender.length() == 0){
			return null;
		}
		// Same rules as getNextReceiveMessageId, filtered by sender instead of addressee.
		if(i_order <= 1){
			return null;
		}
		try{
			String sql = "select s_messageid from v_personal_message where s_sender = ? and i_order < ? order by d_sendtime desc limit 1";
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule",
                    "getQueryResult", new Object[] {sql,
                            new Object[] {s_sender,i_order } });
			 if (result != null && result.size() > 0) {
				 String[][] tmpResult = StringUtils.getStringsFromArrayList(result, 1);
				 if (tmpResult != null && tmpResult.length > 0) {
					 return tmpResult[0][0];
				 }else{
					 return null;
				 }
		     }else{
		    	 return null;
		     }
		 }catch(Exception e){
			 Log.v_error(e);
		     return null;
		 }
	}

    //根据order获取上一条已发送消息的id
    @SuppressWarnings("unchecked")
	public String getPreviousSendMessageId(String s_sender, int i_order) throws Exception {
		if(null == s_sender || s_sender.length() == 0){
			return null;
		}
		try{
			// Sender-side counterpart of getPreviousReceiveMessageId, with the same larger-order,
			// earliest-time rule.
			String sql = "select s_messageid from v_personal_message where s_sender = ? and i_order > ? order by d_sendtime asc limit 1";
			ArrayList<String[]> result = (ArrayList<String[]>) Bridge.Link("DBModule",
                    "getQueryResult", new Object[] {sql,
                            new Object[] {s_sender,i_order } });
			 if (result != null && result.size() > 0) {
				 String[][] tmpResult = StringUtils.getStringsFromArrayList(result, 1);
				 if (tmpResult != null && tmpResult.length > 0) {
					 return tmpResult[0][0];
				 }else{
					 return null;
				 }
		     }else{
		    	 return null;
		     }
		 }catch(Exception e){
			 Log.v_error(e);
		     return null;
		 }
	}
  
}
