/*
 * Encrypts and decrypts strings with AES under a 16-character key given per call, deriving the IV
 * from an MD5 of the app key joined to that key, and carrying ciphertext as Base64 without line
 * breaks. Decryption needs the same appKey and postKey that were used to encrypt, since both the
 * key bytes and the IV come from them.
 */
package cn.jiguang.verifysdk.net;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static final String transformation = new String(Base64.decode("QUVTL0NCQy9QS0NTNVBhZGRpbmc=", Base64.NO_WRAP));

    public static String encrypt(String inputStr, String sdkAppKey, String postKey) throws Exception {
        // A key of any length other than 16 characters gives null rather than a ciphertext; when
        // each character encodes to one byte, 16 characters make a 128-bit AES key.
        if (postKey == null || postKey.length() != 16) {
            return null;
        }
        byte[] raw = postKey.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

        Cipher cipher = Cipher.getInstance(transformation);
        String md5Res = StringUtils.md5(sdkAppKey + ":" + postKey).toLowerCase();
        // the IV is characters 8..24 of the lowercase MD5 of "appKey:postKey"
        String sub8To24Str = md5Res.substring(8, 24);
        // The 16 hex characters become a 16-byte IV, matching the AES block size.
        byte[] iv = sub8To24Str.getBytes();
        IvParameterSpec aps = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, aps);
        return Base64.encodeToString(cipher.doFinal(inputStr.getBytes()), Base64.NO_WRAP);
    }

    /**
     * Reverses encrypt by Base64-decoding cryptStr, rebuilding the same key and IV, and returning
     * the plaintext. Any exception inside the try, such as malformed Base64 or a key that doesn't
     * match, is caught and turned into null, so callers only see null on failure.
     */
    public static String decrypt(String cryptStr, String appKey, String postKey) throws Exception {
        if (postKey == null || postKey.length() != 16) {
            return null;
        }
        try {
            byte[] raw = postKey.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance(transformation);
            String md5Res = StringUtils.md5(appKey + ":" + postKey).toLowerCase();
            // the IV is characters 8..24 of the lowercase MD5 of "appKey:postKey"
            String sub8To24Str = md5Res.substring(8, 24);
            byte[] iv = sub8To24Str.getBytes();
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
            byte[] input = Base64.decode(cryptStr, Base64.NO_WRAP);
            byte[] decrypted = cipher.doFinal(input);
            return new String(decrypted);
        } catch (Exception ignored) {
        }
        return null;
    }
}
