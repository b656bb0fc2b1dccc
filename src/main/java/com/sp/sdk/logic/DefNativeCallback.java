package com.sp.sdk.logic;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.sp.sdk.core.callback.NativeCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * NativeCallback that reads the reply into the bean of its type argument and answers on the main
 * thread. A reply that is not such a bean is handed over as status -1 with the reply as message,
 * so the bean is never null.
 */
public abstract class DefNativeCallback<T> implements NativeCallback {

    public abstract void onResult(String result, T bean);

    @Override
    public void onResult(final String resultStr) {
        // Parsed on the calling thread; only onResult moves to the main thread.
        final T bean = parse(resultStr);
        // Already on the main thread: answered at once instead of posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onResult(resultStr, bean);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onResult(resultStr, bean);
                }
            });
        }
    }

    private T parse(String resultStr) {
        // Needs a direct subclass with a concrete type argument; otherwise the cast or the lookup
        // throws.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        Gson gson = new Gson();
        try {
            T bean = gson.fromJson(resultStr, type);
            if (bean != null) {
                return bean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback: T is read from {"status":-1,"msg":reply}, and any field T lacks is skipped.
        try {
            JSONObject error = new JSONObject();
            error.put("status", -1);
            error.put("msg", resultStr);
            return gson.fromJson(error.toString(), type);
        } catch (Exception e) {
            // Reached only when T cannot be read even from that JSON.
            throw new IllegalStateException(e);
        }
    }
}
