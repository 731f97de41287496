package com.zalretia.extend.verifylog;

/**
 * 功能 : 参数相关
 * <P/>
 * 描述 : VLParameters
 * <P/>
 * 参数 : 无
 */
public class VLParameters
{
     /**
      * Values written to s_logintype for session start and session end records.
      */
     public static final String LOGIN  = "login";
	 public static final String LOGOUT = "logout";
}
