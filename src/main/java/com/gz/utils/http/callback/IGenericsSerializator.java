/*
 * Converts a response string into an object of the requested class.
 */
package com.gz.utils.http.callback;

public interface IGenericsSerializator {
    // 转换的类型
    <T> T transform(String response, Class<T> classOfT);
}
