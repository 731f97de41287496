/*
 * Parses brace-wrapped, comma-separated key=value text into a map of trimmed strings, which get
 * then reads.
 */
package com.zalretia.tools;

import java.util.HashMap;

/**
 * 读取注册文件的内容，格式如 {Type=Trial,User=10,Start=2010-01-01,End=2010-03-02}；
 * 内容为空或格式不对时所有键都取不到值，从不抛出异常
 */
public class Json {

	private HashMap<String, String> Values = new HashMap<String, String>();

	public Json(String text) {
		if (text == null) {
			return;
		}
		text = text.trim();
		if (text.startsWith("{")) {
			text = text.substring(1);
		}
		if (text.endsWith("}")) {
			text = text.substring(0, text.length() - 1);
		}
		String[] pairs = text.split(",");
		for (int i = 0; i < pairs.length; i++) {
			int index = pairs[i].indexOf('=');
			// Splitting at the first '=' keeps any later '=' in the value; a pair with no '=' or
			// with an empty key is skipped, and a repeated key keeps its last value.
			if (index > 0) {
				Values.put(pairs[i].substring(0, index).trim(), pairs[i].substring(index + 1).trim());
			}
		}
	}

	/**
	 * @return 键对应的值，没有时为 null
	 */
	public String get(String key) {
		return Values.get(key);
	}
}
