/*
 * Reads the message-bubble probe settings from the "tb_message_bubble_stable_probe" OrangeConfig
 * namespace. Each getter reads its key anew on every call, with no caching, and parses the text
 * into a typed value. If reading or parsing fails, it logs the error and returns a fixed fallback.
 */
package com.taobao.stable.probe.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OrangeConfig;
import com.taobao.stable.probe.sdk.log.StableProbeLog;

import java.util.ArrayList;
import java.util.List;

public class TBMsgBubbleStableProbeConfig {

    /**
     * Starts from a new empty list, so a missing or empty config value gives an empty list, while
     * "[\"a\",\"b\"]" gives [a, b]; if the JSON is malformed, the error is logged and the empty
     * list is returned.
     */
    public static List<String> getMsgBubbleFilter() {
        List<String> messageBubbleFilter = new ArrayList<>();
        try {
            String filterStr = OrangeConfig.getInstance().getConfig("tb_message_bubble_stable_probe", "message_bubble_filter", "");
            if (!TextUtils.isEmpty(filterStr)) {
                messageBubbleFilter = JSON.parseArray(filterStr, String.class);
            }
        } catch (Exception e) {
            StableProbeLog.link("TBMsgBubbleStableProbeConfig getMsgBubbleFilter : " + e.getMessage());
        }
        return messageBubbleFilter;
    }

    public static int getMsgBubbleSampling() {
        try {
            // The remote default "9" applies only when the key is unset; a value that is set but
            // unparseable falls through to the 0 below instead.
            return Integer.parseInt(OrangeConfig.getInstance().getConfig("tb_message_bubble_stable_probe", "message_bubble_sampling", "9"));
        } catch (Exception e) {
            StableProbeLog.link("TBMsgBubbleStableProbeConfig getMsgBubbleSampling : " + e.getMessage());
        }
        return 0;
    }


    /**
     * Both the remote default and the parse-failure fallback are 2000, so a bad value behaves the
     * same as an absent one.
     */
    public static int getMsgBubbleAnalysisIntervalTime() {
        try {
            return Integer.parseInt(OrangeConfig.getInstance().getConfig("tb_message_bubble_stable_probe", "message_bubble_analysis_interval_time", "2000"));
        } catch (Exception e) {
            StableProbeLog.link("TBMsgBubbleStableProbeConfig getMsgBubbleSampling : " + e.getMessage());
        }
        return 2000;
    }
}
