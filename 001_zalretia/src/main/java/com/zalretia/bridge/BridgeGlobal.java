package com.zalretia.bridge;

import com.zalretia.util.Log;
import com.zalretia.util.SiangHashMap;

/**
 * <p>Title: BridgeGlobal.java</p>
 * <p>Description: 全局参数处理类，用于设置和获取系统参数</p>
 * <p>　1.系统参数以Map集合的形式存在</p>
 * <p>　2.此参数仅限于模块管理和设置调用。外部不能直接调用此参数处理</p>
 * <p>　3.如为全局有效时效的参数，也可以被全局方法获取</p>
 * <br><br>
 */
class BridgeGlobal {
	
	/**
	 * maintain 维护所有Global参数
	 */
	private static SiangHashMap GlobalsMap = new SiangHashMap();

	/**
	 * setGlobalPara 维护Global方法，提供设置全局参数
	 * @param Key 参数键Key
	 * @param Value　参数值Vlaue
	 */
	public static void setGlobalPara(String Key,String Value){

		// A null or empty key is ignored silently.
		if (Key == null || Key.length() == 0) {
			return;
		}
		
		try {
		
			// Null values are stored as "", so get returns "" and not null for them.
			if (Value == null) {
				Value = "";
			}
			
			GlobalsMap.put(Key, Value);
			
		} catch (Exception e) {
			Log.v_error(e);
		}
	}

	/**
	 * getGlobalPara 获取Global参数的值
	 * @param Key 参数键值
	 * @return object 参数值
	 */
	public static Object getGlobalPara(String Key){

		if (Key == null || Key.length() == 0) {
			return null;
		}
		
		Object o_Return = null;
		
		try {
			// Null here means either a missing key or a logged error.
			if (!GlobalsMap.containsKey(Key)){
				return null;
			}
			o_Return = GlobalsMap.get(Key);
			
		} catch (Exception e) {
			Log.v_error(e);
			return null;
		}

		
		return o_Return;
	}

}
