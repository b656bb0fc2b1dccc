/*
 * Application class that keeps TempApplication's startup and adds nothing of its own.
 */
package com.belreza.test;

import com.belreza.sdk.TempApplication;

public class App extends TempApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
