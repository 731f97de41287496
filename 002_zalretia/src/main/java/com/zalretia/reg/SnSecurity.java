/*
 * Derives one AES key from a text key at construction and reuses it for every encrypt and decrypt
 * call; each call builds a fresh Cipher.
 */
package com.zalretia.reg;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 注册文件的加密与解密：以给定的密钥文字派生 AES 密钥，密文为一行 Base64 文字
 */
public class SnSecurity {

	private SecretKeySpec KeySpec = null;

	public SnSecurity(String key) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		// The key is the first 16 bytes of the SHA-256 digest of the key text's UTF-8 bytes, a
		// 128-bit AES key, so the same text always gives the same key.
		KeySpec = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
	}

	public String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, KeySpec);
		return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
	}

	public String decrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, KeySpec);
		return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(text.trim())), "UTF-8");
	}
}
