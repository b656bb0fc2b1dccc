/*
 * Wraps a String-to-String HashMap and converts values on read. getString returns null for an
 * absent key, getInt returns 0 and the other typed getters return null. Present but malformed
 * numbers throw NumberFormatException from the standard parse methods.
 */
package com.sp.sdk.entity;

import java.util.HashMap;
import java.util.Map;

public class ConfigParams{
	private Map<String, String> configs = new HashMap<String, String>();
	
	public ConfigParams(){
	}
	
	/**
	 * Copies every entry into its own map; a null map gives an empty instance, and later changes
	 * to the passed map are not seen.
	 */
	public ConfigParams(Map<String, String> map){
		this();
		if (map != null) {
			for (String key : map.keySet()) {
				put(key, map.get(key));
			}
		}
	}
	
	/**
	 * 判断是否包含该key的值
	 */
	public boolean contains(String key) {
		return configs.containsKey(key);
	}
	
	/**
	 * 添加key的值
	 */
	public void put(String key, String value) {
		configs.put(key, value);
	}
	
	/**
	 * 获取key对应的字符串
	 */
	public String getString(String key){
		return contains(key) ? configs.get(key) : null;
	}
	
	/**
	 * 获取key对应的整型数值
	 */
	public int getInt(String key){
		String value = getString(key);
		// A primitive 0 for an absent key, so absent and a stored "0" look the same.
		return value == null ? 0 : Integer.parseInt(value);
	}
	
	/**
	 * 获取key对应的浮点型数值或者null
	 */
	public Float getFloat(String key) {
		String value = getString(key);
		// Boxed result; unboxing it into a primitive throws NullPointerException when the key is
		// absent.
		return value == null ? null : Float.parseFloat(value);
	}
	
	/**
	 * 获取key对应的双精度数值或者null
	 */
	public Double getDouble(String key){
		String value = getString(key);
		return value == null ? null : Double.parseDouble(value);
	}
	
	/**
	 * 获取key对应的长整型数值或者null
	 */
	public Long getLong(String key){
		String value = getString(key);
		return value == null ? null : Long.parseLong(value);
	}
	
	/**
	 * 获取key对应的布尔型数值或者null
	 */
	public Boolean getBoolean(String key){
		String value = getString(key);
		// Only "true", in any case, gives true; "1" or "yes" give false.
		return value == null ? null : Boolean.parseBoolean(value);
	}
	
	/**
	 * 获取key对应的短整型数值或者null
	 */
	public Short getShort(String key){
		String value = getString(key);
		return value == null ? null : Short.parseShort(value);
	}
	
	/**
	 * 获取key对应的字节型数值或者null
	 */
	public Byte getByte(String key) {
		String value = getString(key);
		return value == null ? null : Byte.parseByte(value);
	}

	@Override
	public String toString(){
		StringBuilder builder = new StringBuilder();
		// HashMap order is unspecified, so the line order of this output can vary.
		for (String key : configs.keySet()) {
			builder.append(key).append("=").append(configs.get(key)).append("\n");
		}
		return builder.toString();
	}
}
