/*
 * Static helpers that record link-matching tracking events and also write each one to the log.
 * Every helper builds the same base arguments, sends a custom event on the anchor live page with
 * event id 2101 and the live id, then logs the arguments as JSON under logTag.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import com.alibaba.fastjson.JSON;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 连麦匹配埋点与日志工具
 */
public class LinkTrackUtils {
    /**
     * Public and non-final, so any caller can change the tag that every helper logs under.
     */
    public static String logTag = "LinkUTUtils";

    //匹配开始
    public static void trackMatchStart() {
        Map<String, String> args = new HashMap<>();
        // Anchor id and user id are both the logged-in user.
        args.put("anchor_id", Login.getUserId());
        args.put("user_id", Login.getUserId());
        args.put("live_id", LiveDataManager.getInstance().getLiveId());
        // The link type is fixed, so every event these helpers send is filed under the same type.
        args.put("link_type", "bb_pk_gift");
        com.taobao.pelrerix_opensdk.util.UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlLinkMatchingStart", "", LiveDataManager.getInstance().getLiveId(), args);
        com.taobao.tlog.adapter.AdapterForTLog.logi(logTag, "mlLinkMatchingStart:" + JSON.toJSONString(args));
    }

    //匹配取消
    public static void trackMatchCancel(String code) {
        // The code comes from the caller, so each cancel event can carry its own reason.
        Map<String, String> args = new HashMap<>();
        args.put("anchor_id", Login.getUserId());
        args.put("user_id", Login.getUserId());
        args.put("live_id", LiveDataManager.getInstance().getLiveId());
        args.put("link_type", "bb_pk_gift");
        args.put("code", code);
        com.taobao.pelrerix_opensdk.util.UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlLinkMatchingCancel", "", LiveDataManager.getInstance().getLiveId(), args);
        com.taobao.tlog.adapter.AdapterForTLog.logi(logTag, "linkMatchingCancel:" + JSON.toJSONString(args));
    }

    //匹配成功
    public static void trackMatchSucceed() {
        Map<String, String> args = new HashMap<>();
        args.put("anchor_id", Login.getUserId());
        args.put("user_id", Login.getUserId());
        args.put("live_id", LiveDataManager.getInstance().getLiveId());
        args.put("link_type", "bb_pk_gift");
        com.taobao.pelrerix_opensdk.util.UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlLinkMatchingSucceed", "", LiveDataManager.getInstance().getLiveId(), args);
        com.taobao.tlog.adapter.AdapterForTLog.logi(logTag, "linkMatchingCancel:" + JSON.toJSONString(args));
    }

    //匹配失败
    public static void trackMatchFailed() {
        Map<String, String> args = new HashMap<>();
        args.put("anchor_id", Login.getUserId());
        args.put("user_id", Login.getUserId());
        args.put("live_id", LiveDataManager.getInstance().getLiveId());
        args.put("link_type", "bb_pk_gift");
        // Failure always reports the timeout code; callers cannot pass a reason.
        args.put("code","USER_BUSINESS_RANDOM_PK_MATCH_TIMEOUT");
        com.taobao.pelrerix_opensdk.util.UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlLinkMatchingFailed", "", LiveDataManager.getInstance().getLiveId(), args);
        com.taobao.tlog.adapter.AdapterForTLog.logi(logTag, "linkMatchingCancel:" + JSON.toJSONString(args));
    }
}
