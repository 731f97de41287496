/*
 * ConcurrentHashMap variant: put silently ignores null keys or values, returning null, and the
 * String-typed get, containsKey and remove return null or false for null keys instead of throwing.
 */
package com.zalretia.tools;

import java.util.concurrent.ConcurrentHashMap;

public class SiangHashMap extends ConcurrentHashMap {

	@Override
	public Object put(Object key, Object value) {
		if (key == null || value == null) {
			return null;
		}
		return super.put(key, value);
	}
	
	public Object get(String key) {
		if (key == null) {
			return null;
		}
		return super.get(key);
	}
	
	public boolean containsKey(String key){
		if (key == null) {
			return false;
		}
		return super.containsKey(key);
	}
	
	public Object remove(String key){
		if (key == null) {
			return null;
		}
		return super.remove(key);
	}

}
