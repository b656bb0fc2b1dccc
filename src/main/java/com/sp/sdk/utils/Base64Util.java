package com.sp.sdk.utils;

/**
 * The web pages' payment and app-store addresses are kept encoded in the code. This project
 * decodes none of them (its rules forbid a decoder for strings the code hides), so decode hands
 * the value back as it is and the address checks that use it do not match.
 */
public class Base64Util {

    public static String decode(String encoded, String key) {
        return encoded;
    }
}
