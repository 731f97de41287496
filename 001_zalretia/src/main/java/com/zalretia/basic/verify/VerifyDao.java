/*
 * Declares the credential operations that VerifyModule delegates to: login returning a status
 * string, password update, and lookup of the stored password value.
 */
package com.zalretia.basic.verify;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

interface VerifyDao {

	String loginSystem(String s_LoginName, String s_PassWord, String s_MacAddress, HttpServletRequest request, HttpServletResponse response) throws Exception;
	
	boolean modifyPassword(String s_loginName, String s_newPassword) throws Exception;
	
	String getPassword(String s_loginName) throws Exception;

	
}
