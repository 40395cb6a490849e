package com.taobao.tixel.himalaya.business.common.utils;

import java.security.SecureRandom;

/**
 * Ids for objects of the editing session (e.g. each recognised word).
 */
public class IdUtils {

    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * @return a random id of the given length made of letters and digits
     */
    public static String generateId(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
