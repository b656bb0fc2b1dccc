/*
 * XORs bytes with a repeating six-byte key whose starting position shifts with the input length,
 * and can turn the result into a String.
 */
package cn.jiguang.verifysdk.net;

public class XorCodec {

    public static byte[] xor(byte[] bf) {
        byte[] key;
        byte[] returnBytes;
        try {
            key = new byte[]{1, 2, 3, 4, 5, 6};
            returnBytes = new byte[bf.length];
            for (int i = 0; i < bf.length; i++) {
                // The key index is (i + length) mod 6, so for 4 bytes the indices run 4, 5, 0, 1.
                // Applying xor twice returns the original input. A null array throws inside the
                // try and yields an empty array.
                returnBytes[i] = (byte) (bf[i] ^ (key[(i + bf.length) % key.length]));
            }
        } catch (Throwable t) {
            returnBytes = new byte[0];
        }
        return returnBytes;
    }

    public static String decodeToString(byte[] bf) {
        byte[] returnBytes = xor(bf);
        return new String(returnBytes);
    }
}
