/*
 * Tests SMTP credentials by opening an authenticated transport to the server and closing it.
 * Returns true only when connect succeeds and false with the error logged otherwise.
 */
package com.zalretia.util;

import java.util.Properties;

import javax.mail.Session;
import javax.mail.Transport;

public class TestEmailConnect
{

	public static boolean isConnect(String smtpServer, String EmailAddress,
			String UserName, String Password)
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

			// A failure while closing is logged but still counts as a successful test.
			try
			{
				transport.close();
			}
			catch (Exception e)
			{
				Log.v_error(e);
			}

			return true;
		}
		catch (Exception e)
		{
			Log.v_error(e);
			return false;
		}
	}

}
