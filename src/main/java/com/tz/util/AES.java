/*
 * Encrypts and decrypts with AES in ECB mode with PKCS5 padding. The string overloads convert
 * between UTF-8 text and Base64, and every public method goes through the one private cipher
 * helper.
 */
package com.tz.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding, the cipher of the server's payloads and of the locally saved password.
 */
public class AES {

    public static byte[] Decrypt(byte[] data, byte[] key) throws Exception {
        return _do(Cipher.DECRYPT_MODE, data, key);
    }

    /**
     * key16: 16 characters; content: Base64 text.
     */
    public static String Decrypt(String content, String key16) throws Exception {
        // Base64 is decoded before decrypting, so text that is not Base64, a wrong key or bad
        // padding makes the call throw to the caller.
        byte[] data = _do(Cipher.DECRYPT_MODE, Base64.decode(content, Base64.DEFAULT), key16.getBytes(StandardCharsets.UTF_8));
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * Returns Base64 text.
     */
    public static String Encrypt(String content, String key16) throws Exception {
        byte[] data = _do(Cipher.ENCRYPT_MODE, content.getBytes(StandardCharsets.UTF_8), key16.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the Base64 on one line, with no embedded newlines.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    private static byte[] _do(int mode, byte[] data, byte[] key) throws Exception {
        // A new Cipher is made on each call, so calls share no state. The key must come to 16, 24
        // or 32 bytes or init throws, and a key16 with non-ASCII characters encodes to more than
        // 16 bytes.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }
}
