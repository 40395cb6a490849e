package com.ali.money.shield.mssdk.util;

import java.security.MessageDigest;

/** Digest of the risk check: lowercase hex MD5 of the text's UTF-8 bytes ("" for null or on failure). */
public class HashUtil {

    public static String hash(String text) {
        if (text == null) {
            return "";
        }
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
