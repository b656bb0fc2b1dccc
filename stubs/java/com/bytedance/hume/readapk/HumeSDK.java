// Stand-in for an ad network's channel reader (an outside SDK that no registry serves): no ad channel.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return "";
    }
}
