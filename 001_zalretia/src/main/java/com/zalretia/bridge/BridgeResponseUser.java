package com.zalretia.bridge;

/**
 * <p>Title: BridgeResponseUser.java</p>
 * <p>Description: 获取当前操作返回端的用户ID</p>
 * <br>1. Bridge提供底层调用操作
 * <br>2. BridgeUser管理操作用户
 */
public class BridgeResponseUser {
	
	/**
	 * S_LOGinNAME 线程管理动态方法与线程的Sessionid[based ThreadLocal]
	 */
	private final static ThreadLocal<String> S_LOGINNAME = new ThreadLocal<String>();
	
	/**
	 * @param s_LoginName sessionID
	 */
	public static void setBridgeResponseUser(String s_LoginName){
		// This ThreadLocal is separate from BridgeUser, so setting one never affects the other.
		S_LOGINNAME.set(s_LoginName);
	}
	
	public static String getBridgeResponseUser(){
		return S_LOGINNAME.get();
	}
	
	public static void removeBridgeResponseUser(){
		// Sets null instead of removing, so get returns null afterwards.
		S_LOGINNAME.set(null);
	}
}
