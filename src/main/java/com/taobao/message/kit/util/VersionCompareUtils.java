package com.taobao.message.kit.util;

public class VersionCompareUtils {

    /**
     * Whether version a is later than version b, comparing their dot-separated numbers in turn (a
     * missing or non-numeric part counts 0). An empty a is never later; any a is later than an
     * empty b.
     */
    public static boolean aBiggerThanB(String a, String b) {
        if (TextUtils.isEmpty(a)) {
            return false;
        }
        if (TextUtils.isEmpty(b)) {
            return true;
        }
        String[] as = a.split("\\.");
        String[] bs = b.split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            long x = i < as.length ? part(as[i]) : 0;
            long y = i < bs.length ? part(bs[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static long part(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
