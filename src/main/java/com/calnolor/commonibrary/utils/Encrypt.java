package com.calnolor.commonibrary.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with a fixed key, text in and Base64 out (standard alphabet, one line).
 * No IV or salt, so the same input always gives the same output; file names are derived from it.
 */
public class Encrypt {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final byte[] KEY = "cAl9#vK2pQ7!xR4m".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            byte[] bytes = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Encrypts the decimal text of the number, so decrypt gives back Long.toString(value).
     */
    public static String encrypt(long value) {
        return encrypt(Long.toString(value));
    }

    /**
     * Returns "" (never null) when the text is not something encrypt produced.
     */
    public static String decrypt(String content) {
        try {
            byte[] bytes = Base64.decode(content, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
