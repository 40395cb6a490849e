package com.taobao.message.zhouyi.databinding.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * String helpers of the binding kit.
 */
public class StringUtil {

    /** The parts of text between any of the delimiter characters, empty parts left out ("a.b[0]" by ".[]" gives a, b, 0). */
    public static String[] split(String text, String delimiters) {
        List<String> parts = new ArrayList<>();
        StringTokenizer tokenizer = new StringTokenizer(text, delimiters);
        while (tokenizer.hasMoreTokens()) {
            parts.add(tokenizer.nextToken());
        }
        return parts.toArray(new String[0]);
    }

    /** Whether uri begins with one of the schemes or hosts given ("https", "local" ...). */
    public static boolean containHost(String uri, String[] hosts) {
        if (uri == null || hosts == null) {
            return false;
        }
        for (String host : hosts) {
            if (host != null && uri.startsWith(host)) {
                return true;
            }
        }
        return false;
    }
}
