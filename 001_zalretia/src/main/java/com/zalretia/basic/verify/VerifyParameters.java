/*
 * Shared static settings for login verification: the verification model in use, which starts as
 * the system model, and the parameter map that VerifyOfAd reads its server settings from.
 */
package com.zalretia.basic.verify;

import com.zalretia.util.SiangHashMap;

public class VerifyParameters {

	public static final String PASSWORDPREFIX = "_siang_";
	public static final String PASSWORDSUFFIX = "_soft_";

	public static final String VerifyModelOfSystem = "system";
	public static final String VerifyModelOfAd = "ad";
	public final static String VerifyModelConfigXml = "/config/integrate.xml";

	/**
	 * 验证模式
	 */
	public static String VerifyLoginModel = VerifyParameters.VerifyModelOfSystem;

	/**
	 * 第三方验证服务配置参数
	 */
	public static SiangHashMap Login_AdParamData = new SiangHashMap();

	/**
	 * These hold the same key strings as VerifyOfAd's Para_ constants, so entries in
	 * Login_AdParamData must use them to be found.
	 */
	public static String AdIp = "ip";
	public static String AdPort = "port";
	public static String AdDomain = "domain";
	public static String AdBaseDn = "basedn";

}
