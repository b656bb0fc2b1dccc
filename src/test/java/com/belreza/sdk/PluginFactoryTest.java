package com.belreza.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.belreza.sdk.standin.ShareStandIn;
import com.belreza.test.GameAppHost;
import com.sp.sdk.utils.XResourceUtil;
import com.vivo.sdk.mv.ChannelUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(GameAppHost.Runner.class)
public class PluginFactoryTest {

    @Test
    public void pluginsComeFromTheAssetListAndAnUnlistedTypeHasNone() {
        // The start now runs the platform SDK (channel adapter); with no platform gateway here it shows its failure
        // dialog, whose art comes with the platform's resources.
        assumeTrue(XResourceUtil.getMipmapId(RuntimeEnvironment.getApplication(), "wechat_qrcode") != 0);
        GameAppHost.start(500);
        PluginFactory factory = PluginFactory.getInstance();

        assertTrue(factory.initPlugin(4) instanceof ShareStandIn);
        assertTrue(factory.isSupportPlugin(1));
        assertTrue(factory.initPlugin(1) instanceof ChannelUser);
        assertFalse(factory.isSupportPlugin(7));
        assertNull(factory.initPlugin(7));
    }
}
