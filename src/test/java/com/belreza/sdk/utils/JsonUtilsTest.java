/*
 * Checks two JsonUtils helpers. One is the request signature, an MD5 hash over a parameter map.
 * The other is the reply parser, which turns a server answer into its data object or into null.
 */
package com.belreza.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    @Test
    public void signIsTheMd5OfTheSortedFieldsAndTheAppKey() {
        Map<String, Object> params = new HashMap<>();
        params.put("uToken", "tk-1");
        params.put("time", "1700000000");
        params.put("appId", "13");
        // md5("appId=13&time=1700000000&uToken=tk-1" + YQFM_APPKEY of the developer config)
        assertEquals("e22cdf0140c9ecdcc261a8cfab6383d9", JsonUtils.reqDataMD5(params));

        // Changing only the time value must change the signature, so that field takes part in the
        // hash.
        params.put("time", "1700000001");
        assertNotEquals("e22cdf0140c9ecdcc261a8cfab6383d9", JsonUtils.reqDataMD5(params));
    }

    @Test
    public void aReplyGivesItsDataOnlyWhenItIsJsonWithCodeZero() {
        assertEquals("x", JsonUtils.resultMessage("{\"code\":0,\"data\":{\"a\":\"x\"}}").optString("a"));
        // A well-formed reply with a nonzero code, a non-JSON body and a null body each yield null
        // rather than throwing.
        assertNull(JsonUtils.resultMessage("{\"code\":1,\"msg\":\"bad sign\"}"));
        assertNull(JsonUtils.resultMessage("<html>502 Bad Gateway</html>"));
        assertNull(JsonUtils.resultMessage(null));
    }
}
