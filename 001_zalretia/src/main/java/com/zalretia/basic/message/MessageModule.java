/*
 * Registers the message feature as a module and holds the two data-access objects behind it.
 * Loading the class creates one SystemMessageDao and one PersonalMessageDao by reflection and
 * stores them in static fields that every instance shares. init then makes sure the message tables
 * exist, through MessageScript. The remaining methods are private one-line forwards to those two
 * fields, passing arguments and exceptions through unchanged, so argument checks, ordering and
 * paging are all left to the DAO implementations.
 */
package com.zalretia.basic.message;

import com.zalretia.util.Log;
import com.zalretia.bridge.BaseModule;

public class MessageModule extends BaseModule
{
	/**
	 * Returned by getModuleId; Bridge.Link calls address modules by such ids, as MessageScript
	 * does with DBModule.
	 */
	private static final String ModuleId = "MessageModule";
	/**
	 * The names are taken from class literals, so renaming a class breaks compilation instead of
	 * the reflective load in the static block.
	 */
	private static String SYSMESSAGECLASSNAME = SystemMessageDaoImpl.class.getName();
	private static String PERMESSAGECLASSNAME = PersonalMessageDaoImpl.class.getName();
	/**
	 * Public and static, so every MessageModule instance, and any other code, shares these objects
	 * and can replace them.
	 */
	public static SystemMessageDao sysDao = null;
	public static PersonalMessageDao perDao = null;
	/**
	 * The DAOs are made by reflection. A failure is logged and leaves the field null, and then
	 * every forwarding method fails with a NullPointerException.
	 */
	static
	{
		try
		{
			sysDao = (SystemMessageDao) Class.forName(SYSMESSAGECLASSNAME).newInstance();
			perDao = (PersonalMessageDao) Class.forName(PERMESSAGECLASSNAME).newInstance();
		} catch(Exception e)
		{
			Log.v_error(e);
		}
	}

	@Override
	public String getModuleId()
	{
		return ModuleId;
	}

	/**
	 * No setup class is named; table creation runs from init instead.
	 */
	@Override
	public String getModuleSetupClass()
	{
		return null;
	}

