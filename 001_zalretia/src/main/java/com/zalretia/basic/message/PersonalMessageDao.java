/*
 * Package-private contract for storing and querying personal messages. MessageModule loads
 * PersonalMessageDaoImpl as its implementation by reflection and forwards each of its private
 * personal-message methods to the matching method here. Every method declares Exception, and
 * results come back as booleans, counts, String ids or String[][].
 */
package com.zalretia.basic.message;

interface PersonalMessageDao
{
	public boolean sendPersonalMessage(String s_sender,String s_addressee,String s_title,String d_sendtime,int i_important,String s_msgcontent,String s_annex) throws Exception;
	
	public boolean deletePersonalMessage(String s_messageId) throws Exception;
	
	public String[][] getPersonalMessageByUser(String s_user,String s_OrderName,String s_OrderType,int offset,int limit) throws Exception;
	
	public boolean modifyPersonalMessageStatus(String s_messageId) throws Exception;
	
	public int getPersonMessageNum(String s_user) throws Exception;
	
	public String[][] getPersonalMessageInfo(String s_messageId) throws Exception;
	
	public String[][] getSendMessageByUser(String s_user,String s_OrderName,String s_OrderType,int offset,int limit) throws Exception;
	
	public int getSendMessageNum(String s_user) throws Exception;
	
	public int getNotReadMessageNum(String s_user) throws Exception;
	
	public int getPersonalLastOrderNum() throws Exception;
	
	/**
	 * Together with getOrderByMessageid below, this method translates in opposite directions
	 * between an i_order value and a message id.
	 */
	public String getMessageidByOrder(int i_order) throws Exception;
	
	public int getOrderByMessageid(String s_messageId) throws Exception;
	
	public String[][] getNotReadPersonalMessageList(String s_addressee) throws Exception;
	
	public boolean modifyPersonalMessageReceive(String s_messageId) throws Exception;
	
	public boolean modifyReceiveBySender(String s_sender,String s_addressee) throws Exception;
	
	public boolean modifyAllMessageReceive (String s_addressee) throws Exception;
	
	
	/**
	 * The four navigation methods take an i_order position and return a single id as a String.
	 * They are split by addressee for received messages and by sender for sent messages.
	 */
	public String getNextReceiveMessageId(String s_addressee,int i_order) throws Exception;  
	
	public String getPreviousReceiveMessageId(String s_addressee,int i_order)  throws Exception;
	
	public String getNextSendMessageId(String s_sender,int i_order) throws Exception;
	
	public String getPreviousSendMessageId(String s_sender,int i_order) throws Exception;
}
