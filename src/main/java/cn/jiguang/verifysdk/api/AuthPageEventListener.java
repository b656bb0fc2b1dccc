package cn.jiguang.verifysdk.api;

/**
 * Auth page events: 1 closed, 2 shown, 3 privacy link clicked, 6/7 checkbox checked/unchecked,
 * 8 login button clicked.
 */
public abstract class AuthPageEventListener {
    /**
     * Each call carries one of the codes listed above, with a short text.
     */
    public abstract void onEvent(int cmd, String msg);
}
