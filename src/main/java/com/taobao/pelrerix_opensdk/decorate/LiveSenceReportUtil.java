/*
 * Reports anchor decoration actions, such as stickers, atmosphere stickers, video, green screen,
 * masks and cover choice, as UT custom events on the Page_LiveScene page with event id 2101.
 * Sticker use is also sent to the server as an MTOP behavior request. One static scene value,
 * switched by the applay methods, is read by every report, so each event records whether it
 * happened before the live, during it or while shooting. Callers must set the scene before
 * reporting; otherwise the last scene set anywhere in the process is used, starting from pre-live.
 */
package com.taobao.pelrerix_opensdk.decorate;

import android.text.TextUtils;

import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.decorate.data.DecorateData;
import com.taobao.pelrerix_opensdk.decorate.preset.PreSetUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 拍摄行为上报
* */
public class LiveSenceReportUtil {
    /**
     * Scene codes written into each report as applyScene; they are Integer objects so applySence
     * can hold them and the reports can call toString on it directly.
     */
    public static final Integer SENCE_PRELIVE = 1;
    public static final Integer SENCE_LIVE = 0;
    public static final Integer SENCE_DECORATE = 2;
    /**
     * Process-wide current scene, shared by all callers and not synchronized; it starts as
     * pre-live and keeps whatever the last applay call set until another call changes it.
     */
    public static Integer applySence = SENCE_PRELIVE;

    /*
    * 设置当前状态为拍摄
    * */
    public static void applayDecorate(){
        applySence = SENCE_DECORATE;
    }

    /*
    * 设置当前状态为直播
    * */
    public static void applayLive(){
        applySence = SENCE_LIVE;
    }

    /*
    * 设置当前状态为开播前
    * */
    public static void applayPreLive(){
        applySence = SENCE_PRELIVE;
    }

    /**
     * Reports a sticker as used with behavior code 3, but skips data with an empty id and the
     * preset, auto-card and bSide stickers. For example, an id equal to PreSetUtils.ID_AUTOCARD
     * returns without any request or UT event.
     */
    public static void report(DecorateData.TouchPasterDatas.TouchPasterData data){
        if(data != null && !TextUtils.isEmpty(data.id)){
            if(!data.id.equals(PreSetUtils.ID_PRESET)
                    && !data.id.equals(PreSetUtils.ID_AUTOCARD)
                    && !data.id.equals(PreSetUtils.ID_AUTOCARD_BG)
                    && !data.id.equals(PreSetUtils.ID_AUTOCARD_GREEN)
                    && !data.id.equals("bSide")){
                report(data, "3");
            }
        }
    }

    /*
    * 贴图行为上报
    * */
    public static void report(DecorateData.TouchPasterDatas.TouchPasterData data, String behaviorCode){
        // Unlike the one-argument overload, no id filtering happens here, so a caller that picks
        // its own behavior code also decides whether preset stickers are reported.
        if(null == data){
            return ;
        }

        TBRequest request = new TBRequest();
        // Login is required for this API, and the listener below ignores whatever response comes
        // back.
        request.apiName = "mtop.taobao.dreamweb.anchor.material.behavior.report";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<String, String>();
        // platform 0 and scenarioType 2 are fixed for every call; only tid, behaviorCode, liveId,
        // extend and duration vary.
        paramMap.put("platform", "0");
        paramMap.put("scenarioType", "2");
        paramMap.put("tid", data.tid);
        paramMap.put("behaviorCode", behaviorCode);
        paramMap.put("liveId", LiveDataManager.getInstance().getLiveId());

        //应用场景 0-直播，1-直播前，2-拍摄
        try {
            // The scene goes into a nested JSON string under extend rather than a top-level
            // parameter; if building it throws, the request is still sent, just without extend.
            JSONObject extendObject = new JSONObject();
            extendObject.put("applyScene", applySence);
            paramMap.put("extend", extendObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Duration is milliseconds from the sticker's startTime to now: a startTime of 1000 and a
        // current time of 4500 give "3500". It is computed again for the UT map below, so the two
        // values can differ by a few milliseconds.
        paramMap.put("duration", "" + (System.currentTimeMillis() - data.startTime));
        request.paramMap = paramMap;

        // Fire-and-forget: both callbacks are empty, so failures are neither retried nor surfaced,
        // and the UT event below is sent without waiting for a response.
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {

            }

            @Override
            public void onError(TBResponse response) {

            }
        }, request, true);

        // The UT copy repeats the request fields but puts applyScene at the top level instead of
        // inside extend, and adds the user id as both anchor_id and user_id; liveId goes in as a
        // UT argument rather than in the map.
        Map<String, String> utMap = new HashMap<>();
        utMap.put("platform", "0");
        utMap.put("scenarioType", "2");
        utMap.put("tid", data.tid);
        utMap.put("behaviorCode", behaviorCode);
        utMap.put("duration", "" + (System.currentTimeMillis() - data.startTime));

        //应用场景 0-直播，1-直播前，2-拍摄
        utMap.put("applyScene", applySence.toString());
        utMap.put("anchor_id", Login.getUserId());
        utMap.put("user_id", Login.getUserId());
        UT.utCustom("Page_LiveScene", 2101, "mlStickerReport", "", LiveDataManager.getInstance().getLiveId(), utMap);
    }

