/*
 * Contract for request builders that take string parameters, as a map or one pair at a time.
 */
package com.gz.utils.http.builder;

import java.util.Map;

// 参数需实现
public interface HasParamsable {
    OkHttpRequestBuilder params(Map<String, String> params);

    OkHttpRequestBuilder addParams(String key, String val);
}
