/*
 * Sends tracking events for the voice-effect feature through UTTracker, all under the same page
 * name and keyed by the current live id. Every method builds the same properties map, storing the
 * logged-in user id under both anchor_id and user_id, plus live_id. The two item methods also add
 * the effect tid as a string. Exposure-named events pass 2201 as the event code and click-named
 * ones pass 2101.
 */
package com.taobao.pelrerix_opensdk.extend.audio.transformer;

import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.HashMap;
import java.util.Map;

public class TransformerUTUtils {

    /**
     * Exposure event for the feature entry; the live id is read twice, once for the map and once
     * as the event argument.
     */
    public static void transformerExpReport() {
        Map<String, String> pageProps = new HashMap<>();
        pageProps.put("anchor_id", Login.getUserId());
        pageProps.put("user_id", Login.getUserId());
        pageProps.put("live_id", LiveDataManager.getInstance().getLiveId());
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2201, "mlLiveTransformerEXP", "", LiveDataManager.getInstance().getLiveId(), pageProps);
    }

    public static void transformerClkReport() {
        Map<String, String> pageProps = new HashMap<>();
        pageProps.put("anchor_id", Login.getUserId());
        pageProps.put("user_id", Login.getUserId());
        pageProps.put("live_id", LiveDataManager.getInstance().getLiveId());
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlLiveTransformerCLK", "", LiveDataManager.getInstance().getLiveId(), pageProps);
    }

    /**
     * Exposure event for the whole effects panel, separate from the per-item variant below.
     */
    public static void transformerPanelExpReport() {
        Map<String, String> pageProps = new HashMap<>();
        pageProps.put("anchor_id", Login.getUserId());
        pageProps.put("user_id", Login.getUserId());
        pageProps.put("live_id", LiveDataManager.getInstance().getLiveId());
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2201, "mlLiveTransformerPanelEXP", "", LiveDataManager.getInstance().getLiveId(), pageProps);
    }

    /**
     * The tid is turned into text by concatenation, so 10089 is stored as "10089".
     */
    public static void transformerItemExpReport(int tid) {
        Map pageProps = new HashMap<>();
        pageProps.put("anchor_id", Login.getUserId());
        pageProps.put("user_id", Login.getUserId());
        pageProps.put("live_id", LiveDataManager.getInstance().getLiveId());
        pageProps.put("tid", tid+"");
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2201, "mlLiveTransformerItemEXP", "", LiveDataManager.getInstance().getLiveId(), pageProps);
    }

    /**
     * Called from the popup's onChoose with the tapped entry's tid, so each tap sends one click
     * event, including a repeat tap on the entry that is already selected.
     */
    public static void transformerItemClkReport(int tid) {
        Map pageProps = new HashMap<>();
        pageProps.put("anchor_id", Login.getUserId());
        pageProps.put("user_id", Login.getUserId());
        pageProps.put("live_id", LiveDataManager.getInstance().getLiveId());
        pageProps.put("tid", tid+"");
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlLiveTransformerItemCLK", "", LiveDataManager.getInstance().getLiveId(), pageProps);
    }
}
