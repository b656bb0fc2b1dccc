/*
 * Stand-in for the core library of the verify SDK's maker (no registry serves it): the SDK types
 * the core knows.
 */
package cn.jiguang.api;

public enum SdkType {
    JVERIFICATION
}
