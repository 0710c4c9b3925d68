/*
 * MD5 helpers: text is encoded as UTF-8, digests come from MessageDigest, and toMd5 turns the 16
 * digest bytes into 32 hex digits.
 */
package cn.peldarel.adk.core.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * The raw 16-byte digest of the UTF-8 text.
     */
    public static byte[] md5(String data) {
        try {
            return digest(data.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is supported on every Java platform, so this is not expected and is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The digest as 32 lower-case hex digits.
     */
    public static String md5(byte[] data) {
        return toMd5(data);
    }

    public static String toMd5(byte[] data) {
        byte[] d = digest(data);
        StringBuilder sb = new StringBuilder(d.length * 2);
        for (byte b : d) {
            // High nibble first; the masks undo sign extension, so byte 0xA5 (-91) becomes "a5".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    private static byte[] digest(byte[] data) {
        try {
            // A new MessageDigest is taken on each call, so concurrent calls share no digest
            // state.
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
