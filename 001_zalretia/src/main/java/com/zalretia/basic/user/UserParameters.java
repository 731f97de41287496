/*
 * Shared constants for the user module: 1/0 codes for enabled state and sex, the admin login name,
 * photo paths, default desktop and display-cell lists, and language codes.
 */
package com.zalretia.basic.user;

public class UserParameters {
	
	public static final int ENABLED		=	1;
	public static final int DISABLED	=	0;
	public static final int MALE		=	1;
	public static final int FAMALE		=	0;
	public static final String	MANAGER	=	"admin";
	public static final String PERSONPHOTOPATH = "/tomcat6.0/webapps/siang/module/personalsetting/image";
	public static final String DBPHOTOPATH = "/siang/module/personalsetting/image";
	/**
	 * Items are separated by "<@>"; UserScript stores this list as admin's seeded desktop setting.
	 */
	public static final String DESKTOPFULLSETTING = "operation<@>checkout<@>myfavorities<@>sharefiletome<@>dochot<@>SysMessage";
	public static final String ENTERPRISEDOCUMENTDISPLAYCELL = "name<@>size<@>type<@>version<@>createuser<@>modifytime";
	public static final String SYSTEM = "System";
	public static final String SIMPLE = "zh-cn";
	public static final String TRADITIONAL = "zh-tw";
	public static final String ENGLISH = "zh-en";
	
}
