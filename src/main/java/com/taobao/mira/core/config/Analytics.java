/*
 * Sends click-tracking events under the page name "Page_Mira" through TLiveAdapter's UT adapter,
 * and does nothing when no adapter is set. trackClick builds the parameters from the optional live
 * context and the caller's map before sending. The other methods either delegate to it or send a
 * raw map as the "allMonitor" event.
 */
package com.taobao.mira.core.config;

import com.taobao.mira.core.context.LiveContext;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

import java.util.HashMap;
import java.util.Map;

public class Analytics {

    public static final String PAGE_NAME = "Page_Mira";

    public static void trackClick(String eventId, Map<String, String> maps, LiveContext liveContext) {

        if (TLiveAdapter.getInstance().getUTAdapter() == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The context is optional, and each id is added only when its info object is present.
        if (liveContext != null) {
            if (liveContext.getLiveInfo() != null) {
                params.put("accountId", liveContext.getLiveInfo().liveId);
            }

            if (liveContext.getSessionInfo() != null) {
                params.put("feedId", liveContext.getSessionInfo().sessionKey);
            }
        }

        // Caller values are added last, so they override accountId or feedId entries with the same
        // key.
        if (maps != null) {
            params.putAll(maps);
        }
        TLiveAdapter.getInstance().getUTAdapter().track4Click(PAGE_NAME, eventId, params);
    }

    public static void trackClickSimple(String eventId, Map<String, String> maps) {
        trackClick(eventId, maps, null);
    }

    public static void trackAllMonitor(Map params) {
        if (TLiveAdapter.getInstance().getUTAdapter() != null) {
            TLiveAdapter.getInstance().getUTAdapter().track4Click(PAGE_NAME, "allMonitor", params);
        }
    }

    /** An event of the mira engine, sent as trackClick sends it. */
    public static void track(String eventName, Map<String, String> params) {
        trackClick(eventName, params, null);
    }

    public static void track(String eventName, Map<String, String> params, LiveContext liveContext) {
        trackClick(eventName, params, liveContext);
    }
}
