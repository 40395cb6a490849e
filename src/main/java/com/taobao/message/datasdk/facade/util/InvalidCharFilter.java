/*
 * Strips a fixed set of characters from message text.
 */
package com.taobao.message.datasdk.facade.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : InvalidCharFilter
 */
public class InvalidCharFilter {

    /**
     * Filled once in the static block; filter removes every occurrence of each entry, in list
     * order.
     */
    private static final List<String> sFilterChars = new ArrayList<>();

    static {
        try {
            sFilterChars.add("\u0737");
            sFilterChars.add("\u0736");
        }catch (Exception e) {
        }
    }

    public static String filter(String msg) {
        for (String filterItem : sFilterChars) {
            msg = msg.replaceAll(filterItem, "");
        }
        return msg;
    }
}
