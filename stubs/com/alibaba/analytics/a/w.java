// Stand-in for the analytics SDK's string helper under its short name (com.alibaba.analytics.a.w):
// e(s) tells whether s is null or empty.
package com.alibaba.analytics.a;

public class w {
    public static boolean e(String s) {
        return s == null || s.length() == 0;
    }
}
