package cn.jiguang.verifysdk.login2.carrier.impl.telecom;

import android.content.Context;

import cn.jiguang.verifysdk.carrier.base.CarrierAuthBase;

/**
 * The telecom carrier wrapper. The telecom sign-in library is not part of this build, so there is
 * no carrier to wrap and the CT channels report unsupported.
 */
public class TelecomAuthImpl {
    public static CarrierAuthBase getInstance(Context context) {
        // This is the only value returned here, so every caller must handle null.
        return null;
    }
}
