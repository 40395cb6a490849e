/*
 * Extracts query parameters from a URL string into a map, optionally URL-decoding the whole string
 * first as UTF-8.
 */
package com.alibaba.triver.kit.api.util;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class UrlUtils2 {
    public static Map<String, String> parseUrlParams(String url, boolean shouldDecode) {
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return result;
        }
        if (shouldDecode) {
            try {
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                RVLogger.w(Log.getStackTraceString(e));
            }
        }
        try {
            String[] splitArray = url.split("\\?");
            if (splitArray.length < 2) {
                return result;
            }
            String paramStr = splitArray[1];
            String[] params = paramStr.split("&");
            for (String param : params) {
                String[] kv = param.split("=");
                // Pairs with no value, such as "a=" or "a", are dropped. A value keeps only the
                // text up to any second '=', and a repeated key keeps its last value.
                if (kv.length >= 2) {
                    result.put(kv[0], kv[1]);
                }
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
            RVLogger.e("URLUtils", "parse URL param error " + e.getMessage());
        }
        return result;
    }

    public static Map<String, String> parseUrlParams(String url) {
        return parseUrlParams(url, false);
    }
}
