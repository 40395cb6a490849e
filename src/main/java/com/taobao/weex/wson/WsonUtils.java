/*
 * Converts an object to Wson bytes, returning null for null input or when conversion throws, after
 * logging the error.
 */
package com.taobao.weex.wson;

import com.taobao.weex.utils.WXLogUtils;

public class WsonUtils {

    public static final byte[] toWson(Object object) {
        if (null == object) {
            return null;
        }
        try {
            return Wson.toWson(object);
        } catch (Exception e) {
            WXLogUtils.e("weex wson to wson error ", e);
        }
        return null;
    }
}
