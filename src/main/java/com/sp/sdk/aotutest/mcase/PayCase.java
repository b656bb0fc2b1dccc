/*
 * Reports a payment through the ad system singleton, with the amount fixed at 1.0 and a new, empty
 * JSON object as extra data.
 */
package com.sp.sdk.aotutest.mcase;

import android.app.Activity;

import com.sp.sdk.aotutest.minterface.ICase;
import com.sp.sdk.plugin.AdSystem;

import org.json.JSONObject;

public class PayCase implements ICase {
    @Override
    public void startCase(Activity activity) {
        JSONObject jsonObject = new JSONObject();
        AdSystem.getInstance().upPay(1.0,jsonObject);
    }
}
