package cn.jiguang.verifysdk.net;

/**
 * The code hides some reflected names as byte arrays. This build has no decoder for them, so every
 * call fails and the caller logs that failure.
 */
public class ByteDecoder {
    /**
     * Throws for every input, null included, without reading the array.
     */
    public static String decode(byte[] bytes) {
        throw new UnsupportedOperationException("hidden names are not decoded in this build");
    }
}
