/*
 * Static helpers that close resources and log failures instead of throwing, turn fastjson objects
 * into plain maps and lists, check a config value's type, and read the app's debuggable flag. The
 * JSON path runs from parseJsonToMap into jsonToMap, which recurses into nested objects.
 */
package com.taobao.mrt.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.mrt.task.MRTRuntimeException;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Iotools
 *
 */
public final class IoUtils {
    /**
     * A null array returns at once and null entries are skipped. An IOException from one close is
     * logged, so the remaining resources still get closed.
     */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    MrtLog.error("Util", e.getMessage(), e);

                }
            }
        }
    }

    /**
     * jsonvalue to stringvalue
     *
     * @param input input value
     * @return If it is not null, it will set it to a string, if it is null, it will return null.
     */
    public static String toStringOrNull(Object input) {
        // Uses string concatenation, so any non-null object gives its toString form; for example,
        // 5 gives "5".
        return null == input ? null : input + "";
    }

    public static boolean requireStringConfig(Object data) throws MRTRuntimeException {
        // Any value that is not a String, null included, fails with error code 82.
        if (null == data || !(data instanceof String)) {
            throw new MRTRuntimeException(82, "config error");
        }
        return true;
    }

    public static Map<String, Object> parseJsonToMap(String jsonStr) {
        return jsonToMap(JSONObject.parseObject(jsonStr));
    }

    /**
     * Builds a new HashMap entry by entry. A JSONObject value becomes a nested map, and a
     * JSONArray becomes an ArrayList in which only JSONObject elements are converted, while other
     * elements, inner arrays included, are kept as they are. json must not be null.
     */
    public static Map<String, Object> jsonToMap(JSONObject json) {
        Map<String, Object> retValue = new HashMap<String, Object>();
        for (Object obj : json.keySet()) {
            Object value = json.get(obj);
            if (value instanceof JSONArray) {
                List<Object> tempList = new ArrayList<Object>();
                for (Object child : (JSONArray) value) {
                    if (child instanceof JSONObject) {
                        tempList.add(jsonToMap((JSONObject) child));
                    } else {
                        tempList.add(child);
                    }
                }
                retValue.put(obj.toString(), tempList);
            } else if (value instanceof JSONObject) {
                retValue.put(toStringOrNull(obj), jsonToMap((JSONObject) value));
            } else {
                retValue.put(obj.toString(), value);
            }
        }
        return retValue;
    }

    /**
     * Get whether the application is in debug state.
     */
    public static boolean isAppDebuggable(Context context) {
        try {
            // Any exception, such as one from a null context, falls through to false.
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception ignore) {
        }

        return false;
    }
}
