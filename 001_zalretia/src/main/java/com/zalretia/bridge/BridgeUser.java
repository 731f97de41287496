package com.zalretia.bridge;

/**
 * <p>Title: BridgeUser.java</p>
 * <p>Description: 动态参数，针对处理线程进行操作，和系统的用户匹配,，在登录模块进行校验和设置</p>
 */
class BridgeUser {
	
	/**
	 * S_LOGinNAME 线程管理动态方法与线程的Sessionid[based ThreadLocal]
	 */
	private final static ThreadLocal<String> S_LOGINNAME = new ThreadLocal<String>();
	
	/**
	 * setBridgeUser 维护B方法，提供设置当前线程用户的用户ID
	 * @param s_LoginName sessionID
	 */
	public static void setBridgeUser(String s_LoginName){
		// Per thread, so other threads never see this value.
		S_LOGINNAME.set(s_LoginName);
	}
	
	/**
	 * getBridgeUser 获取当前线程的用户ID
	 */
	public static String getBridgeUser(){
		return S_LOGINNAME.get();
	}
	
	/**
	 * removeBridgeUser 释放当前线程的用户ID
	 */
	public static void removeBridgeUser(){
		// Sets null instead of removing, so getBridgeUser then returns null.
		S_LOGINNAME.set(null);
	}
}
