/*
 * Builds single-event reports for algorithm results, local speech recognition results and security
 * results, and sends each one through MiraDataReport. Each method fills an EventModel with the
 * account and live IDs from the MiraContext, a fixed scene and a timestamp, and stores extra data
 * as an extend JSON string. It then serializes a one-element JSON array as the events payload.
 * reportLocalAsrResult and reportSecResultV2 share basicReport; the other two methods build the
 * model themselves.
 */
package com.taobao.mira.core.channel.report;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.mira.core.IMiraCallback;
import com.taobao.mira.core.algorithm.asr.LocalAsrResult;
import com.taobao.mira.core.context.MiraContext;
import com.taobao.mira.core.model.MediaIO;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

public class ReportUtils {

    /**
     * mc must not be null, since it is read without a check. subType becomes the event's action,
     * and result is stored under algoRet.
     */
    public static void reportAlgoResult(String type, String subType, String result, String md5, String cid, MiraContext mc) {
        if (TextUtils.isEmpty(subType) || TextUtils.isEmpty(result)) {
            return;
        }

        EventModel model = new EventModel();
        if (mc.getBroadCasterInfo() != null) {
            model.accountId = mc.getBroadCasterInfo().accountId;
        }
        if (mc.getLiveRoomInfo() != null) {
            model.feedId = mc.getLiveRoomInfo().liveId;
        }
        model.action = subType;
        model.subType = "1";
        model.scene = "taobaolivemira";
        model.type = type;
        // Unlike the other reports, there is no device-clock fallback here: without a timestamp
        // synchronizer, the timestamp stays unset.
        if (TLiveAdapter.getInstance().getTimestampSynchronizer() != null) {
            model.timestamp = String.valueOf(TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime());
        }

        JSONObject extend = new JSONObject();
        extend.put("algoRet", result);
        if (!TextUtils.isEmpty(md5)) {
            extend.put("md5", md5);
        }
        if (!TextUtils.isEmpty(cid)) {
            extend.put("cid", cid);
        }
        model.extendJson = extend.toJSONString();

        // The payload is an array even for one event. Exceptions from serializing or sending are
        // caught, and the report is dropped.
        JSONArray array = new JSONArray();
        array.add(model);
        try {
            MiraDataReport.report(JSONObject.toJSONString(array), model.feedId, model.accountId);
        } catch (Exception e) {
        }
    }

    public static void reportLocalAsrResult(MiraContext context, LocalAsrResult asr) {
        if (context == null || asr == null) {
            return;
        }
        JSONObject object = new JSONObject();
        object.put("startTime", asr.startTime);
        object.put("endTime", asr.endTime);
        object.put("result", asr.result);
        object.put("type", asr.type);
        // Uses server time when a synchronizer exists, otherwise the device clock in milliseconds.
        String timestamp = TLiveAdapter.getInstance().getTimestampSynchronizer() != null ?
                String.valueOf(TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime()) :
                String.valueOf(System.currentTimeMillis());
        basicReport("LocalAsr", "1", context, timestamp, object);
    }

    /**
     * Shared by the ASR and V2 security reports. An empty action or null context sends nothing,
     * and a null extend leaves extendJson unset.
     */
    private static void basicReport(String action, String type, MiraContext context, String timestamp, JSONObject extend) {
        if (TextUtils.isEmpty(action) || context == null) {
            return;
        }
        EventModel model = new EventModel();
        if (context.getBroadCasterInfo() != null) {
            model.accountId = context.getBroadCasterInfo().accountId;
        }
        if (context.getLiveRoomInfo() != null) {
            model.feedId = context.getLiveRoomInfo().liveId;
        }
        model.action = action;
        model.subType = "1";
        model.scene = "taobaolivemira";
        model.type = type;
        model.timestamp = timestamp;
        if (extend != null) {
            model.extendJson = extend.toJSONString();
        }

        JSONArray array = new JSONArray();
        array.add(model);
        try {
            MiraDataReport.report(JSONObject.toJSONString(array), model.feedId, model.accountId);
        } catch (Exception e) {
        }
    }

    public static void reportSecResultV2(String action, String picUrl, String result, MiraContext context) {
        if (context == null || TextUtils.isEmpty(result)) {
            return;
        }
        JSONObject object = new JSONObject();
        object.put("algoRet", result);
        // picUrl is always present, as an empty string when none is given.
        if (!TextUtils.isEmpty(picUrl)) {
            object.put("picUrl", picUrl);
        } else {
            object.put("picUrl", "");
        }
        String timestamp = TLiveAdapter.getInstance().getTimestampSynchronizer() != null ?
                String.valueOf(TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime()) :
                String.valueOf(System.currentTimeMillis());
        basicReport(action, "1", context, timestamp, object);
    }

    /**
     * mc is read without a null check, and the whole secModelResult is serialized as the extend
     * JSON.
     */
    public static void reportSecResult(MediaIO mediaIO, MiraContext mc) {
        if (mediaIO == null) {
            return;
        }

        EventModel model = new EventModel();
        if (mc.getBroadCasterInfo() != null) {
            model.accountId = mc.getBroadCasterInfo().accountId;
        }
        if (mc.getLiveRoomInfo() != null) {
            model.feedId = mc.getLiveRoomInfo().liveId;
        }
        model.scene = "taobaolivemira";
        model.type = "1";
        model.action = "security";
        model.extendJson = JSON.toJSONString(mediaIO.secModelResult);
        // The timestamp comes from the audio frame for SECURITY_AUDIO and from the video frame for
        // every other type. If that frame is missing, the timestamp stays unset.
        if (mediaIO.type == IMiraCallback.Type.SECURITY_AUDIO) {
            if (mediaIO.audioData != null) {
                model.timestamp = String.valueOf(mediaIO.audioData.timestamp);
            }
        } else {
            if (mediaIO.videoData != null) {
                model.timestamp = String.valueOf(mediaIO.videoData.timestamp);
            }
        }

        JSONArray array = new JSONArray();
        array.add(model);
        try {
            MiraDataReport.report(JSONObject.toJSONString(array), model.feedId, model.accountId);
        } catch (Exception e) {
        }
    }

}
