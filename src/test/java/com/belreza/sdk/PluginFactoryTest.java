package com.belreza.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belreza.sdk.standin.ShareStandIn;
import com.belreza.test.GameAppHost;
import com.vivo.sdk.mv.ChannelUser;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(GameAppHost.Runner.class)
public class PluginFactoryTest {

    @Test
    public void pluginsComeFromTheAssetListAndAnUnlistedTypeHasNone() {
        // The game is started first so that the factory reads the asset plugin list before it is
        // asked.
        GameAppHost.start(500);
        PluginFactory factory = PluginFactory.getInstance();

        assertTrue(factory.initPlugin(4) instanceof ShareStandIn);
        assertTrue(factory.isSupportPlugin(1));
        assertTrue(factory.initPlugin(1) instanceof ChannelUser);
        assertFalse(factory.isSupportPlugin(7));
        assertNull(factory.initPlugin(7));
    }
}