    /*
    * 选中贴纸
    * */
    public static void stickerSelectedReport() {
        // Each report from here on follows one pattern: an epoch-millisecond timestamp, the
        // current scene and the user id twice, sent as a UT event whose name identifies the
        // action. Only the event name changes, apart from atmosphereStickerSelectedReport, which
        // also passes jsonValue.
        Map<String, String> params = new HashMap<>();
        params.put("time", String.valueOf(System.currentTimeMillis()));

        //应用场景 0-直播，1-直播前，2-拍摄
        params.put("applyScene", applySence.toString());
        params.put("anchor_id", Login.getUserId());
        params.put("user_id", Login.getUserId());
        UT.utCustom("Page_LiveScene",2101, "mlStickerSelected", "", LiveDataManager.getInstance().getLiveId(), params);
    }

    /*
    * 取消贴纸选中
    * */
    public static void stickerDeselectedReport() {
        Map<String, String> params = new HashMap<>();
        params.put("time", String.valueOf(System.currentTimeMillis()));

        //应用场景 0-直播，1-直播前，2-拍摄
        params.put("applyScene", applySence.toString());
        params.put("anchor_id", Login.getUserId());
        params.put("user_id", Login.getUserId());
        UT.utCustom("Page_LiveScene",2101, "mlStickerDeselected", "", LiveDataManager.getInstance().getLiveId(), params);
    }

    /*
    * 氛围贴纸选中
    * */
    public static void atmosphereStickerSelectedReport(String jsonValue) {
        Map<String, String> params = new HashMap<>();
        params.put("time", String.valueOf(System.currentTimeMillis()));
        // jsonValue is passed through unchanged, and a null value is stored in the map as null.
        params.put("jsonValue", jsonValue);

        //应用场景 0-直播，1-直播前，2-拍摄
        params.put("applyScene", applySence.toString());
        params.put("anchor_id", Login.getUserId());
        params.put("user_id", Login.getUserId());
        UT.utCustom("Page_LiveScene",2101, "mlAtmosphereStickerSelected", "", LiveDataManager.getInstance().getLiveId(), params);
    }

    /*
    * 取消氛围贴纸选中
    * */
    public static void atmosphereStickerDeselectedReport() {
        Map<String, String> params = new HashMap<>();
        params.put("time", String.valueOf(System.currentTimeMillis()));

        //应用场景 0-直播，1-直播前，2-拍摄
        params.put("applyScene", applySence.toString());
        params.put("anchor_id", Login.getUserId());
        params.put("user_id", Login.getUserId());
        UT.utCustom("Page_LiveScene",2101, "mlAtmosphereStickerDeselected", "", LiveDataManager.getInstance().getLiveId(), params);
    }

    /*
    * 选中视频
    * */
    public static void videoSelectedReport() {
        Map<String, String> params = new HashMap<>();
        params.put("time", String.valueOf(System.currentTimeMillis()));

        //应用场景 0-直播，1-直播前，2-拍摄
        params.put("applyScene", applySence.toString());
        params.put("anchor_id", Login.getUserId());
        params.put("user_id", Login.getUserId());
        UT.utCustom("Page_LiveScene",2101, "mlVideoSelected", "", LiveDataManager.getInstance().getLiveId(), params);
    }

