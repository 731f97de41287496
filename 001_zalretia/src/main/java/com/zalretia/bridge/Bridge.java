package com.zalretia.bridge;

import com.zalretia.system.SystemParameters;
import com.zalretia.util.Log;

/**
 * <p>Title: Bridge.java</p>
 * <p>Description: 模块交互平台,由控制器加载模块并执行相应的方法。实现模块功能调用拦截、检验等相应操作</p>
 */
public class Bridge {
	
	/**
	 * @param ModuleId 模块名称
	 * @param ModuleMethod 模块方法
	 * @param Args 模块方法参数
	 * @param inner 是否内部接口
	 * @return Object 返回方法执行结果
	 * @throws Exception 返回模块处理相关异常
	 */
	public static Object Link(String ModuleId,String ModuleMethod,Object[] Args, boolean inner) throws Exception{
		
		// An empty id or method returns null without invoking anything, which looks the same as a
		// method that returned null.
		if(ModuleId==null||ModuleId.length()==0){
			return null;
		}
		
		if(ModuleMethod==null||ModuleMethod.length()==0){
			return null;
		}
		
		Object ResultObject=null;
		
		try{
			
			ResultObject=ModuleControl.invoke(ModuleId, ModuleMethod, Args, inner);
			
		}catch(ExceptionOfBridge bridgementex){
			Log.v_error(bridgementex);
			throw bridgementex;
		}catch(Exception ex){
			Log.v_error(ex);
			throw ex;
		}

		return ResultObject;
	}

	/**
	 * @param ModuleId 模块名称
	 * @param ModuleMethod 模块方法
	 * @param Args 模块方法参数
	 * @return Object 返回方法执行结果
	 * @throws Exception 返回模块处理相关异常
	 */
	public static Object Link(String ModuleId,String ModuleMethod,Object[] Args) throws Exception{
		// Uses the non-inner interface by default.
		return Link(ModuleId, ModuleMethod, Args, false);
	}
	
	/**
	 * @param ModuleId 模块名称
	 * @return boolean 返回模块是否存在
	 */
	public static boolean isExistModule(String ModuleId) {
		
		if(ModuleId==null||ModuleId.length()==0){
			return false;
		}
		
		// A failure of any kind during lookup is reported as false, not thrown.
		try {
			BaseModule baseM = ModuleControl.getModuleInstance(ModuleId);
			if (baseM != null) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		
		return false;
	}

	/**
	 * @return String 取当前的地址
	 */
	public static String getSystemWebPath(){

		return SystemParameters.getSystemWebPath();
	}

	/**
	 * @return String 取系统安装盘符
	 */
	public static String getSystemInstall(){

		return SystemParameters.getSysInstallPath();
	}


	/**
	 * Process-wide and shared by every thread, unlike setThreadPara, which only the calling thread
	 * sees.
	 */
	public static void setGlobalPara(String Key,String Value){
		
		BridgeGlobal.setGlobalPara(Key, Value);

	}

	public static Object getGlobalPara(String Key){
		return BridgeGlobal.getGlobalPara(Key);
	}

	/**
	 * Visible only to the calling thread.
	 */
	public static void setThreadPara(String Key,String Value){
		
		BridgeThread.setThreadPara(Key, Value);
	}

	public static Object getThreadPara(String Key){
		return BridgeThread.getThreadPara(Key);
	}
	
	/**
	 * Held per thread and stays set until removeBridgeUser is called on that same thread.
	 */
	public static void setBridgeUser(String s_LoginName){
		BridgeUser.setBridgeUser(s_LoginName);
	}
	
	public static String getBridgeUser(){
		return BridgeUser.getBridgeUser();
	}
	
	public static void removeBridgeUser(){
		BridgeUser.removeBridgeUser();
	}
	
	public static void InitBridgeBgThread() throws Exception{
		try {
			BridgeBgThread.InitThreadPool();
		} catch (Exception e) {
			throw (e);
		}
	}
	
	/**
	 * @param ModuleName 模块名称，如：UsersModule
	 */
	public static boolean hasModule(String ModuleName){
		return ModuleControl.hasModule(ModuleName);
	}
	
}
