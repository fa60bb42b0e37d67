/*
 * Turns bytes into lower-case hex through a 16-entry digit table; md5Hex runs an MD5 digest and
 * passes it through the same encoder.
 */
package codec.probe;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class HashUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of content (e.g. "abc" gives
     * "900150983cd24fb0d6963f7d28e17f72").
     */
    public static String md5Hex(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return byteArrayToHexString(digest.digest(content.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Rethrown unchecked, so callers of md5Hex need not catch a checked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lower-case hex, two digits a byte; null gives "".
     */
    public static String byteArrayToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Shift then mask, so a negative byte such as -1 gives indices 15 and 15, "ff", not a
            // sign-extended index.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xF];
            out[i * 2 + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(out);
    }
}
