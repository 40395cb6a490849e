/*
 * Sends tracking events for anchor local-video injection and link-mic video injection. Each method
 * builds a string map with the anchor id under both anchor_id and user_id and the video id under
 * live_id. It passes that map to UTUtils.utCustom with page "Page_MediaSDK_Connect", event id
 * 2201, the method's action id as arg1, an empty arg2 and the video id as arg3. It then logs the
 * same map as JSON through TLog under TAG. The methods differ only in action id and extra keys.
 */
package com.taobao.living.utils;

import com.alibaba.fastjson.JSON;
import com.taobao.artc.api.IArtcExternalVideoCapturer;
import com.taobao.tao.log.TLog;

import java.util.HashMap;
import java.util.Map;

public class MediaUTUtils {

    /**
     * The field is not final and can be reassigned, but the report calls pass the page name as a
     * literal, so changing TAG affects only the TLog tag.
     */
    public static String TAG = "Page_MediaSDK_Connect";

    /**
     * 主播本地视频注入初始化
     *
     * @param anchorId
     * @param videoId
     * @param isABMode
     */
    public static void videoPushCaptureInitializedReport(String anchorId, String videoId, boolean isABMode) {
        Map<String, String> params = new HashMap<>();
        params.put("anchor_id", anchorId);
        params.put("user_id", anchorId);
        params.put("live_id", videoId);
        // isABMode is sent as the string "true" or "false", because every value in the map must be
        // a String.
        params.put("isABMode", String.valueOf(isABMode));
        String actionId = "mlVideoPushCaptureInitialized";
        UTUtils.utCustom("Page_MediaSDK_Connect", 2201, actionId, "", videoId, params);
        // The log serializes the same map that was uploaded, so the two always carry identical
        // keys.
        TLog.logi(TAG, actionId, JSON.toJSONString(params));
    }

    /**
     * 主播本地视频注入开始
     *
     * @param anchorId
     * @param videoId
     */
    public static void videoPushCaptureStartReport(String anchorId, String videoId) {
        Map<String, String> params = new HashMap<>();
        params.put("anchor_id", anchorId);
        params.put("user_id", anchorId);
        params.put("live_id", videoId);
        // The start and stop reports carry only the three id keys; the action id is the only thing
        // that tells them apart.
        String actionId = "mlVideoPushCaptureStart";
        UTUtils.utCustom("Page_MediaSDK_Connect", 2201, actionId, "", videoId, params);
        TLog.logi(TAG, actionId, JSON.toJSONString(params));
    }

    /**
     * 主播本地视频注入结束
     *
     * @param anchorId
     * @param videoId
     */
    public static void videoPushCaptureStopReport(String anchorId, String videoId) {
        Map<String, String> params = new HashMap<>();
        params.put("anchor_id", anchorId);
        params.put("user_id", anchorId);
        params.put("live_id", videoId);
        String actionId = "mlVideoPushCaptureStop";
        UTUtils.utCustom("Page_MediaSDK_Connect", 2201, actionId, "", videoId, params);
        TLog.logi(TAG, actionId, JSON.toJSONString(params));
    }

    public static void externalVideoCaptureMixModeReport(String anchorId, String videoId, IArtcExternalVideoCapturer.MixMode mode) {
        Map<String, String> params = new HashMap<>();
        params.put("anchor_id", anchorId);
        params.put("user_id", anchorId);
        params.put("live_id", videoId);

        // The mode is mapped to its name by hand. A null mode or any value other than the three
        // listed is reported as "NONE".
        if (mode == IArtcExternalVideoCapturer.MixMode.NEED_MIX) {
            params.put("mixMode", "NEED_MIX");
        } else if (mode == IArtcExternalVideoCapturer.MixMode.NEED_MIX_SCALE) {
            params.put("mixMode", "NEED_MIX_SCALE");
        } else if (mode == IArtcExternalVideoCapturer.MixMode.NEED_SCALE) {
            params.put("mixMode", "NEED_SCALE");
        } else {
            params.put("mixMode", "NONE");
        }

        String actionId = "mlExternalVideoCaptureMixMode";
        UTUtils.utCustom("Page_MediaSDK_Connect", 2201, actionId, "", videoId, params);
        TLog.logi(TAG, actionId, JSON.toJSONString(params));
    }

    /**
     * 连麦本地视频注入初始化
     *
     * @param anchorId
     * @param videoId
     */
    public static void linkPushCaptureInitializedReport(String anchorId, String videoId) {
        // These have the same shape as the anchor video reports; only the mlLinkPush action id
        // tells link-mic events apart in the sent data.
        Map<String, String> params = new HashMap<>();
        params.put("anchor_id", anchorId);
        params.put("user_id", anchorId);
        params.put("live_id", videoId);
        String actionId = "mlLinkPushCaptureInitialized";
        UTUtils.utCustom("Page_MediaSDK_Connect", 2201, actionId, "", videoId, params);
        TLog.logi(TAG, actionId, JSON.toJSONString(params));
    }

    /**
     * 连麦本地视频注入开始
     *
     * @param anchorId
     * @param videoId
     */
    public static void linkPushCaptureStartReport(String anchorId, String videoId) {
        Map<String, String> params = new HashMap<>();
        params.put("anchor_id", anchorId);
        params.put("user_id", anchorId);
        params.put("live_id", videoId);
        String actionId = "mlLinkPushCaptureStart";
        UTUtils.utCustom("Page_MediaSDK_Connect", 2201, actionId, "", videoId, params);
        TLog.logi(TAG, actionId, JSON.toJSONString(params));
    }

    /**
     * 连麦本地视频注入结束
     *
     * @param anchorId
     * @param videoId
     */
    public static void linkPushCaptureStopReport(String anchorId, String videoId) {
        Map<String, String> params = new HashMap<>();
        params.put("anchor_id", anchorId);
        params.put("user_id", anchorId);
        params.put("live_id", videoId);
        String actionId = "mlLinkPushCaptureStop";
        UTUtils.utCustom("Page_MediaSDK_Connect", 2201, actionId, "", videoId, params);
        TLog.logi(TAG, actionId, JSON.toJSONString(params));
    }
}
