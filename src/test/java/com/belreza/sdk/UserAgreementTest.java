package com.belreza.sdk;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belreza.sdk.utils.TempCheckUtils;
import com.belreza.test.GameAppHost;
import com.belreza.test.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(GameAppHost.Runner.class)
public class UserAgreementTest {

    @Test
    public void withNoApplicationListenerTheAgreementIsAcceptedAndInitRuns() {
        MainActivity activity = GameAppHost.start(500).get();

        assertSame(activity, TempSDK.getInstance().getContext());
        assertTrue(TempCheckUtils.getInstance().apiList.contains("init"));
    }
}
