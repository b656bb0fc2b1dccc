/*
 * Reports game data through the ad system singleton, passing a new, empty JSON object and not
 * using the activity.
 */
package com.sp.sdk.aotutest.mcase;

import android.app.Activity;

import com.sp.sdk.aotutest.minterface.ICase;
import com.sp.sdk.plugin.AdSystem;

import org.json.JSONObject;

public class GameDataCase implements ICase {

    @Override
    public void startCase(Activity activity) {
        JSONObject jsonObject = new JSONObject();
        AdSystem.getInstance().upGameData(jsonObject);

    }
}
