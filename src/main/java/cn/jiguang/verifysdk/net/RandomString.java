/*
 * Builds a string of the given length from the 26 lowercase letters and 10 digits, each equally
 * likely at every position, drawn with SecureRandom; a zero or negative length gives an empty
 * string.
 */
package cn.jiguang.verifysdk.net;

import java.security.SecureRandom;

public class RandomString {

    public static String randomString(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            sb.append("abcdefghijklmnopqrstuvwxyz0123456789"
                    .charAt(random.nextInt("abcdefghijklmnopqrstuvwxyz0123456789".length())));
        }

        return sb.toString();
    }

}
