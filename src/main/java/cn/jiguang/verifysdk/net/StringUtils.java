/*
 * Hashing helpers and string checks. md5 and sha256 return lowercase hex digests and return an
 * empty string instead of throwing, even for null input. isBlank treats null and whitespace-only
 * text as blank, and isPhoneNumber accepts only strings of exactly eleven ASCII digits.
 */
package cn.jiguang.verifysdk.net;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    private static String toHex(byte[] buffer) {
        StringBuffer sb = new StringBuffer();
        String s;
        // Masking with 0xFF makes a negative byte such as -1 come out as "ff" rather than
        // "ffffffff", so each byte yields exactly two digits.
        for (int i = 0; i < buffer.length; i++) {
            //将整形 十进制 i 转换为16位，用十六进制参数表示的无符号整形。
            s = Integer.toHexString(buffer[i] & 0xFF);
            //如果十六进制为1位 则补0
            if (s.length() == 1)
                sb.append("0");
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * 是否为空字符串
     * @param str   str
     * @return
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * md5 加密
     * @param string str
     * @return  md5
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            //建立一个MD5算法对象
            MessageDigest md = MessageDigest.getInstance("MD5");

            // The cast keeps only the low 8 bits of each char, so this digest matches a UTF-8
            // digest only for ASCII input; e.g. "é" (U+00E9) is hashed as the single byte 0xE9.
            char[] chars = string.toCharArray();
            byte[] bts = new byte[chars.length];
            for (int i = 0; i < chars.length; i++) {
                bts[i] = (byte) chars[i];
            }
            //使用指定的字节数组对摘要进行最后更新，然后完成摘要计算
            //获得密文
            hash = md.digest(bts);
        } catch (Exception e) {
            return "";
        }

        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            int hexb = hash[i] & 0xFF; //没有符号位 计算的时候不需要反码
            if (hexb < 16) {
                hex.append("0"); //小于16的位数补0
            }
            //十进制int类型转换为十六进制字符串类型
            hex.append(Integer.toHexString(hexb));
        }
        return hex.toString();
    }

    /**
     * sha256 加密
     * @param str   str
     * @return  sha256
     */
    public static String sha256(String str) {
        String opt = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // A null str throws NullPointerException here; it falls to the last catch, and "" is
            // returned.
            digest.update(str.getBytes("UTF-8"));
            byte[] SHA256Byte = digest.digest();
            opt = toHex(SHA256Byte);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return opt;
    }

    /**
     * 验证手机号
     *
     * @param phone 手机号
     * @return true | false
     */
    public static boolean isPhoneNumber(String phone) {
        // matches() must cover the whole input, so "12345678901" passes while twelve digits or a
        // leading "+" fail; a null phone throws from matcher().
        Pattern phonePattern = Pattern.compile("[0-9]{11}");
        Matcher m = phonePattern.matcher(phone);
        return m.matches();
    }

}
