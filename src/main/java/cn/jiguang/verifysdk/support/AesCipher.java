/*
 * Encrypts a string with AES under a 16-character text key and returns the ciphertext as Base64
 * without line breaks. A missing key, or one of any other length, gives null rather than an
 * exception.
 */
package cn.jiguang.verifysdk.support;

import android.util.Base64;

import java.lang.reflect.Constructor;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密类
 */
public class AesCipher {

    /**
     * Cipher transformation name, stored Base64-encoded and decoded once when the class loads.
     */
    private static final String transformation = new String(Base64.decode("QUVTL0NCQy9QS0NTNVBhZGRpbmc=", Base64.NO_WRAP));

    /**
     * Looks up the public constructor whose parameters match parameterTypes and calls it with
     * args. Any reflection error propagates to the caller.
     */
    private static <T> T instantiate(Class<T> classObject, Object[] args,
                                     Class<?>[] parameterTypes) throws Exception {
        Constructor<T> constructor = classObject.getConstructor(parameterTypes);
        return constructor.newInstance(args);
    }

    /**
     * The length check counts characters, but the key is used as bytes in the platform charset. A
     * 16-character key with a multi-byte character gives more than 16 bytes, and cipher.init then
     * throws. sSrc is encoded with the same default charset.
     */
    public static String encryptAes(String sSrc, String sKey) throws Exception {
        String str = null;

        if ((sKey != null) && (sKey.length() == 16)) {
            byte[] vector = sKey.getBytes();

            SecretKeySpec keySpec = new SecretKeySpec(vector, "AES");

            Cipher cipher = Cipher.getInstance(transformation);

            // the key bytes double as the IV
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, createIv(sKey.getBytes()));

            byte[] encrypted = cipher.doFinal(sSrc.getBytes());

            str = Base64.encodeToString(encrypted, Base64.NO_WRAP);
        }

        return str;
    }

    /**
     * Builds the IvParameterSpec by reflection. If that fails, it prints the trace and returns
     * null instead of throwing.
     */
    private static IvParameterSpec createIv(byte[] vector) {
        IvParameterSpec iv = null;
        try {
            iv = instantiate(IvParameterSpec.class, new Object[]{vector}, new Class[]{byte[].class});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iv;
    }
}
