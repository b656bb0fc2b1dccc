// Stand-in for an ad network's channel reader (an outside SDK that no registry serves): no ad channel.
package com.kwai.monitor.payload;

import android.content.Context;

public class TurboHelper {

    public static String getChannel(Context context) {
        return "";
    }
}
