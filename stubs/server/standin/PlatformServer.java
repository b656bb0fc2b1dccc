package standin;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the platform gateway (com.sp.sdk), bound to 127.0.0.1:18082.
 * <p>
 * This part is the gateway's envelope: a request's form field data is the JSON array
 * [iv, Base64(AES/CBC(json))] sealed with the client key (the app's pupu_client_id), and every
 * gateway reply is sealed the same way.
 */
public class PlatformServer {

    public static final int PORT = 18082;

    private static final SecureRandom RANDOM = new SecureRandom();

    private final String clientKey;

    public PlatformServer(String clientKey) {
        this.clientKey = clientKey;
    }

    /** The fields of a request's data. */
    public JSONObject open(String data) throws Exception {
        JSONArray sealed = new JSONArray(data);
        byte[] plain = cipher(Cipher.DECRYPT_MODE, sealed.getString(0))
                .doFinal(Base64.getDecoder().decode(sealed.getString(1)));
        return new JSONObject(new String(plain, StandardCharsets.UTF_8));
    }

    /** A reply, sealed as the gateway sends it. */
    public String seal(JSONObject reply) throws Exception {
        String iv = String.format("%016x", RANDOM.nextLong());
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(reply.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONArray().put(iv).put(Base64.getEncoder().encodeToString(sealed)).toString();
    }

    private Cipher cipher(int mode, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(clientKey.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
