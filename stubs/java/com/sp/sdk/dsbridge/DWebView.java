/*
 * Stand-in for the dsbridge JS bridge (no registry serves it): an X5 WebView that lets the page
 * call the @JavascriptInterface methods of the objects given to addJavascriptObject.
 * The page calls _dsbridge.call("[namespace.]method", JSON.stringify({data: arg, _dscbstub: "fn"})).
 * A method (Object) answers at once with {"code":0,"data":value}; a method (Object,
 * CompletionHandler) answers {"code":0} and later runs fn(value) in the page. No such method:
 * {"code":-1}.
 */
package com.sp.sdk.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DWebView extends WebView {

    private final Map<String, Object> javaScriptObjects = new HashMap<>();

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String args) {
                return DWebView.this.call(methodName, args);
            }
        }, "_dsbridge");
    }

    /** The object's methods become callable from the page under the namespace (null: none). */
    public void addJavascriptObject(Object object, String namespace) {
        javaScriptObjects.put(namespace == null ? "" : namespace, object);
    }

    String call(String methodName, String args) {
        int dot = methodName.lastIndexOf('.');
        Object target = javaScriptObjects.get(dot < 0 ? "" : methodName.substring(0, dot));
        String name = methodName.substring(dot + 1);
        JSONObject result = new JSONObject();
        try {
            result.put("code", -1);
            JSONObject arg = new JSONObject(args);
            Object data = arg.opt("data");
            final String callback = arg.optString("_dscbstub", null);
            for (Method method : target == null ? new Method[0] : target.getClass().getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (!method.getName().equals(name) || !method.isAnnotationPresent(JavascriptInterface.class)
                        || types.length == 0 || types[0] != Object.class) {
                    continue;
                }
                if (types.length == 2 && types[1] == CompletionHandler.class) {
                    method.invoke(target, data, new CompletionHandler<Object>() {
                        @Override
                        public void complete(Object retValue) {
                            answer(callback, retValue);
                        }
                    });
                } else if (types.length == 1) {
                    result.put("data", method.invoke(target, data));
                } else {
                    continue;
                }
                result.put("code", 0);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    private void answer(String callback, Object value) {
        if (callback == null) {
            return;
        }
        final String script = callback + ".apply(null," + new JSONArray().put(value) + ")";
        post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }
}
