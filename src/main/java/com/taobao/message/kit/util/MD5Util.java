/*
 * getInstance hands out one shared instance. The string form encodes its text as UTF-8 and passes
 * the bytes to the byte form, which digests them and hex-encodes the result; a null input gives
 * null.
 */
package com.taobao.message.kit.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string (or bytes) as 32 lower-case hex digits.
 */
public class MD5Util {

    private static final MD5Util INSTANCE = new MD5Util();

    public static MD5Util getInstance() {
        return INSTANCE;
    }

    public String getMD5String(String text) {
        if (text == null) {
            return null;
        }
        return getMD5String(text.getBytes(StandardCharsets.UTF_8));
    }

    public String getMD5String(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Each digest byte gives its high nibble, then its low nibble. Masking with 0xf
                // drops the sign bits, so byte 0xA5 (-91) becomes 'a' then '5', and every byte
                // keeps two digits, a leading zero included.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
