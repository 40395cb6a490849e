/*
 * Static helpers that read a server-aligned clock and integer status codes from fastjson objects,
 * where a missing level gives false or 0 instead of an exception.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.util;

import com.alibaba.fastjson.JSONObject;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

public class LinkStatusUtil {
    public static long getServerTimeMillis() {
        long ts = System.currentTimeMillis();
        // Without a registered synchronizer the local device clock is returned.
        if (TLiveAdapter.getInstance().getTimestampSynchronizer() != null) {
            ts = TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime();
        }
        return ts;
    }

    public static boolean isStatusActive(JSONObject status) {
        if (status == null) {
            return false;
        }
        int state = status.getIntValue("status");
        // A null object is inactive, and a missing "status" key reads as 0, so it is inactive too;
        // every other code counts as active.
        return state != 0 && state != -1 && state != -2;
    }

    public static boolean hasStatus(JSONObject data, String type, int val) {
        return data != null && data.getJSONObject("detail") != null && data.getJSONObject("detail").getJSONObject(type) != null && data.getJSONObject("detail").getJSONObject(type).getIntValue("status") == val;
    }

    public static int getStatus(JSONObject data, String type) {
        // Absence at any level returns 0, which looks the same as a stored status of 0.
        if (data == null || data.getJSONObject("detail") == null || data.getJSONObject("detail").getJSONObject(type) == null) {
            return 0;
        }
        return data.getJSONObject("detail").getJSONObject(type).getIntValue("status");
    }
}
