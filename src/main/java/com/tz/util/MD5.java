package com.tz.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string's UTF-8 bytes, as the server computes it.
 */
public class MD5 {

    /**
     * 32 lowercase hex characters.
     */
    public static String MD5Encryption(String s) {
        StringBuilder sb = new StringBuilder();
        for (byte b : MD5Encryption2key(s)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * The raw 16-byte digest, used as an AES-128 key.
     */
    public static byte[] MD5Encryption2key(String s) {
        try {
            return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
