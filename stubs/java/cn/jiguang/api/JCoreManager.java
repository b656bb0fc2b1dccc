/*
 * Stand-in for the core library of the verify SDK's maker (no registry serves it): the event entry
 * the SDK calls for system queries.
 */
package cn.jiguang.api;

import android.content.Context;
import android.os.Bundle;

public class JCoreManager {
    private static final int CMD_PACKAGE_INFO = 99;

    /**
     * Command 99 answers the PackageInfo of args[0] with flags args[1]; other commands answer null.
     */
    public static Object onEvent(Context context, String sdkType, int cmd, String action, Bundle bundle, Object... args) {
        if (cmd == CMD_PACKAGE_INFO) {
            try {
                return context.getPackageManager().getPackageInfo((String) args[0], (Integer) args[1]);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
