/*
 * Sends click-tracking events under the fixed page name Page_Mira through the UT adapter from
 * TLiveAdapter, and does nothing when that adapter is absent.
 */
package com.taobao.mira.core.utils;

import com.taobao.mira.core.context.MiraContext;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

import java.util.HashMap;
import java.util.Map;

public class TrackUtils {

    public static final String PAGE_NAME = "Page_Mira";

    public static void trackForPerformance(String event, Map<String, String> map, MiraContext context) {
    }

    public static void track4Click(String event, Map<String, String> map, MiraContext context) {
        if (TLiveAdapter.getInstance().getUTAdapter() != null) {
            // accountId and feedId from the context go in first, so entries in map with the same
            // keys override them.
            Map<String, String> properties = new HashMap<>();
            if (context != null && context.getBroadCasterInfo() != null) {
                properties.put("accountId", context.getBroadCasterInfo().accountId);
            }
            if (context != null && context.getLiveRoomInfo() != null) {
                properties.put("feedId", context.getLiveRoomInfo().liveId);
            }
            if (map != null) {
                properties.putAll(map);
            }
            TLiveAdapter.getInstance().getUTAdapter().track4Click(PAGE_NAME, event, properties);
        }
    }

    /**
     * Overload without a context, so only the given map's entries are sent.
     */
    public static void track4Click(String event, Map<String, String> map) {
        track4Click(event, map, null);
    }

    /**
     * Sends the raw map unchanged as the properties of an event named allMonitor.
     */
    public static void allMonitor(Map map) {
        if (TLiveAdapter.getInstance().getUTAdapter() != null) {
            TLiveAdapter.getInstance().getUTAdapter().track4Click(PAGE_NAME, "allMonitor", map);
        }
    }

}
