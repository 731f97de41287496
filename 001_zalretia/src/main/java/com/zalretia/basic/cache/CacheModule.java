package com.zalretia.basic.cache;

import com.zalretia.bridge.BaseModule;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存模块：按缓存名分开存放的键值对，线程安全，不过期
 */
public class CacheModule extends BaseModule {

	private final static String MODULEID = "CacheModule";

	private final static ConcurrentHashMap<String, ConcurrentHashMap<String, Object>> CACHES = new ConcurrentHashMap<String, ConcurrentHashMap<String, Object>>();

	public CacheModule() {}

	public String getModuleId() {
		return MODULEID;
	}

	public String getModuleSetupClass() {
		return null;
	}

	public void init() throws Exception {
	}

	private static ConcurrentHashMap<String, Object> getCache(String cache) {
		ConcurrentHashMap<String, Object> map = CACHES.get(cache);
		if (map == null) {
			CACHES.putIfAbsent(cache, new ConcurrentHashMap<String, Object>());
			map = CACHES.get(cache);
		}
		return map;
	}

	private Boolean containsKey(String cache, String key) {
		return Boolean.valueOf(cache != null && key != null && getCache(cache).containsKey(key));
	}

	private Object get(String cache, String key) {
		return (cache == null || key == null) ? null : getCache(cache).get(key);
	}

	private void put(String cache, String key, String value) {
		store(cache, key, value);
	}

	private void putString2(String cache, String key, String[][] value) {
		store(cache, key, value);
	}

	private static void store(String cache, String key, Object value) {
		if (cache != null && key != null && value != null) {
			getCache(cache).put(key, value);
		}
	}

	private void remove(String cache, String key) {
		if (cache != null && key != null) {
			getCache(cache).remove(key);
		}
	}
}
