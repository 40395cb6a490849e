/*
 * Sends capture lifecycle events for video push and link push to UT through UtTracker, and mirrors
 * each event to TLog as its argument map in JSON. Every method puts the user id under both
 * anchor_id and user_id and the room id under live_id. Each hit uses page Page_MediaSDK_Connect
 * and event id 2201, with the event name as arg1, an empty arg2 and the room id as arg3.
 * reportVideoPushInitialized adds isABMode and reportMixMode adds mixMode; the other methods
 * differ only in event name.
 */
package com.taobao.living.utils;

import com.alibaba.fastjson.JSON;
import com.taobao.artc.api.IArtcExternalVideoCapturer;
import com.taobao.tao.log.TLog;

import java.util.HashMap;
import java.util.Map;

public class MediaSdkReporter {

    /**
     * Used only as the TLog module name; the UT hits pass the page name as a literal, so changing
     * this field does not change them.
     */
    public static String pageName = "Page_MediaSDK_Connect";

    public static void reportVideoPushInitialized(String userId, String roomId,  boolean isABMode) {
       Map<String, String>arg=new HashMap<>();
       arg.put("anchor_id",userId);
       arg.put("user_id",userId);
       arg.put("live_id",roomId);
       // Stored as the string true or false.
       arg.put("isABMode",  String.valueOf(isABMode));
        UtTracker.sendCustomHit("Page_MediaSDK_Connect",2201,"mlVideoPushCaptureInitialized","",roomId,arg);
        TLog.logi(pageName,"mlVideoPushCaptureInitialized", JSON.toJSONString(arg));
    }

    public static void reportVideoPushStart(String userId, String roomId) {
        Map<String, String>arg=new HashMap<>();
        arg.put("anchor_id",userId);
        arg.put("user_id",userId);
        arg.put("live_id",roomId);
        UtTracker.sendCustomHit("Page_MediaSDK_Connect",2201,"mlVideoPushCaptureStart","",roomId,arg);
        TLog.logi(pageName,"mlVideoPushCaptureStart", JSON.toJSONString(arg));
    }

    public static void reportVideoPushStop(String userId, String roomId) {
        Map<String, String>arg=new HashMap<>();
        arg.put("anchor_id",userId);
        arg.put("user_id",userId);
        arg.put("live_id",roomId);
        UtTracker.sendCustomHit("Page_MediaSDK_Connect",2201,"mlVideoPushCaptureStop","",roomId,arg);
        TLog.logi(pageName,"mlVideoPushCaptureStop", JSON.toJSONString(arg));
    }

    public static void reportMixMode(String userId, String roomId, IArtcExternalVideoCapturer.MixMode mode) {
        Map<String, String>arg=new HashMap<>();
        arg.put("anchor_id",userId);
        arg.put("user_id",userId);
        arg.put("live_id",roomId);

        // Maps the three known modes to their names; any other value, including null, is reported
        // as NONE.
        if (mode == IArtcExternalVideoCapturer.MixMode.NEED_MIX) {
            arg.put("mixMode", "NEED_MIX");
        } else if (mode == IArtcExternalVideoCapturer.MixMode.NEED_MIX_SCALE) {
            arg.put("mixMode", "NEED_MIX_SCALE");
        } else if (mode == IArtcExternalVideoCapturer.MixMode.NEED_SCALE) {
            arg.put("mixMode", "NEED_SCALE");
        } else {
            arg.put("mixMode", "NONE");
        }
        UtTracker.sendCustomHit("Page_MediaSDK_Connect",2201,"mlExternalVideoCaptureMixMode","",roomId,arg);
        TLog.logi(pageName,"mlExternalVideoCaptureMixMode", JSON.toJSONString(arg));
    }

    public static void reportLinkPushInitialized(String userId, String roomId) {
        Map<String, String>arg=new HashMap<>();
        arg.put("anchor_id",userId);
        arg.put("user_id",userId);
        arg.put("live_id",roomId);
        UtTracker.sendCustomHit("Page_MediaSDK_Connect",2201,"mlLinkPushCaptureInitialized","",roomId,arg);
        TLog.logi(pageName,"mlLinkPushCaptureInitialized", JSON.toJSONString(arg));
    }

    public static void reportLinkPushStart(String userId, String roomId) {
        Map<String, String>arg=new HashMap<>();
        arg.put("anchor_id",userId);
        arg.put("user_id",userId);
        arg.put("live_id",roomId);
        UtTracker.sendCustomHit("Page_MediaSDK_Connect",2201,"mlLinkPushCaptureStart","",roomId,arg);
        TLog.logi(pageName,"mlLinkPushCaptureStart", JSON.toJSONString(arg));
    }

    public static void reportLinkPushStop(String userId, String roomId) {
        Map<String, String>arg=new HashMap<>();
        arg.put("anchor_id",userId);
        arg.put("user_id",userId);
        arg.put("live_id",roomId);
        UtTracker.sendCustomHit("Page_MediaSDK_Connect",2201,"mlLinkPushCaptureStop","",roomId,arg);
        TLog.logi(pageName,"mlLinkPushCaptureStop", JSON.toJSONString(arg));
    }
}
