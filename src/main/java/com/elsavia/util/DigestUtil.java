package com.elsavia.util;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class DigestUtil {

    /**
     * HMAC-MD5 of the data under the key, as lower-case hex: the same input always gives the same name.
     */
    public static String digest(String data, String key) {
        try {
            Charset utf8 = Charset.forName("UTF-8");
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key.getBytes(utf8), "HmacMD5"));
            StringBuilder hex = new StringBuilder();
            // b & 0xff turns the signed byte into 0–255, so -1 prints as "ff".
            for (byte b : mac.doFinal(data.getBytes(utf8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            // Always 32 characters, from the 16 bytes of HMAC-MD5.
            return hex.toString();
        } catch (Exception e) {
            // A null key or data also ends here, as an IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
