/*
 * Holds one callback whose interface is not known statically, tagged with the interface it
 * implements, and routes results to it through dispatchResult. A result is delivered only when the
 * listener is non-null and both the tag and the runtime type agree; otherwise it is dropped
 * silently.
 */
package cn.jiguang.verifysdk.callback;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jiguang.verifysdk.listener.internal.PreLoginCallback;

public class ListenerHolder<T> {

    public static enum ListenerType {
        VERIFYLISTENER,
        PRELOGINLISTENERBASE,
        AUTHPAGEEVENTLISTENER
    }

    private T listener;
    private ListenerType listenerType;


    public ListenerHolder(T listener, ListenerType type) {
        this.listener = listener;
        this.listenerType = type;
    }

    public T getListener() {
        return listener;
    }

    public void dispatchResult(int i, String str, Object... obj) {
        if (listener != null) {
            // A verify listener gets the first extra argument only when it is a String, and null
            // otherwise; a pre-login callback gets the whole array; a page-event listener gets no
            // extras.
            if (ListenerType.VERIFYLISTENER == listenerType && listener instanceof VerifyListener) {
                ((VerifyListener) listener).onResult(i, str, (obj != null && obj.length != 0 && obj[0] != null && obj[0] instanceof String) ? ((String) obj[0]) : null);
            } else if (ListenerType.PRELOGINLISTENERBASE == listenerType && listener instanceof PreLoginCallback) {
                ((PreLoginCallback) listener).onResult(i, str, obj);
            } else if (ListenerType.AUTHPAGEEVENTLISTENER == listenerType && listener instanceof AuthPageEventListener) {
                ((AuthPageEventListener) listener).onEvent(i, str);
            }
        }
    }
}
