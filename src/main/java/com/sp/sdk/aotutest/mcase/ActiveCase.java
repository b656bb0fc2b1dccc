/*
 * Initialises the ad system with the activity and then reports an activation through it, in that
 * order.
 */
package com.sp.sdk.aotutest.mcase;

import android.app.Activity;

import com.sp.sdk.aotutest.minterface.ICase;
import com.sp.sdk.plugin.AdSystem;

public class ActiveCase implements ICase {
    @Override
    public void startCase(Activity activity) {
        AdSystem.getInstance().init(activity);
        AdSystem.getInstance().upActive(activity);

    }
}
