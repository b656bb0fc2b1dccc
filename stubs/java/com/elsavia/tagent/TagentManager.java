/*
 * Stand-in for the analytics service's tracking agent; it has no caller here and does nothing.
 */
package com.elsavia.tagent;

public class TagentManager {
    public static void init() {
    }
}
