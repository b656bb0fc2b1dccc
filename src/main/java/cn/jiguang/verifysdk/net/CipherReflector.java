/*
 * Wraps Cipher creation, init and doFinal so that callers hold the cipher as a plain Object.
 */
package cn.jiguang.verifysdk.net;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

/**
 * Plain javax.crypto calls behind untyped handles.
 */
public class CipherReflector {
    public static Object createCipher(String transformation) throws Exception {
        return Cipher.getInstance(transformation);
    }

    /**
     * The handle must come from createCipher, or the cast fails. init must also run before
     * doFinal, which throws on a cipher that was never initialised.
     */
    public static void initCipher(Object cipher, int mode, Key key, AlgorithmParameterSpec params) throws Exception {
        ((Cipher) cipher).init(mode, key, params);
    }

    public static IvParameterSpec createIv(byte[] iv) {
        return new IvParameterSpec(iv);
    }

    public static byte[] doFinal(Object cipher, byte[] input) throws Exception {
        return ((Cipher) cipher).doFinal(input);
    }
}
