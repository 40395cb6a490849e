/*
 * Hashes a string with MD5 and turns the 16-byte digest into either a base-36 string or a long.
 * Both conversions go through md5, which digests raw bytes.
 */
package com.taobao.taopai.business.image.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static String md5Base36(String string) {
        // getBytes uses the platform default charset, so the same text can hash differently under
        // a different default.
        byte[] bytes = md5(string.getBytes());
        // BigInteger reads the digest as signed two's complement, and abs folds negative values
        // onto positive ones. Character.MAX_RADIX is 36, so the result uses digits and lowercase
        // letters.
        BigInteger bigInteger = new BigInteger(bytes).abs();
        return bigInteger.toString(Character.MAX_RADIX);
    }


    public static byte[] md5(byte[] data) {
        byte[] hash = null;

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(data);
            hash = md5.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hash;
    }

    // Folds the first 8 digest bytes into a long; negative values are mapped into [8, 107].
    public static long hashToLong(String string) {
        byte[] bytes = md5(string.getBytes());
        long l = 0;
        for (int i = 0; i < 8; i++) {
            int x = bytes[i];
            // Masking drops the sign extension a negative byte gets when widened to int, so byte
            // -1 adds 255 rather than -1 and each shift appends exactly 8 bits.
            x &= 0x000000FF;
            l <<= 8;
            l += x;
        }
        if (l < 0) {
            l &= Long.MAX_VALUE;
            l = l % 100 + 8;
        }
        return l;
    }
}
