package com.sp.sdk.core.callback;

/**
 * Exit choice: 1 quit, 404 continue playing.
 */
public interface ExitListener {
    void onExit(int code, String msg);
}
