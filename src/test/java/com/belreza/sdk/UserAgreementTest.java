package com.belreza.sdk;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.belreza.sdk.utils.TempCheckUtils;
import com.belreza.test.GameAppHost;
import com.belreza.test.MainActivity;
import com.sp.sdk.utils.XResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(GameAppHost.Runner.class)
public class UserAgreementTest {

    @Test
    public void withNoApplicationListenerTheAgreementIsAcceptedAndInitRuns() {
        // The start now runs the platform SDK (channel adapter); with no platform gateway here it shows its failure
        // dialog, whose art comes with the platform's resources.
        assumeTrue(XResourceUtil.getMipmapId(RuntimeEnvironment.getApplication(), "wechat_qrcode") != 0);
        MainActivity activity = GameAppHost.start(500).get();

        assertSame(activity, TempSDK.getInstance().getContext());
        assertTrue(TempCheckUtils.getInstance().apiList.contains("init"));
    }
}
