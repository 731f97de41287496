/*
 * Reads mail settings from config/message.xml under the path Bridge.getSystemWebPath returns.
 * Every getter repeats the same steps on its own: build that path, get a fresh Document from
 * Xml.getDocumentObj, and return the text at one '>'-separated element path. The class keeps no
 * state, so the getters can be called in any order.
 */
package com.zalretia.basic.emailconfig;

import com.zalretia.bridge.Bridge;
import com.zalretia.util.Xml;

import org.dom4j.Document;

public class EmailConfig
{
	public String getIsSendEmail() throws Exception
	{
		String s_IsSendEmail = "";
		String s_ConfigPath = Bridge.getSystemWebPath() + "/config/message.xml";
		Document doc = Xml.getDocumentObj(s_ConfigPath);
		// IsSendEmail sits directly under the siang root, while the SMTP settings read below sit
		// one level deeper, under siang>Email.
		s_IsSendEmail = Xml.getElementValue(doc, "siang>IsSendEmail");
		return s_IsSendEmail;
	}
	
	public String getSmtpServer() throws Exception
	{
		String s_smtpserver = "";
		String s_ConfigPath = Bridge.getSystemWebPath() + "/config/message.xml";
		Document doc = Xml.getDocumentObj(s_ConfigPath);
		s_smtpserver = Xml.getElementValue(doc, "siang>Email>SmtpServer");
		return s_smtpserver;
	}
	public String getUserName() throws Exception
	{
		String s_username = "";
		String s_ConfigPath = Bridge.getSystemWebPath() + "/config/message.xml";
		Document doc = Xml.getDocumentObj(s_ConfigPath);
		s_username = Xml.getElementValue(doc, "siang>Email>UserName");
		return s_username;
	}
	public String getPassword() throws Exception
	{
		String s_password = "";
		String s_ConfigPath = Bridge.getSystemWebPath() + "/config/message.xml";
		Document doc = Xml.getDocumentObj(s_ConfigPath);
		s_password = Xml.getElementValue(doc, "siang>Email>Password");
		return s_password;
	}

	public String getMailAddress() throws Exception
	{
		String s_address = "";
		String s_ConfigPath = Bridge.getSystemWebPath() + "/config/message.xml";
		Document doc = Xml.getDocumentObj(s_ConfigPath);
		s_address = Xml.getElementValue(doc, "siang>Email>EmailAddress");
		return s_address;		
	}
	
}
