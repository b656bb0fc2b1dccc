/*
 * Checks AesCipher's round trip under Robolectric. A body sealed with an app key and a
 * 16-character post key no longer equals the plain text, and it opens again only under the same
 * pair. A post key of any other length, or none, makes both directions return null.
 */
package cn.jiguang.verifysdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AesCipherTest {

    @Test
    public void encryptedBodyDecryptsWithTheSameKeysOnly() throws Exception {
        String body = "kq1z8m{\"appKey\":\"abc\",\"channels\":[\"CM\"]}";
        String sealed = AesCipher.encrypt(body, "appkey-1", "0123456789abcdef");
        assertNotEquals(body, sealed);
        assertEquals(body, AesCipher.decrypt(sealed, "appkey-1", "0123456789abcdef"));
        // Only the app key changes here, so the assert passes whether decrypt returns null or
        // different text.
        assertNotEquals(body, AesCipher.decrypt(sealed, "appkey-2", "0123456789abcdef"));
    }

    @Test
    public void postKeyOfWrongLengthGivesNothing() throws Exception {
        assertNull(AesCipher.encrypt("x", "appkey-1", "short"));
        assertNull(AesCipher.decrypt("eA==", "appkey-1", null));
    }
}
