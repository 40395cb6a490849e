package com.taobao.android.librace.util;

import android.support.annotation.Keep;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * MD5 hash of the input string, as an unsigned base-36 number
     *
     * @param in 字符串
     * @return base-36 MD5 字符串
     */
    @Keep
    public static String encrypt(String in) {
        // Uses the platform default charset; digest returns null when MD5 is missing, and that
        // null reaches the BigInteger constructor.
        byte[] md5Bytes = digest(in.getBytes());
        // abs() removes the sign of the two's-complement value, so a digest and its negation map
        // to the same string.
        BigInteger bi = new BigInteger(md5Bytes).abs();
        return bi.toString(36);
    }


    /**
     * compute the MD5 digest of the given bytes
     *
     * @param in input bytes
     * @return digest bytes, or null if MD5 is unavailable
     */
    private static byte[] digest(byte[] in) {
        MessageDigest digester = null;
        byte[] result = null;
        try {
            digester = MessageDigest.getInstance("MD5");
            digester.update(in);
            result = digester.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return result;
    }
}
