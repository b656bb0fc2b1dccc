/*
 * Reports a registration through the ad system singleton with fixed arguments: two empty strings
 * and true.
 */
package com.sp.sdk.aotutest.mcase;

import android.app.Activity;

import com.sp.sdk.aotutest.minterface.ICase;
import com.sp.sdk.plugin.AdSystem;

public class RegisterCase implements ICase {
    @Override
    public void startCase(Activity activity) {
        AdSystem.getInstance().upRegister("", "", true);
    }
}
