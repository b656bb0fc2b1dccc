/*
 * Walks the current thread's stack for an onCreate frame whose class is an Application subclass.
 */
package com.elsavia.tool;

import android.app.Application;

public final class InitChecker {

    /**
     * Whether the current call runs inside an Application's onCreate, judged from the call stack.
     */
    public static boolean isOnApplicationCreate() {
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            // Only the method name is matched here, so an Activity's onCreate frame also gets this
            // far and is then ruled out by the type check.
            if ("onCreate".equals(element.getMethodName())) {
                try {
                    // initialize=false loads the class without running its static initializer; a
                    // class this loader can't find is skipped.
                    Class<?> cls = Class.forName(element.getClassName(), false, InitChecker.class.getClassLoader());
                    if (Application.class.isAssignableFrom(cls)) {
                        return true;
                    }
                } catch (ClassNotFoundException ignored) {
                }
            }
        }
        return false;
    }
}