	@Override
	public void init() throws Exception
	{
		try
		{
			// doSetup logs its own database errors and rethrows them to this method.
			new MessageScript().doSetup();
		} catch(Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * d_sendtime travels as a String, with no date parsing or format check on this side.
	 */
	private boolean sendSystemMessage(String s_addressee,String d_sendtime,String S_msgtype,String s_msgtitle,String s_msgcontent) throws Exception
	{
		return sysDao.sendSystemMessage( s_addressee, d_sendtime, S_msgtype, s_msgtitle, s_msgcontent);
	}
	
	private boolean deleteSystemMessage(String s_messageId) throws Exception
	{
		return sysDao.deleteSystemMessage(s_messageId);
	}
	
	/**
	 * s_OrderName and s_OrderType are passed on as given, so whether they are checked before they
	 * reach a query depends on the DAO.
	 */
	private String[][] getSystemMessageByUser(String s_user,String s_OrderName,String s_OrderType,int offset,int limit) throws Exception
	{
		return sysDao.getSystemMessageByUser(s_user,s_OrderName,s_OrderType,offset,limit);
	}
	
	private String[][] getSystemNoReadMessageByUser(String s_user,String s_OrderName,String s_OrderType,int offset,int limit) throws Exception
	{
		return sysDao.getSystemNoReadMessageByUser(s_user,s_OrderName,s_OrderType,offset,limit);
	}
	
	private int getSystemMessageNum(String s_user) throws Exception
	{
		return sysDao.getSystemMessageNum(s_user);
	}
	
	private boolean modifySystemMessageStatus(String s_messageId) throws Exception
	{
		return sysDao.modifySystemMessageStatus(s_messageId);
	}
	
	private int getWorkFlowMessageNum(String s_user) throws Exception
	{
		return sysDao.getWorkFlowMessageNum(s_user);
	}
	
	private String[][] getWorkFlowMessage(String s_user,String s_OrderName,String s_OrderType,int offset,int limit) throws Exception
	{
		return sysDao.getWorkFlowMessage(s_user,s_OrderName,s_OrderType,offset,limit);
	}
	
	private int getDocPublishMessageNum(String s_user) throws Exception
	{
		return sysDao.getDocPublishMessageNum(s_user);
	}
	
	private String[][] getDocPublishMessage(String s_user,String s_OrderName,String s_OrderType,int offset,int limit) throws Exception
	{
		return sysDao.getDocPublishMessage(s_user,s_OrderName,s_OrderType,offset,limit);
	}
	
	private int getSubscribeMessageNum(String s_user) throws Exception
	{
		return sysDao.getSubscribeMessageNum(s_user);
	}
	
	private String[][] getSubscribeMessage(String s_user,String s_OrderName,String s_OrderType,int offset,int limit) throws Exception
	{
		return sysDao.getSubscribeMessage(s_user,s_OrderName,s_OrderType,offset,limit);
	}
	
	private boolean modifySystemMessageReceive(String s_messageId) throws Exception
	{
		return sysDao.modifySystemMessageReceive(s_messageId);
	}
	
	/**
	 * i_operattype and i_readstatus are Strings here, although the read status column is an int,
	 * so any conversion, and the handling of empty filters, is up to the DAO.
	 */
	private String[][] seachSystemMessage(String s_sender,String i_operattype,String s_startTime,String s_endTime,String i_readstatus,String s_OrderName,String s_OrderType,int offset,int limit) throws Exception
	{
		return sysDao.seachSystemMessage(s_sender,i_operattype,s_startTime,s_endTime,i_readstatus,s_OrderName,s_OrderType,offset,limit);
	}
	
	private String[][] getSystemMessageInfo(String s_messageId) throws Exception
	{
		return sysDao.getSystemMessageInfo(s_messageId);
	}
	
	private String[][] getNotReadSystemMessageList(String s_addressee) throws Exception
	{
		return sysDao.getNotReadSystemMessageList(s_addressee);
	}
	
	/**
	 * Takes no addressee, unlike the per-user counts above.
	 */
	private int getSystemLastOrderNum() throws Exception
	{
		return sysDao.getSystemLastOrderNum();
	}
	
	private boolean modifyReceiveByMsgtype(String s_msgtype,String s_addressee) throws Exception
	{
		return sysDao.modifyReceiveByMsgtype(s_msgtype,s_addressee);
	}
	
	private boolean modifyAllSysMessageReceive(String s_addressee) throws Exception
	{
		return sysDao.modifyAllSysMessageReceive(s_addressee);
	}
	
	/**
	 * Next and previous take the current message's i_order position and a message type, and the
	 * String result comes back from the DAO without a null check.
	 */
	private String getNextMessage(String s_addressee,int i_order, String s_MessageType) throws Exception
	{
		return sysDao.getNextMessage(s_addressee,i_order, s_MessageType);
	}
	
	private String getPreviousMessage(String s_addressee,int i_order, String s_MessageType) throws Exception
	{
		return sysDao.getPreviousMessage(s_addressee,i_order, s_MessageType);
	}
	
	
	
    /**
     * i_important is an int, and MSGParameters defines IMPORTANT as 1 and NOIMPORTANT as 0.
     * s_annex is a single String that the table keeps in a NOT NULL column of up to 1000
     * characters.
     */
    private boolean sendPersonalMessage(String s_sender,String s_addressee,String s_title,String d_sendtime,int i_important,String s_msgcontent,String s_annex) throws Exception
    {
    	return perDao.sendPersonalMessage(s_sender,s_addressee,s_title,d_sendtime,i_important,s_msgcontent,s_annex);
    }
    
    private boolean deletePersonalMessage(String s_messageId) throws Exception
    {
    	return perDao.deletePersonalMessage(s_messageId);
    }
    
    private String[][] getPersonalMessageByUser(String s_user,String s_OrderName,String s_OrderType,int offset,int limit) throws Exception
    {
    	return perDao.getPersonalMessageByUser(s_user,s_OrderName,s_OrderType,offset,limit);
    }
    
    private boolean modifyPersonalMessageStatus(String s_messageId) throws Exception
    {
    	return perDao.modifyPersonalMessageStatus(s_messageId);
    }
    
    private int getPersonMessageNum(String s_user) throws Exception
    {
    	return perDao.getPersonMessageNum(s_user);
    }
    
    private String[][] getPersonalMessageInfo(String s_messageId) throws Exception
    {
    	return perDao.getPersonalMessageInfo(s_messageId);
    }
    
    private String[][] getSendMessageByUser(String s_user,String s_OrderName,String s_OrderType,int offset,int limit) throws Exception
    {
    	return perDao.getSendMessageByUser(s_user,s_OrderName,s_OrderType,offset,limit);
    }
    
    private int getSendMessageNum(String s_user) throws Exception
    {
    	return perDao.getSendMessageNum(s_user);
    }
    
    private int getNotReadMessageNum(String s_user) throws Exception
    {
    	return perDao.getNotReadMessageNum(s_user);
    }
    
    private int getPersonalLastOrderNum() throws Exception
    {
    	return perDao.getPersonalLastOrderNum();
    }
    
    /**
     * This method and getOrderByMessageid convert in opposite directions between a message id and
     * its i_order value.
     */
    private String getMessageidByOrder(int i_order) throws Exception
    {
    	return perDao.getMessageidByOrder(i_order);
    }
    
    private int getOrderByMessageid(String s_messageId) throws Exception
    {
    	return perDao.getOrderByMessageid(s_messageId);
    }
    
    private String[][] getNotReadPersonalMessageList(String s_addressee) throws Exception
    {
    	return perDao.getNotReadPersonalMessageList(s_addressee);
    }
    
    private boolean modifyPersonalMessageReceive(String s_messageId) throws Exception
    {
    	return perDao.modifyPersonalMessageReceive(s_messageId); 
    }
    
    /**
     * This method and modifyAllMessageReceive take user names instead of a message id, so the DAO
     * decides which rows change.
     */
    private boolean modifyReceiveBySender(String s_sender,String s_addressee) throws Exception
    {
    	return perDao.modifyReceiveBySender(s_sender,s_addressee); 
    }
    
    private boolean modifyAllMessageReceive(String s_addressee) throws Exception
    {
    	return perDao.modifyAllMessageReceive(s_addressee);
    }
    
    /**
     * Receive-side navigation goes by addressee and send-side navigation, below, goes by sender,
     * each starting from an i_order position.
     */
    private String getNextReceiveMessageId(String s_addressee,int i_order) throws Exception
    {
    	return perDao.getNextReceiveMessageId(s_addressee,i_order);
    }
    
    private String getPreviousReceiveMessageId(String s_addressee,int i_order) throws Exception
    {
    	return perDao.getPreviousReceiveMessageId(s_addressee,i_order);
    }
    
    private String getNextSendMessageId(String s_sender,int i_order) throws Exception
    {
    	return perDao.getNextSendMessageId(s_sender,i_order);
    }
    
    private String getPreviousSendMessageId(String s_sender,int i_order) throws Exception
    {
    	return perDao.getPreviousSendMessageId(s_sender,i_order);
    }
}
