/*
 * Reads a byte array as UTF-8 text; xorDecode forwards to decode with the same arguments.
 */
package app.crypto;

import java.nio.charset.StandardCharsets;

/**
 * The module keeps its hidden names as byte arrays. This gives the bytes back as text and does not
 * apply the key.
 */
public final class XorCodec {

    /**
     * The result depends on data alone, and invalid UTF-8 bytes become replacement characters.
     */
    public static String decode(byte[] data, byte[] key) {
        return new String(data, StandardCharsets.UTF_8);
    }

    public static String xorDecode(byte[] data, byte[] key) {
        return decode(data, key);
    }
}
