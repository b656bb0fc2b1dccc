package com.belreza.sdk.utils;

/**
 * Receives a RequestTask's body on the main thread; null when the request failed.
 */
public interface ReqResult {

    /**
     * Called once per task, on the main thread, from RequestTask.onPostExecute.
     */
    void requestResult(String result);
}
