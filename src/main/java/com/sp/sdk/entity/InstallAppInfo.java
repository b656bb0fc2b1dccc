package com.sp.sdk.entity;

/**
 * Whether a package is installed, and its version code.
 */
public class InstallAppInfo {

    private final boolean install;
    /**
     * Final, like install. A long holds version codes above the int range.
     */
    private final long versionCode;

    public InstallAppInfo(boolean install, long versionCode) {
        this.install = install;
        this.versionCode = versionCode;
    }

    public boolean isInstall() {
        return install;
    }

    public long getVersionCode() {
        return versionCode;
    }
}
