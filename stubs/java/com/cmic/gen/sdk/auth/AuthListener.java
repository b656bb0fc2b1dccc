/*
 * Stand-in for the carrier's one-tap sign-in SDK (not served by any registry): how it answers.
 */
package com.cmic.gen.sdk.auth;

import org.json.JSONObject;

public interface AuthListener {
    void onAuthResult(int requestCode, JSONObject result);
}
