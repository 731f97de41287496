package com.zalretia.util;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * SMTP 认证：把配置的用户名和密码交给 javax.mail
 */
public class MailAuthenticator extends Authenticator {

	private String UserName = null;

	private String Password = null;

	public MailAuthenticator(String UserName, String Password) {
		this.UserName = UserName;
		this.Password = Password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(UserName, Password);
	}
}
