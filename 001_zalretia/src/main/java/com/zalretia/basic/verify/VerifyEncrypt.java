/*
 * Hashes a password with MD5 and renders the 16 digest bytes as 32 lowercase hex characters, the
 * form that VerifyDaoImpl stores and compares.
 */
package com.zalretia.basic.verify;

import java.security.MessageDigest;

public class VerifyEncrypt {


	public static String EncryptCode(String s_Password) {
		if(s_Password==null || s_Password.length() == 0) s_Password = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The bytes come from the platform's default charset, so non-ASCII passwords hash
			// according to that setting.
			md.update(s_Password.getBytes());
			byte[] b = md.digest();
			StringBuffer EncryptCode = new StringBuffer("");
			for(int i = 0 ; i < b.length; i++ ) {
				int location = (int) b[i];
				// Signed bytes are shifted to the range 0–255, and values under 16 get a leading
				// zero. For example, -1 becomes 255 and gives "ff", while 5 gives "05".
				if (location < 0 ) location += 256;
				if (location < 16 ) EncryptCode.append("0");
				EncryptCode.append(Integer.toHexString(location));
			}
			return EncryptCode.toString();
		} catch(Exception e) {
			// Any failure gives null, which never matches a stored hash in the equals check in
			// LoginToSystem.
			return null;
		}
	}
	
	

}
