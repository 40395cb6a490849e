/*
 * Hashes text into a short string: encrypt runs getMD5 over the string's default-charset bytes,
 * reads the 16-byte digest as a signed BigInteger, takes its absolute value and prints it in radix
 * 36, using digits 0-9 and a-z.
 */
package com.taobao.pelrerix_opensdk.publish4.crop.disk;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    public static String encrypt(String content) {
        byte[] secretBytes = getMD5(content.getBytes());
        return new BigInteger(secretBytes).abs().toString(Character.MAX_RADIX);
    }

    public static byte[] getMD5(byte[] data) {
        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            digest = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digest;
    }
}
