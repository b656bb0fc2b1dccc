package com.sp.sdk.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Answer of an OkHttp request, on the main thread: the reply's text and the reply read into T
 * (the text itself when T is String or not given). With a loading text, a loading dialog shows
 * while the request runs.
 */
public abstract class OKHttpCallback<T> {

    private final String loadingText;

    public OKHttpCallback() {
        this(null);
    }

    public OKHttpCallback(String loadingText) {
        this.loadingText = loadingText;
    }

    public abstract void onSuccess(String resultStr, T resultBean);

    public abstract void onFailure(Exception exception);

    String getLoadingText() {
        return loadingText;
    }

    /**
     * T comes only from the direct superclass, as in new OKHttpCallback<Foo>() {}. A raw subclass
     * yields Object, and then the text itself is handed over.
     */
    Type getBeanType() {
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            return ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
