/*
 * Turns the embedded Base64 X.509 public key into an RSAPublicKey and encrypts a UTF-8 string with
 * it under RSA with PKCS#1 v1.5 padding, returning the ciphertext as Base64 with no line breaks. A
 * caller passes getPublicKeyString() through parsePublicKey and hands the key to encrypt; neither
 * step keeps any state between calls.
 */
package cn.jiguang.verifysdk.net;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Seals the one-off request key for the config server with the server's RSA public key.
 */
public class RsaEncryptor {
    /**
     * The public half of the verify server's key pair (X.509, Base64).
     */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAr0/EKhyUpf9WhXgVT1wT0o6vXL4YdG0JwNm0T4/hxncb"
            + "9Ua4Mo/e9WgCVyPjNNkOgIoV13joTdVbjrxT7dpLVUa0Zt5/ERF5k9dM9Ft9/28KpPbvZg8q6xH7vCoHemkTt4we"
            + "6hjLTh5dg6T878QPW+dstiKEwyDSeUIXkrPWUqmZ4yjgFgZyvXijRG0Vg77fYgeakBQ18AVUZShzRESDIAPdn+BI"
            + "Mz99R9swhRfTMym12BaeVQ1c8NQHB/widwX4ijLiWyPi5O98M/+mtIM5Vj69kYgJF3AAFHVz/8CJ9z+TYzIjvXOE"
            + "p1r7S53hsh23K5kKmpgQoLZhPoOVrcNl1wIDAQAB";

    public static String getPublicKeyString() {
        return PUBLIC_KEY;
    }

    /**
     * Base64.decode throws IllegalArgumentException on text that isn't Base64, and generatePublic
     * throws when the bytes aren't an RSA X.509 key.
     */
    public static RSAPublicKey parsePublicKey(String b64X509) throws Exception {
        byte[] der = Base64.decode(b64X509, Base64.NO_WRAP);
        return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    public static String encrypt(String content, RSAPublicKey key) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 padding takes 11 bytes of the block, so the UTF-8 content may be at most the
        // modulus length in bytes minus 11, or doFinal throws; the output is always one
        // modulus-length block before Base64.
        return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
