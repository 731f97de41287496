/*
 * Declares the operations on system messages, taking user names, message ids, order numbers and
 * paging values and returning a success flag, a count, an id or rows as String[][]. Besides
 * sending, deleting, listing and counting per user, it offers separate counts and pages for three
 * message kinds, marking messages read and received, search by fields and time range, and stepping
 * to a neighbouring message by order number.
 */
package com.zalretia.basic.message;

interface SystemMessageDao {
	
	public boolean sendSystemMessage(String s_sender, String s_addressee, String s_title,
			String d_sendtime, String s_msgcontent) throws Exception;

	public boolean deleteSystemMessage(String s_messageId) throws Exception;

	String[][] getSystemMessageByUser(String s_user, String s_orderName, String s_orderType, int offset, int limit) throws Exception;

	public int getSystemMessageNum(String s_user) throws Exception;
	
	public boolean modifySystemMessageStatus(String s_messageId) throws Exception;

	public int getWorkFlowMessageNum(String s_user) throws Exception;

	String[][] getWorkFlowMessage(String s_user, String s_OrderName,
			String s_OrderType, int offset, int limit) throws Exception;

	public int getDocPublishMessageNum(String s_user) throws Exception;
	
	String[][] getDocPublishMessage(String s_user, String s_OrderName,
			String s_OrderType, int offset, int limit) throws Exception;

	public int getSubscribeMessageNum(String s_user) throws Exception;
	
	String[][] getSubscribeMessage(String s_user, String s_OrderName,
			String s_OrderType, int offset, int limit) throws Exception;
	
	public boolean modifySystemMessageReceive(String s_messageId) throws Exception;
	
	/**
	 * Search takes every filter and the page window in a single call, with the time range passed
	 * as two strings.
	 */
	String[][] seachSystemMessage(String s_title,String s_msgcontent,String s_sender,String s_addressee,
			String d_startTime,String d_endTime,String s_msgtype, int offset, int limit) throws Exception;
	
	public String[][] getSystemMessageInfo(String s_messageId) throws Exception;
	
	public String[][] getNotReadSystemMessageList(String s_addressee) throws Exception;

	public String[][] getSystemNoReadMessageByUser(String s_user, String s_orderName, String s_orderType, int offset, int limit) throws Exception;

	public int getSystemLastOrderNum() throws Exception;
	
	public boolean modifyReceiveByMsgtype(String s_msgtype,String s_addressee) throws Exception;
	
	public boolean modifyAllSysMessageReceive(String s_addressee) throws Exception;
	
	/**
	 * The neighbour lookups take the addressee, the current order number and a message type, and
	 * unlike the other methods they declare no checked exception.
	 */
	public String getNextMessage(String s_addressee, int i_order , String s_msgtype);
	
	public String getPreviousMessage(String s_addressee, int i_order , String s_msgtype);
	
}
