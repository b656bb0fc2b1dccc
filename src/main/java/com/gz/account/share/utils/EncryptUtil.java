package com.gz.account.share.utils;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.gz.account.share.constants.ASLConstant;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the shared account files. The same text always gives the same cipher text (keys are looked up
 * encrypted), and the key is the same in every app that shares the folder: it is derived from the
 * folder's name.
 */
public class EncryptUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static EncryptUtil instance;

    private final SecretKeySpec mKey;
    private final IvParameterSpec mIv;

    private EncryptUtil() {
        byte[] digest;
        try {
            // SHA-256 gives 32 bytes. The first 16 become the AES-128 key, and the last 16 the IV.
            digest = MessageDigest.getInstance("SHA-256").digest(ASLConstant.ASLConfig.SAVE_PATH.getBytes(UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        mKey = new SecretKeySpec(Arrays.copyOfRange(digest, 0, 16), "AES");
        // A fixed IV makes equal texts give equal cipher text. Changing the IV or SAVE_PATH makes
        // files written earlier unreadable.
        mIv = new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32));
    }

    /**
     * context is not used. The key depends only on SAVE_PATH, so one instance serves every caller.
     */
    public static synchronized EncryptUtil getInstance(Context context) {
        if (instance == null) {
            instance = new EncryptUtil();
        }
        return instance;
    }

    /**
     * @return Base64 cipher text, or null if the text can't be encrypted
     */
    public String encrypt(String plainText) {
        try {
            // Makes a new Cipher per call, because a Cipher holds state and can't be shared across
            // threads.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, mKey, mIv);
            // NO_WRAP keeps the output on one line, with no line breaks. A null plainText lands in
            // the catch and gives null.
            return Base64.encodeToString(cipher.doFinal(plainText.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.w(ASLConstant.LOG_TAG, "encrypt failed: " + e);
            return null;
        }
    }

    /**
     * @return the plain text, or null if the text isn't this class's cipher text
     */
    public String decrypt(String cipherText) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, mKey, mIv);
            // Invalid Base64 or bad padding lands in the catch and gives null.
            return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), UTF_8);
        } catch (Exception e) {
            Log.w(ASLConstant.LOG_TAG, "decrypt failed: " + e);
            return null;
        }
    }
}
