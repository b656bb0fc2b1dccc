package com.belreza.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belreza.sdk.standin.ShareStandIn;
import com.belreza.test.GameAppHost;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(GameAppHost.Runner.class)
public class PluginFactoryTest {

    @Test
    public void pluginsComeFromTheAssetListAndAMissingClassFallsBackToTheDefault() {
        GameAppHost.start(500);
        PluginFactory factory = PluginFactory.getInstance();

        assertTrue(factory.initPlugin(4) instanceof ShareStandIn);
        assertTrue(factory.isSupportPlugin(1));
        assertNull(factory.initPlugin(1)); // listed, but its class is not in the build
        assertFalse(factory.isSupportPlugin(7));
        assertNull(factory.initPlugin(7));
        // TempUser fell back to SimpleDefaultUser, whose default channel gave the first init result.
        assertNotNull(TempSDK.getInstance().initResult);
    }
}
