/*
 * Stand-in for the outside ad-attribution SDK's server kinds (not served by any registry).
 */
package com.kwai.monitor.log;

public enum ServerType {
    DedicatedServer
}