    /*
    * 取消选中视频
    * */
    public static void videoDeselectedReport() {
        Map<String, String> params = new HashMap<>();
        params.put("time", String.valueOf(System.currentTimeMillis()));

        //应用场景 0-直播，1-直播前，2-拍摄
        params.put("applyScene", applySence.toString());
        params.put("anchor_id", Login.getUserId());
        params.put("user_id", Login.getUserId());
        UT.utCustom("Page_LiveScene",2101, "mlVideoDeselected", "", LiveDataManager.getInstance().getLiveId(), params);
    }

    /*
    * 绿幕选中
    * */
    public static void greenScreenSelectedReport() {
        Map<String, String> params = new HashMap<>();
        params.put("time", String.valueOf(System.currentTimeMillis()));

        //应用场景 0-直播，1-直播前，2-拍摄
        params.put("applyScene", applySence.toString());
        params.put("anchor_id", Login.getUserId());
        params.put("user_id", Login.getUserId());
        UT.utCustom("Page_LiveScene",2101, "mlGreenScreenSelected", "", LiveDataManager.getInstance().getLiveId(), params);
    }

    /*
    * AI绿幕选中
    * */
    public static void greenScreenAIReport() {
        // Differs from greenScreenSelectedReport only in its event name, so AI green screen
        // selections are counted as a separate event.
        Map<String, String> params = new HashMap<>();
        params.put("time", String.valueOf(System.currentTimeMillis()));

        //应用场景 0-直播，1-直播前，2-拍摄
        params.put("applyScene", applySence.toString());
        params.put("anchor_id", Login.getUserId());
        params.put("user_id", Login.getUserId());
        UT.utCustom("Page_LiveScene",2101, "mlGreenScreenAISelected", "", LiveDataManager.getInstance().getLiveId(), params);
    }

    /*
    * 取消绿幕选中
    * */
    public static void greenScreenDeselectedReport() {
        Map<String, String> params = new HashMap<>();
        params.put("time", String.valueOf(System.currentTimeMillis()));

        //应用场景 0-直播，1-直播前，2-拍摄
        params.put("applyScene", applySence.toString());

        params.put("anchor_id", Login.getUserId());
        params.put("user_id", Login.getUserId());
        UT.utCustom("Page_LiveScene",2101, "mlGreenScreenDeselected", "", LiveDataManager.getInstance().getLiveId(), params);
    }

    /*
    * 视频氛围消息上报
    * */
    public static void videoAtmosphereMessageReport(){
        Map<String, String> params = new HashMap<>();
        params.put("time", String.valueOf(System.currentTimeMillis()));

        //应用场景 0-直播，1-直播前，2-拍摄
        params.put("applyScene", applySence.toString());
        params.put("anchor_id", Login.getUserId());
        params.put("user_id", Login.getUserId());
        UT.utCustom("Page_LiveScene", 2101, "mlVideoAtmosphereMessage", "", LiveDataManager.getInstance().getLiveId(), params);
    }

    /**
     * Same pattern as the other UT events, but its event name is maskEffectReport itself, with no
     * ml prefix like the others.
     */
    public static void maskEffectReport(){
        Map<String, String> params = new HashMap<>();
        params.put("time", String.valueOf(System.currentTimeMillis()));

        //应用场景 0-直播，1-直播前，2-拍摄
        params.put("applyScene", applySence.toString());
        params.put("anchor_id", Login.getUserId());
        params.put("user_id", Login.getUserId());
        UT.utCustom("Page_LiveScene", 2101, "maskEffectReport", "", LiveDataManager.getInstance().getLiveId(), params);

    }

    /**
     * Records a cover choice in the current scene; like the other UT-only methods, it makes no
     * server request.
     */
    public static void coverChooseReport(){
        Map<String, String> params = new HashMap<>();
        params.put("time", String.valueOf(System.currentTimeMillis()));

        //应用场景 0-直播，1-直播前，2-拍摄
        params.put("applyScene", applySence.toString());
        params.put("anchor_id", Login.getUserId());
        params.put("user_id", Login.getUserId());
        UT.utCustom("Page_LiveScene", 2101, "mlCoverChoose", "", LiveDataManager.getInstance().getLiveId(), params);

    }
}
