package cn.jiguang.verifysdk.carrier.unicom;

import android.content.Context;

import cn.jiguang.verifysdk.carrier.base.CarrierAuthBase;

/**
 * The unicom carrier wrapper. The unicom sign-in library is not part of this build, so there is no
 * carrier to wrap and the CU channels report unsupported.
 */
public class UnicomAuthImpl {
    public static CarrierAuthBase getInstance(Context context) {
        // Always null, so callers must treat a missing unicom carrier as the normal case.
        return null;
    }
}
