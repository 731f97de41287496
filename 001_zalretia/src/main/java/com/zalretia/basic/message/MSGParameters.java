/*
 * Constants shared by the message code: 0/1 values for the read, importance and receipt flags,
 * plus strings naming the message types and the system sender. IMPORTANT is 1 and NOIMPORTANT is
 * 0.
 */
package com.zalretia.basic.message;

public class MSGParameters
{
	public final static int NOTREAD =0;
	public final static int ISREAD =1;
	
	public final static int IMPORTANT =1;
	public final static int NOIMPORTANT =0;
	
	public final static int NOTRECEIVE =0;
	public final static int RECEIVE =1;
	
	public final static String SYSTEMMESSAGE="SystemMessage";
	public final static String WORKFLOWMESSAGE="WorkFlowMessage";
	public final static String DOCPUBLISHMESSAGE="DocPublishMessage";
	public final static String SUBSCRIBEMESSAGE="SubscribeMessage";
	public final static String ACTIONMESSAGE="ActionMessage";
	
	public final static String SYSMSGSENDER="System";
}
