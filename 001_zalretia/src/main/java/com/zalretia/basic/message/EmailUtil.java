/*
 * Sends HTML mail to one or more addresses over SMTP, using the settings EmailConfig reads.
 * sendMail builds each message on a Session shared by the whole class. Under a lock on the class,
 * it then makes sure the shared Transport is connected and sends through it, so one connection is
 * reused across sends. testConnectSmtp checks the credentials it is given with its own local
 * Session and Transport, and leaves the shared ones untouched.
 */
package com.zalretia.basic.message;

import com.zalretia.basic.emailconfig.EmailConfig;
import com.zalretia.util.Log;
import com.zalretia.util.MailAuthenticator;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

class EmailUtil
{	
	private static boolean isMailAddress(String address)
	{
		Pattern pattern = Pattern.compile("^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(address); 
        return matcher.matches(); 
	}
	
	private static Session session = null;
	private static Transport transport = null;
	public static boolean testConnectSmtp(String smtpServer, String UserName, String Password)
	{
		try
		{
			Properties props = new Properties();
			props.put("mail.smtp.host", smtpServer);
			props.put("mail.smtp.auth", "true");
			MailAuthenticator popAuthenticator = new MailAuthenticator(UserName, Password);
			Session session = Session.getInstance(props, popAuthenticator);
			 
			Transport transport = session.getTransport("smtp");
			transport.connect(smtpServer, UserName, Password);
			transport.close();
			return true;
		} catch(Exception e)
		{
			Log.v_error(e);
			// Any failure, such as bad credentials or an unreachable host, is logged and reported
			// as false instead of thrown.
			return false;
		}
	}

	/**
	 * The session is built once from the configuration, so later changes to the server, user name
	 * or password in the XML do not reach it.
	 */
	private static void sessionCreated() throws Exception
	{
		//singleton模式
		if( session != null )
			return;

		Properties props = new Properties();
		props.put("mail.smtp.host", new EmailConfig().getSmtpServer());
		props.put("mail.smtp.auth", "true");
		MailAuthenticator popAuthenticator = new MailAuthenticator(new EmailConfig().getUserName(), new EmailConfig().getPassword());
		session = Session.getInstance(props, popAuthenticator);
	}
	
	/**
	 * A connect failure is logged here and not rethrown, so the sendMessage call that follows in
	 * sendMail meets an unconnected or null transport, and its exception lands in sendMail's
	 * catch.
	 */
	private static void transportCreated() throws Exception
	{
		//singleton模式
		if( transport != null && transport.isConnected() )
			return;
		
		try
		{
			transport = session.getTransport("smtp");
			transport.connect(new EmailConfig().getSmtpServer(), new EmailConfig().getUserName(), new EmailConfig().getPassword());
		} catch(Exception e)
		{
			Log.v_error(e);
			if( transport != null )
				try
				{
					transport.close();
				} catch(Exception e1)
				{
					Log.v_error(e1);
				}
		}
	}
	
	public static void sendMail(String address, String title, String body) throws Exception
	{
		// An address that fails the pattern is dropped without an error or a log entry.
		if( isMailAddress(address) )
			sendMail(new String[]{ address }, title, body);
	}
	
	public static void sendMail(String[] email_list, String title, String body) throws Exception
	{
		// A null or empty recipient list, or a null or empty title, ends the call without sending
		// or logging.
		if( email_list == null || email_list.length == 0 )
			return;
		if( title == null || title.length() == 0 )
			return;

		try
		{
			sessionCreated();
			MimeMessage message = new MimeMessage(session);
			InternetAddress fromAddress = new InternetAddress(new EmailConfig().getMailAddress());
			message.setFrom(fromAddress);
			for(int i = 0; i < email_list.length; i++)
			{
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(email_list[i]));
			}
			message.setSubject(title);
			BodyPart bp = new MimeBodyPart();
			bp.setContent("<meta http-equiv=Context-Type context=text/html;charset=utf-8>" + body, "text/html;charset=utf-8");
		
			Multipart mp = new MimeMultipart();
			mp.addBodyPart(bp);
			
			message.setContent(mp);
			message.saveChanges();
			
			synchronized(EmailUtil.class)
			{
				transportCreated();
				transport.sendMessage(message, message.getRecipients(Message.RecipientType.TO));	
			}
		} catch(Exception e)
		{
			// Errors are logged and swallowed here, so callers of this overload do not see the
			// declared exception when a send fails.
			Log.v_error(e);
		}
	}
}
