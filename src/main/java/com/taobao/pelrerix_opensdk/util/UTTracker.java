/*
 * Sends user-tracking hits through the UT analytics default tracker and, for each hit, records a
 * matching event name with NpsEventRecorder. Control hits use the control name as given or
 * prefixed with a CT enum name. Exposure and show hits use custom event id 2201 with a Show- style
 * name. Custom hits pass the caller's event id and add an account id and the current live id when
 * those are missing. The remaining methods are aliases that forward to these senders unchanged.
 */
package com.taobao.pelrerix_opensdk.util;

import android.text.TextUtils;

import com.taobao.login4android.Login;
import com.taobao.statistic.CT;
import com.taobao.pelrerix_opensdk.nps.NpsEventRecorder;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

public class UTTracker {
    public static void sendControlEventWithCt(String pageName, String ct, String controlName, Map<String, String> map) {
        // CT.valueOf looks up the enum constant by name, so ct must match one exactly or valueOf
        // throws IllegalArgumentException; ct Button with control share gives Button-share, which
        // is also the name recorded.
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(pageName, CT.valueOf(ct) + "-" + controlName);
        // A null map sends the hit without any properties.
        if (map != null) {
            builder.setProperties(map);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        NpsEventRecorder.getInstance().recordEvent(pageName, CT.valueOf(ct) + "-" + controlName);
    }

    public static void sendControlEvent(String pageName, String controlName, Map<String, String> map) {
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(pageName, controlName);
        if (map != null) {
            builder.setProperties(map);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        NpsEventRecorder.getInstance().recordEvent(pageName, controlName);
    }

    public static void sendControlEvent(String pageName, String controlName) {
        sendControlEvent(pageName, controlName, null);
    }

    public static void sendExposureEvent(String pageName, String controlName, Map<String, String> map) {
        // The event name is built as pageName_Show-controlName, so page home with control card
        // gives home_Show-card, and the recorder receives the same name.
        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(pageName, 
            2201, pageName + "_Show-" + controlName, null, 
            null, map);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        NpsEventRecorder.getInstance().recordEvent(pageName, pageName + "_Show-" + controlName);
    }

    public static void sendShowEvent(String pageName, String controlName, Map<String, String> map) {
        // Works like the exposure hit but without the page prefix, so control card gives
        // Show-card.
        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(pageName, 
            2201, "Show-" + controlName, null, null, map);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        NpsEventRecorder.getInstance().recordEvent(pageName, "Show-" + controlName);
    }

    public static void sendButtonClickEventWithMap(String pageName, String controlName, Map<String, String> map) {
        // Unlike sendButtonClickEvent, this path adds no account id to the map.
        sendControlEventWithCt(pageName, "Button", controlName, map);
    }

    public static void sendButtonClickEvent(String pageName, String controlName) {
        // A fresh map carries only the logged-in user id under account_id.
        Map<String, String> trackMap = new HashMap<String, String>();
        trackMap.put("account_id", Login.getUserId());
        sendControlEventWithCt(pageName, "Button", controlName, trackMap);
    }

    public static void sendCustomEvent(String pageName, int eventId, String controlName, String arg, String liveId, Map<String, String> map) {
        // The caller's map is changed in place to add account_id when it is absent; an existing
        // value is kept, and a null map gets nothing.
        if (map != null && !map.containsKey("account_id")) {
            map.put("account_id", Login.getUserId());
        }
        // An empty liveId falls back to LiveDataManager's current live id, and if that is empty
        // too, the original value, which may be null, is passed through.
        if (TextUtils.isEmpty(liveId)) {
            String currentLiveId = LiveDataManager.getInstance().getLiveId();
            if (!TextUtils.isEmpty(currentLiveId)) {
                liveId = currentLiveId;
            }
        }
        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(pageName, eventId, controlName, arg, liveId, map);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        NpsEventRecorder.getInstance().recordEvent(pageName, controlName);
    }

    public static void sendCustomEventWithLive(String pageName, int eventId, String controlName, Map<String, String> map) {
        String liveId = LiveDataManager.getInstance().getLiveId();

        // Here the live id is always the current one, turned into an empty string when missing,
        // and arg is always empty.
        liveId = TextUtils.isEmpty(liveId) ? "" : liveId;

        if (map != null && !map.containsKey("account_id")) {
            map.put("account_id", Login.getUserId());
        }

        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(pageName, eventId, controlName, "", liveId, map);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        NpsEventRecorder.getInstance().recordEvent(pageName, controlName);
    }

    // Names the newer callers use for the same events.
    public static void trackEvent(String pageName, int eventId, String controlName, String arg, String liveId, Map<String, String> map) {
        // The call is forwarded unchanged, so the caller's map also receives account_id when it is
        // absent.
        sendCustomEvent(pageName, eventId, controlName, arg, liveId, map);
    }

    public static void commitEvent(String pageName, int eventId, String controlName, String arg, String liveId, Map<String, String> map) {
        sendCustomEvent(pageName, eventId, controlName, arg, liveId, map);
    }

    public static void trackExposure(String pageName, String controlName, Map<String, String> map) {
        sendExposureEvent(pageName, controlName, map);
    }

    public static void trackButtonClick(String pageName, String controlName) {
        // The click always carries account_id because it goes through sendButtonClickEvent.
        sendButtonClickEvent(pageName, controlName);
    }

    public static void trackClick(String pageName, String controlName, Map<String, String> map) {
        sendControlEvent(pageName, controlName, map);
    }

    public static void trackClick(String pageName, String controlName) {
        sendControlEvent(pageName, controlName);
    }

    public static void sendControlHit(String pageName, String controlName) {
        sendControlEvent(pageName, controlName);
    }

    public static void sendClickEvent(String pageName, String controlName) {
        sendControlEvent(pageName, controlName);
    }

    // The four-argument form MainActivity2 calls: no arg, the current live.
    public static void commitEvent(String pageName, int eventId, String controlName, Map<String, String> map) {
        // The empty liveId makes sendCustomEvent substitute the current live id, and the map still
        // gets account_id when it is absent.
        sendCustomEvent(pageName, eventId, controlName, "", "", map);
    }
}
