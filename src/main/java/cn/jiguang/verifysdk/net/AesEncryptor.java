/*
 * Encrypts a string with AES under a 16-character key and a fixed IV, driving the cipher through
 * CipherReflector, and returns the ciphertext as Base64 without line breaks.
 */
package cn.jiguang.verifysdk.net;

import android.util.Base64;

import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {
    private static final String transformation = new String(Base64.decode("QUVTL0NCQy9QS0NTNVBhZGRpbmc=", Base64.NO_WRAP));

    public static String encrypt(String content, String key) throws Throwable {
        // Keys that aren't exactly 16 characters long give null instead of an exception.
        if (key == null || key.length() != 16) {
            return null;
        }
        final byte[] rawKey = key.getBytes();
        final SecretKeySpec sKeySpec = new SecretKeySpec(rawKey, "AES");
        final Object cipher = CipherReflector.createCipher(AesEncryptor.transformation);
        CipherReflector.initCipher(cipher, javax.crypto.Cipher.ENCRYPT_MODE, sKeySpec,
                CipherReflector.createIv("irl203080506aPk&".getBytes()));
        return Base64.encodeToString(CipherReflector.doFinal(cipher, content.getBytes()),
                Base64.NO_WRAP);
    }
}
