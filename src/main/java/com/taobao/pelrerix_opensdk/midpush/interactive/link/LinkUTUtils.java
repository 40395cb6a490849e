/*
 * Sends custom tracking events for the gift PK matching flow: start, cancel, success and timeout
 * failure. Each method builds a fresh map holding the logged-in user id as both anchor_id and
 * user_id, the current live id and link_type "bb_pk_gift". It posts the map under page
 * "Page_Trace_Anchor_Live" with event id 2101 and an event-specific name, then logs the map as
 * JSON.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import com.alibaba.fastjson.JSON;
import com.taobao.login4android.Login;
import com.taobao.tblive_common.message_sdk.util.TLogUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.HashMap;
import java.util.Map;

public class LinkUTUtils {

    /**
     * Public and non-final, so any caller can reassign the tag used by every log line here.
     */
    public static String TAG = "LinkUTUtils";
    /**
     * 开始匹配埋点 2101
     */
    public static void linkMatchingStart() {
        Map<String, String> utParams = new HashMap<String, String>();
        utParams.put("anchor_id", Login.getUserId());
        utParams.put("user_id", Login.getUserId());
        // The live id is read from the shared LiveDataManager singleton at call time, so each
        // event records whichever live is current when it fires.
        utParams.put("live_id", LiveDataManager.getInstance().getLiveId());
        utParams.put("link_type", "bb_pk_gift");
        // Arguments in order: page name, event id, event name, an empty argument, the live id
        // again, and the params map.
        UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlLinkMatchingStart", "",
                LiveDataManager.getInstance().getLiveId(), utParams);
        TLogUtils.logi(TAG,"mlLinkMatchingStart:"+ JSON.toJSONString(utParams));
    }

    /**
     * 取消匹配埋点 2101
     *
     */
    public static void linkMatchingCancel(String code) {
        Map<String, String> utParams = new HashMap<String, String>();
        utParams.put("anchor_id", Login.getUserId());
        utParams.put("user_id", Login.getUserId());
        utParams.put("live_id", LiveDataManager.getInstance().getLiveId());
        utParams.put("link_type", "bb_pk_gift");
        // The caller's code is stored as given; a HashMap accepts a null value, so a null code
        // still produces an event.
        utParams.put("code", code);
        UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlLinkMatchingCancel", "",
                LiveDataManager.getInstance().getLiveId(), utParams);
        TLogUtils.logi(TAG,"linkMatchingCancel:"+ JSON.toJSONString(utParams));
    }

    /**
     * 匹配成功埋点 2101
     *
     */
    public static void linkMatchingSuccess() {
        Map<String, String> utParams = new HashMap<String, String>();
        utParams.put("anchor_id", Login.getUserId());
        utParams.put("user_id", Login.getUserId());
        utParams.put("live_id", LiveDataManager.getInstance().getLiveId());
        utParams.put("link_type", "bb_pk_gift");
        UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlLinkMatchingSucceed", "",
                LiveDataManager.getInstance().getLiveId(), utParams);
        TLogUtils.logi(TAG,"linkMatchingCancel:"+ JSON.toJSONString(utParams));
    }

    /**
     * 匹配失败埋点 2101
     *
     */
    public static void linkMatchingFailed() {
        Map<String, String> utParams = new HashMap<String, String>();
        utParams.put("anchor_id", Login.getUserId());
        utParams.put("user_id", Login.getUserId());
        utParams.put("live_id", LiveDataManager.getInstance().getLiveId());
        utParams.put("link_type", "bb_pk_gift");
        // The failure event always carries this fixed timeout code instead of a caller-supplied
        // one, so it describes a match that timed out.
        utParams.put("code", "USER_BUSINESS_RANDOM_PK_MATCH_TIMEOUT");
        UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlLinkMatchingFailed", "",
                LiveDataManager.getInstance().getLiveId(), utParams);
        TLogUtils.logi(TAG,"linkMatchingCancel:"+ JSON.toJSONString(utParams));
    }
}
