package com.zalretia.bridge;

import com.zalretia.util.SiangHashMap;

/**
 * <p>Title: BridgeThread.java</p>
 * <p>Description: 动态参数，针对处理线程进行操作</p>
 * <p>　1.　线程参数的生命周期和线程的生命周期步相一致,由于使用ThreadLocal类而不是Thread类去获取sessionID，所以参数HashMap在线程结束后并不清除而是被该线程所对应的Thread变为垃圾对象。
 * 　2.　此参数仅限于单个线程存在的有效范围
 * 　3.  线程安全的
 * <br><br>
 */
class BridgeThread {

	/**
	 * THREADOFBRIDGE 线程管理动态方法与线程的Sessionid[based ThreadLocal]
	 */
	private final static ThreadLocal<SiangHashMap> THREADOFBRIDGE = new ThreadLocal<SiangHashMap>();

	/**
	 * setThreadPara 维护Thread方法，提供设置线程参数
	 * @param Key 参数键Key
	 * @param Value　参数值Vlaue
	 */
	public static void setThreadPara(String Key,String Value){

		if (Key == null || Key.length() == 0) {
			return;
		}
		
		// Null becomes "", and an empty value is stored unchanged.
		if (Value == null || Value.length() == 0) {
			Value = "";
		}
		
		// Exceptions are swallowed without logging, so a failed write goes unnoticed.
		try {

			SiangHashMap siangMap = THREADOFBRIDGE.get();
			
			// The map is created on the first write in each thread. Nothing here clears it, so
			// entries last as long as the thread.
			if(siangMap == null) {
				siangMap = new SiangHashMap();
				THREADOFBRIDGE.set(siangMap);
			}
			
			siangMap.put(Key, Value);
		
		} catch (Exception e) {

		}
	}

	/**
	 * getThreadPara 获取Thread参数的值
	 * @param Key 参数键值
	 * @return object 参数值
	 */
	public static Object getThreadPara(String Key){

		if (Key == null || Key.length() == 0) {
			return null;
		}

		try {

			SiangHashMap siangMap = THREADOFBRIDGE.get();
			
			// A thread that never wrote, a missing key and an error all return null.
			if(siangMap == null) 
				return null;
			
			if (!siangMap.containsKey(Key))
				return null;
			
			return siangMap.get(Key);

		} catch (Exception e) {
			
			return null;

		}
	}

}
