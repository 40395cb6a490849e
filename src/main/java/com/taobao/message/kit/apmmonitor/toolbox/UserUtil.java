/*
 * Turns a Long user id into its decimal string, reusing the strings for the 16 most recently used
 * ids.
 */
package com.taobao.message.kit.apmmonitor.toolbox;

import android.support.annotation.Nullable;
import android.util.LruCache;

public class UserUtil {

    private static LruCache<Long, String> userIdMap;

    public static String longUserId2StringUserId(@Nullable Long userId) {
        if (userId == null) {
            // This resolves to String.valueOf(Object), so a null id gives the text "null" and is
            // not cached.
            return String.valueOf(userId);
        }
        if (userIdMap == null) {
            userIdMap = new LruCache<>(16);
        }
        String value = userIdMap.get(userId);
        if (value != null) {
            return value;
        }
        value = String.valueOf(userId);
        userIdMap.put(userId, value);
        return value;
    }
}
