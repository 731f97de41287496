/*
 * ConcurrentHashMap that quietly ignores null keys and values. put returns null instead of
 * throwing, and the String overloads of get, containsKey and remove answer null or false for a
 * null key.
 */
package com.zalretia.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 *<p> 忽略空键和空值的HashMap类</p>
 */
@SuppressWarnings("rawtypes")
public class SiangHashMap extends ConcurrentHashMap  {

	@SuppressWarnings("unchecked")
	@Override
	public Object put(Object key, Object value) {
		if(key == null || value == null) return null;
		
		return super.put(key, value);
	}

	/**
	 * This overload is chosen only for a String-typed argument; a null passed as Object reaches
	 * the inherited method, which throws NullPointerException.
	 */
	public Object get(String key) {
		if(key != null)
			return super.get(key);
		else
			return null;
	}

	public boolean containsKey(String key) {
		if(key != null)
			return super.containsKey(key);
		else
			return false;
	}

	public Object remove(String key) {
		if(key != null)
			return super.remove(key);
		return null;
	}

	
}
