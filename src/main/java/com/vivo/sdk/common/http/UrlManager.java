package com.vivo.sdk.common.http;

import com.belreza.sdk.TempSDK;
import com.vivo.sdk.common.util.YsdkTempConstants;

/**
 * The channel user server's address: the setting YQFM_OTHER_AUTH_URL (ending with "/"), looked up where the
 * game SDK keeps its addresses (the URL list from its server, yqfm_developer_config.properties, meta-data).
 */
public class UrlManager {

    /**
     * Looked up on every call and never cached, so a later change to the address list takes
     * effect.
     */
    public static String getBaseUrl() {
        return TempSDK.getInstance().getURL(YsdkTempConstants.KEY_OTHER_AUTH_URL);
    }
}
