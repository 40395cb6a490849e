// Stand-in for the content-risk SDK's JSON helper (outside code, com.alibaba.security.ccrc.common.util.JsonUtils).
package com.alibaba.security.ccrc.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.security.ccrc.common.log.Logging;

/**
 * JSON of the content-risk SDK, handed on to fastjson (whose @JSONField names the models use).
 * Text that cannot be read gives null, which the callers turn into their own failure.
 */
public class JsonUtils {
    private static final String TAG = "JsonUtils";

    public static <T> T parseObject(String text, Class<T> clazz) {
        try {
            return JSON.parseObject(text, clazz);
        } catch (Throwable t) {
            Logging.e(TAG, "parseObject failed", t);
            return null;
        }
    }

    public static String toJSONString(Object object) {
        try {
            return JSON.toJSONString(object);
        } catch (Throwable t) {
            Logging.e(TAG, "toJSONString failed", t);
            return null;
        }
    }
}
