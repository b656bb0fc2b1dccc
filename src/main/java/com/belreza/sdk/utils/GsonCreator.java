/*
 * Returns a new Gson with default settings on every call.
 */
package com.belreza.sdk.utils;

import com.google.gson.Gson;

public class GsonCreator {

    public static Gson create() {
        return new Gson();
    }
}
