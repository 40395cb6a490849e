/*
 * Reports whether a reference is null; the result is true only for null.
 */
package com.alibaba.wireless.aliprivacy.util;

public class NullChecks {

    public static boolean isNull(Object o, String msg) {
        return o == null;
    }

}
