/*
 * Sends diagnosis results as custom tracking events. One is sent per diagnosis before going live,
 * and another is sampled during the live session. Both flatten the overall categories into one
 * JSON list of items. Send failures are logged and never thrown to the caller.
 */
package com.taobao.pelrerix_opensdk.widget.device.prestat;

import com.alibaba.fastjson.JSON;
import com.taobao.pelrerix_opensdk.util.TLiveLogger;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.tblive_opensdk.widget.device.DeviceStatShowOverall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PreStatReporter {

    /**
     * Read once when the class loads. reportLive() sends only on every reportThreshold-th call.
     */
    private static final int reportThreshold = TaoLiveOrangeConfig.getInStatSampleTrackCount();

    /**
     * Shared by all callers of reportLive(). It counts the calls made since the last successful
     * send.
     */
    private static int reportCount = 0;

    public static void reportDiagnose(PreStatState state) {
        if (state == null) {
            return;
        }

        if (state.overall == null) {
            return;
        }

        try {
            Map<String, String> params = new HashMap<>();
            // Whole seconds, by integer division: a start of 1000 and an end of 13500 give 12.
            params.put("duration", String.valueOf((state.endTime - state.startTime) / 1000));
            params.put("statusList", JSON.toJSONString(collectItems(state.overall)));
            UTTracker.sendCustomEventWithLive("Page_Trace_Anchor_CreateLive", 2101, "PreLiveDiagnoseResult", params);
            TLiveLogger.logError("DevicePreStatCenter", "上报 PreLiveDiagnoseResult 埋点成功： " + params);
        } catch (Exception e) {
            TLiveLogger.logErrorWithThrowable("DevicePreStatCenter", "上报 PreLiveDiagnoseResult 埋点失败", e);
        }
    }

    public static void reportLive(DeviceStatShowOverall overall) {
        if (overall == null) {
            return;
        }

        try {
            // With a threshold of 3, calls 1 and 2 return here, and call 3 sends and resets the
            // count to 0. A threshold of 1 or less sends on every call. If the send throws, the
            // count is not reset, so the next call tries again.
            reportCount = reportCount + 1;
            if (reportCount < reportThreshold) {
                return;
            }

            Map<String, String> params = new HashMap<>();
            params.put("statusList", JSON.toJSONString(collectItems(overall)));
            UTTracker.sendCustomEventWithLive("Page_Trace_Anchor_Live", 2101, "mlLiveDiagnoseResult", params);
            TLiveLogger.logError("DevicePreStatCenter", "上报 mlLiveDiagnoseResult 埋点成功： " + params);
            reportCount = 0;
        } catch (Exception e) {
            TLiveLogger.logErrorWithThrowable("DevicePreStatCenter", "上报 mlLiveDiagnoseResult 埋点失败", e);
        }
    }

    /**
     * Joins the items of each category in category order. A null overall or a null item list gives
     * an empty list.
     */
    private static List<DeviceStatShowOverall.DeviceStatShowItem> collectItems(DeviceStatShowOverall overall) {
        List<DeviceStatShowOverall.DeviceStatShowItem> items = new ArrayList<>();
        if (overall != null && overall.items != null) {
            for (DeviceStatShowOverall.DeviceStatShowCategory category : overall.items) {
                items.addAll(category.items);
            }
        }
        return items;
    }
}
