/*
 * Sends usage reports for the live-room decoration features: sticker, video, green-screen,
 * beautify and cover choices. A static field holds the current scene (live, pre-live or decoration
 * page), and callers switch it with the three applay methods. Every report reads that field when
 * it is sent, so the scene must be set before the action it describes is reported. Material
 * behaviour goes both to a network request and to a custom tracking event. Every other action
 * sends only a tracking event carrying a timestamp, the scene and the logged-in user id.
 */
package com.taobao.pelrerix_opensdk.extend.decorate;

import android.text.TextUtils;

import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateData;
import com.taobao.pelrerix_opensdk.extend.decorate.preset.PreSetUtils;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveSenceReportUtil {
    public static final Integer SENCE_PRELIVE = 1;//开播前
    public static final Integer SENCE_LIVE = 0;//开播中
    public static final Integer SENCE_DECORATE = 2;//开播前-装扮页面
    /**
     * Shared by every report in the process. It starts at pre-live (1) and keeps whatever value
     * the last applay call set; for example, after applayLive() each report sends applyScene 0.
     */
    public static Integer applySence = SENCE_PRELIVE;

    public static void applayDecorate() {
        applySence = SENCE_DECORATE;
    }

    public static void applayLive() {
        applySence = SENCE_LIVE;
    }

    public static void applayPreLive() {
        applySence = SENCE_PRELIVE;
    }

    /**
     * Reports behaviour code 3 for a sticker unless it has no id or its id is one of the preset,
     * auto-card or bSide ids, so those built-in items are never reported through this path. For
     * example, a sticker with id bSide returns without any request or event.
     */
    public static void report(DecorateData.TouchPasterDatas.TouchPasterData data) {
        if(data == null || TextUtils.isEmpty(data.id)){
            return;
        }
        if(!data.id.equals(PreSetUtils.ID_PRESET) && !data.id.equals(PreSetUtils.ID_AUTOCARD) && !data.id.equals(PreSetUtils.ID_AUTOCARD_BG)
                && !data.id.equals(PreSetUtils.ID_AUTOCARD_GREEN) && !data.id.equals("bSide")){
            report(data, "3");
        }
    }

    /**
     * Reports one material behaviour twice. First it goes out as a network request whose
     * parameters carry the material tid, the behaviour code, the live id, the scene wrapped in an
     * extend JSON string and the time since data.startTime. Then it goes out as a tracking event
     * with the same values flattened, plus the login user id as both user_id and anchor_id. Only a
     * null data is rejected here; behaviorCode and tid are passed on as given.
     */
    public static void report(DecorateData.TouchPasterDatas.TouchPasterData data, String behaviorCode) {
        if (data == null) {
            return;
        }
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.material.behavior.report";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;

        Map<String, String> paramMap =new HashMap<>();
        paramMap.put("platform", "0");
        paramMap.put("scenarioType", "2");
        paramMap.put("tid", data.tid);//素材id
        paramMap.put("behaviorCode", behaviorCode);//行为类型
        paramMap.put("liveId", LiveDataManager.getInstance().getLiveId());//直播id
        // The scene goes into a nested JSON string such as {"applyScene":1}. If building it
        // throws, the extend parameter is left out and the request is still sent.
        try {
            JSONObject extendJson = new JSONObject();
            extendJson.put("applyScene", applySence);//开播前、开播中
            paramMap.put("extend", extendJson.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }

        // Milliseconds elapsed since the item's startTime, as a decimal string; for example, a
        // startTime 2000 ms before now gives "2000".
        paramMap.put("duration", System.currentTimeMillis() - data.startTime + "");//时长
        request.paramMap = paramMap;
        NetworkRequest networkRequest = new NetworkRequest();
        // Both callbacks are empty, so the request's outcome is ignored and a failure is neither
        // retried nor surfaced.
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
            }

            @Override
            public void onError(TBResponse response) {
            }
        }, request,true);

        // A separate map feeds the tracking event, and here the scene is sent as a plain string
        // value rather than inside extend.
        Map<String, String> map =new HashMap<>();
        map.put("platform", "0");
        map.put("scenarioType", "2");
        map.put("tid", data.tid);//素材id
        map.put("behaviorCode", behaviorCode);//行为类型
        map.put("user_id", Login.getUserId());
        map.put("liveId", LiveDataManager.getInstance().getLiveId());
        map.put("duration", System.currentTimeMillis() - data.startTime + "");//时长

        map.put("applyScene", applySence.toString());//开播前、开播中
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        //埋点
        UTTracker.sendCustomEvent("Page_LiveScene", 2101, "mlStickerReport", "", LiveDataManager.getInstance().getLiveId(), map);
    }

    /***
     * 点选贴纸
     */
    public static void stickerSelectedReport() {
        // Tracks a sticker pick. Like every single-event report below, it records the current time
        // in ms, the scene and the logged-in user id, sent against the current live id.
        Map<String, String> map =new HashMap<>();
        map.put("time",String.valueOf(System.currentTimeMillis()));
        map.put("applyScene", applySence.toString());//开播前、开播中
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        UTTracker.sendCustomEvent("Page_LiveScene", 2101, "mlStickerSelected", "", LiveDataManager.getInstance().getLiveId(), map);
    }

    /***
     * 取消贴纸
     */
    public static void stickerDeselectedReport() {
        // Same payload as the pick event, sent under the sticker-deselect event name.
        Map<String, String> map =new HashMap<>();
        map.put("time",String.valueOf(System.currentTimeMillis()));
        map.put("applyScene", applySence.toString());//开播前、开播中
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        UTTracker.sendCustomEvent("Page_LiveScene", 2101, "mlStickerDeselected", "", LiveDataManager.getInstance().getLiveId(), map);
    }

    /***
     * 点选氛围贴纸
     */
    public static void atmosphereStickerSelectedReport(String jsonValue) {
        // Adds the caller's jsonValue string, unparsed, to the standard payload; a null value goes
        // into the map as it is.
        Map<String, String> map =new HashMap<>();
        map.put("time",String.valueOf(System.currentTimeMillis()));
        map.put("jsonValue",jsonValue);
        map.put("applyScene", applySence.toString());//开播前、开播中
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        UTTracker.sendCustomEvent("Page_LiveScene", 2101, "mlAtmosphereStickerSelected", "", LiveDataManager.getInstance().getLiveId(), map);
    }

    /***
     * 取消氛围贴纸
     */
    public static void atmosphereStickerDeselectedReport() {
        // Standard payload only; the event carries no detail of which atmosphere sticker was
        // removed.
        Map<String, String> map =new HashMap<>();
        map.put("time",String.valueOf(System.currentTimeMillis()));
        map.put("applyScene", applySence.toString());//开播前、开播中
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        UTTracker.sendCustomEvent("Page_LiveScene", 2101, "mlAtmosphereStickerDeselected", "", LiveDataManager.getInstance().getLiveId(), map);
    }

    /***
     * 点选视频
     */
    public static void videoSelectedReport() {
        // Standard payload for a video pick; no video id or path is included.
        Map<String, String> map =new HashMap<>();
        map.put("time",String.valueOf(System.currentTimeMillis()));
        map.put("applyScene", applySence.toString());//开播前、开播中
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        UTTracker.sendCustomEvent("Page_LiveScene", 2101, "mlVideoSelected", "", LiveDataManager.getInstance().getLiveId(), map);
    }

    /***
     * 取消视频
     */
    public static void videoDeselectedReport() {
        // Standard payload for a video being cleared.
        Map<String, String> map =new HashMap<>();
        map.put("time",String.valueOf(System.currentTimeMillis()));
        map.put("applyScene", applySence.toString());//开播前、开播中
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        UTTracker.sendCustomEvent("Page_LiveScene", 2101, "mlVideoDeselected", "", LiveDataManager.getInstance().getLiveId(), map);
    }

    /***
     * 点选绿幕
     */
    public static void greenScreenSelectedReport(String url , String id) {
        // Besides the standard payload, records the chosen background's url and id exactly as
        // passed.
        Map<String, String> map =new HashMap<>();
        map.put("time",String.valueOf(System.currentTimeMillis()));
        map.put("applyScene", applySence.toString());//开播前、开播中
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("url",url);
        map.put("id",id);
        UTTracker.sendCustomEvent("Page_LiveScene", 2101, "mlGreenScreenSelected", "", LiveDataManager.getInstance().getLiveId(), map);
    }

    /***
     * 点选AI绿幕
     */
    public static void greenScreenAIReport() {
        // Standard payload for choosing the AI green screen; unlike a regular green-screen pick,
        // it has no url or id.
        Map<String, String> map =new HashMap<>();
        map.put("time",String.valueOf(System.currentTimeMillis()));
        map.put("applyScene", applySence.toString());//开播前、开播中
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        UTTracker.sendCustomEvent("Page_LiveScene", 2101, "mlGreenScreenAISelected", "", LiveDataManager.getInstance().getLiveId(), map);
    }

    /***
     * 取消绿幕
     */
    public static void greenScreenDeselectedReport() {
        // Standard payload for clearing the green screen.
        Map<String, String> map =new HashMap<>();
        map.put("time",String.valueOf(System.currentTimeMillis()));
        map.put("applyScene", applySence.toString());//开播前、开播中
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        UTTracker.sendCustomEvent("Page_LiveScene", 2101, "mlGreenScreenDeselected", "", LiveDataManager.getInstance().getLiveId(), map);
    }

    /***
     * 视频氛围消息
     */
    public static void videoAtmosphereMessageReport() {
        // Standard payload for a video atmosphere message.
        Map<String, String> map =new HashMap<>();
        map.put("time",String.valueOf(System.currentTimeMillis()));
        map.put("applyScene", applySence.toString());//开播前、开播中
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        UTTracker.sendCustomEvent("Page_LiveScene", 2101, "mlVideoAtmosphereMessage", "", LiveDataManager.getInstance().getLiveId(), map);
    }

    /***
     * 美化点选
     */
    public static void maskEffectReport() {
        // Standard payload for a beautify pick; unlike the other event names, this one has no ml
        // prefix.
        Map<String, String> map =new HashMap<>();
        map.put("time",String.valueOf(System.currentTimeMillis()));
        map.put("applyScene", applySence.toString());//开播前、开播中
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        UTTracker.sendCustomEvent("Page_LiveScene", 2101, "maskEffectReport", "", LiveDataManager.getInstance().getLiveId(), map);
    }

    /***
     * 封面
     */
    public static void coverChooseReport() {
        // Standard payload for choosing a cover.
        Map<String, String> map =new HashMap<>();
        map.put("time",String.valueOf(System.currentTimeMillis()));
        map.put("applyScene", applySence.toString());//开播前、开播中
        map.put("anchor_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        UTTracker.sendCustomEvent("Page_LiveScene", 2101, "mlCoverChoose", "", LiveDataManager.getInstance().getLiveId(), map);
    }

}
