/*
 * Turns a string into a compact base-36 key derived from its MD5 digest.
 */
package com.taobao.ugc.mini.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

	 public static String md5Base36(String s) {
        // getBytes uses the platform default charset, so keys for non-ASCII input depend on it.
        byte[] digest = md5(s.getBytes());
        // The digest is read as a signed big-endian number; abs removes the sign, and leading
        // zeros vanish, so the key length varies.
        BigInteger bigInt = new BigInteger(digest);
        bigInt = bigInt.abs();
        return bigInt.toString(36);
	}
	    
	    private static byte[] md5(byte[] data) {
			byte[] md = null;
			try {
				MessageDigest dig = MessageDigest.getInstance("MD5");
				dig.update(data);
				md = dig.digest();
			} catch (NoSuchAlgorithmException ex) {
				ex.printStackTrace();
			}
			return md;
		}
	
}
