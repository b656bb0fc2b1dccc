/*
 * Wraps a string-to-string map of configuration values and parses them into typed values on every
 * read. A missing key gives null from the boxed getters and 0 from getInt. A stored value that
 * does not parse makes the numeric getters throw NumberFormatException.
 */
package com.belreza.sdk.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置的key,value值
 */
public class SDKParams{

	private Map<String, String> configs;

	public SDKParams() {
		configs = new HashMap<String, String>();
	}

	/**
	 * Copies each entry into a new map, so later changes to the argument do not show up here; a
	 * null map gives an empty instance.
	 */
	public SDKParams(Map<String, String> params) {
		this();
		if (params != null) {
			for (String key: params.keySet()) {
				put(key, params.get(key));
			}
		}
	}

	/**
	 * 检查Key值是否存在
	 * 
	 * @param key
	 * @return
	 */
	public boolean contains(String key) {
		return configs.containsKey(key);
	}

	/**
	 * 添加字段
	 * 
	 * @param key
	 * @param value
	 */
	public void put(String key, String value) {
		configs.put(key, value);
	}

	/**
	 * 获取字段
	 * 
	 * @param key
	 * @return
	 */
	public String getString(String key) {
		// A key stored with a null value also returns null, the same as a missing key.
		if (configs.containsKey(key)) {
			return configs.get(key);
		}
		return null;
	}

	/**
	 * 获取字段(整型)
	 * 
	 * @param key
	 * @return
	 */
	public int getInt(String key) {
		String value = getString(key);
		// A missing key returns 0, which looks the same as a stored "0"; use contains to tell them
		// apart.
		return value == null ? 0 : Integer.parseInt(value);
	}

	/**
	 * 获取字段(浮点型)
	 * 
	 * @param key
	 * @return
	 */
	public Float getFloat(String key) {
		String value = getString(key);
		return value == null ? null : Float.parseFloat(value);
	}

	/**
	 * 获取字段(双精度)
	 * 
	 * @param key
	 * @return
	 */
	public Double getDouble(String key) {
		String value = getString(key);
		return value == null ? null : Double.parseDouble(value);
	}

	/**
	 * 获取字段(长整型)
	 * 
	 * @param key
	 * @return
	 */
	public Long getLong(String key) {
		String value = getString(key);
		return value == null ? null : Long.parseLong(value);
	}

	/**
	 * 获取字段(布尔型)
	 * 
	 * @param key
	 * @return
	 */
	public Boolean getBoolean(String key) {
		String value = getString(key);
		// Only "true", in any letter case, gives true; "yes" or "1" give false.
		return value == null ? null : Boolean.parseBoolean(value);
	}

	/**
	 * 获取字段(短整型)
	 * 
	 * @param key
	 * @return
	 */
	public Short getShort(String key) {
		String value = getString(key);
		// Values must lie in -32768..32767, or parsing throws.
		return value == null ? null : Short.parseShort(value);
	}

	/**
	 * 获取字段(字节型)
	 * 
	 * @param key
	 * @return
	 */
	public Byte getByte(String key) {
		String value = getString(key);
		// Range is -128..127, so "200" throws NumberFormatException.
		return value == null ? null : Byte.parseByte(value);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// HashMap iteration order is unspecified, so lines come out in no fixed order, one
		// "key=value" per line.
		for (String key: configs.keySet()) {
			builder.append(key);
			builder.append("=");
			builder.append(configs.get(key));
			builder.append("\n");
		}
		return builder.toString();
	}
}
