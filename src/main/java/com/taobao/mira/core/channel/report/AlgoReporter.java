/*
 * Builds one-event reports for security results, algorithm results, local speech-recognition
 * segments and picture-algorithm results, and sends each through
 * HeartBeatReporter.reportLiveEvents. Each path fills an EventModel, taking accountId from the
 * live id and feedId from the session key in the LiveContext. It then wraps the model in a
 * one-element JSONArray and serializes it. reportLocalAsr and reportPicAlgo share reportEvent,
 * which takes a ready timestamp and extra-JSON object, while reportSecurityEvent and
 * reportAlgoResult build their models inline. Exceptions from serializing and sending are caught
 * and discarded.
 */
package com.taobao.mira.core.channel.report;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.mira.core.IMiraCallback;
import com.taobao.mira.core.algorithm.asr.AsrSegment;
import com.taobao.mira.core.context.LiveContext;
import com.taobao.mira.core.frame.TaskResult;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

public class AlgoReporter {

    /**
     * Returns without reporting when result is null; liveContext is used without a null check, so
     * callers must pass one.
     */
    public static void reportSecurityEvent(TaskResult result, LiveContext liveContext) {
        if (result == null) {
            return ;
        }
        String action = "security";
        String type = "1";
        EventModel eventModel = new EventModel();
        if (liveContext.getLiveInfo() != null) {
            eventModel.accountId = liveContext.getLiveInfo().liveId;
        }
        if (liveContext.getSessionInfo() != null) {
            eventModel.feedId = liveContext.getSessionInfo().sessionKey;
        }
        eventModel.scene = "taobaolivemira";
        eventModel.type = type;
        eventModel.action = action;
        // The whole securityResult object is serialized by fastjson into the extra-JSON field.
        eventModel.extendJson = JSON.toJSONString(result.securityResult);
        // The result type picks the timestamp source: SECURITY_AUDIO uses the audio frame's
        // timestampMs and every other type uses the video frame's timestamp. If that frame is
        // null, timestamp stays null.
        if (result.resultType == IMiraCallback.Type.SECURITY_AUDIO) {
            if (result.audio != null) {
                eventModel.timestamp = String.valueOf(result.audio.timestampMs);
            }
        } else {
            if (result.video != null) {
                eventModel.timestamp = String.valueOf(result.video.timestamp);
            }
        }

        // reportLiveEvents expects a JSON array string, so the single event is wrapped in a
        // one-element array.
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(eventModel);

        try {
            String jsonEventStr = JSONObject.toJSONString(jsonArray);
            HeartBeatReporter.reportLiveEvents(jsonEventStr, eventModel.feedId, eventModel.accountId);
        } catch (Exception e) {

        }
    }

    /**
     * Sends nothing unless action and algoResult are both non-empty; algoCode becomes the event
     * type and subType is fixed at "1".
     */
    public static void reportAlgoResult(String algoCode, String action, String algoResult, String extra1, String extra2, LiveContext liveContext) {
        if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(algoResult)) {
            EventModel eventModel = new EventModel();
            if (liveContext.getLiveInfo() != null) {
                eventModel.accountId = liveContext.getLiveInfo().liveId;
            }
            if (liveContext.getSessionInfo() != null) {
                eventModel.feedId = liveContext.getSessionInfo().sessionKey;
            }
            eventModel.action = action;
            eventModel.subType = "1";
            eventModel.scene = "taobaolivemira";
            eventModel.type = algoCode;
            long now = 0;
            // Server time is used only when the adapter provides a timestamp synchronizer.
            // Otherwise timestamp stays null, unlike reportLocalAsr and reportPicAlgo, which fall
            // back to the device clock.
            if (TLiveAdapter.getInstance().getTimestampSynchronizer() != null) {
                 now = TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime();
                 eventModel.timestamp = String.valueOf(now);
            }

            JSONObject eventExtra = new JSONObject();
            eventExtra.put("algoRet", algoResult);
            // The optional extras are added only when non-empty. Example: algoResult "ok", extra1
            // "abc", extra2 empty gives {"algoRet":"ok","md5":"abc"}.
            if (!TextUtils.isEmpty(extra1)) {
                eventExtra.put("md5", extra1);
            }
            if (!TextUtils.isEmpty(extra2)) {
                eventExtra.put("cid", extra2);
            }
            eventModel.extendJson = eventExtra.toJSONString();

            JSONArray jsonArray = new JSONArray();
            jsonArray.add(eventModel);

            try {
                String jsonEventStr = JSONObject.toJSONString(jsonArray);
                HeartBeatReporter.reportLiveEvents(jsonEventStr, eventModel.feedId, eventModel.accountId);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Reports one segment with its start time, end time, result and mode under the action
     * "LocalAsr" and type "1"; it does nothing if either argument is null.
     */
    public static void reportLocalAsr(LiveContext liveContext, AsrSegment segment) {
        if (liveContext == null || segment == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("startTime", segment.startTime);
        jsonObject.put("endTime", segment.endTime);
        jsonObject.put("result", segment.result);
        jsonObject.put("type", segment.mode);
        // Prefers synchronized server time and falls back to System.currentTimeMillis() when no
        // synchronizer is available.
        String timestamp = TLiveAdapter.getInstance().getTimestampSynchronizer() != null ? String.valueOf(TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime()) : String.valueOf(System.currentTimeMillis());
        reportEvent("LocalAsr", "1", liveContext, timestamp, jsonObject);
    }

    /**
     * Shared builder for reportLocalAsr and reportPicAlgo; it does nothing for an empty action or
     * a null context, and a null extendJson leaves the field unset.
     */
    private static void reportEvent(String action, String algoCode, LiveContext liveContext, String timestamp, JSONObject extendJson) {
        if (!TextUtils.isEmpty(action) && liveContext != null) {
            EventModel eventModel = new EventModel();
            if (liveContext.getLiveInfo() != null) {
                eventModel.accountId = liveContext.getLiveInfo().liveId;
            }
            if (liveContext.getSessionInfo() != null) {
                eventModel.feedId = liveContext.getSessionInfo().sessionKey;
            }
            eventModel.action = action;
            eventModel.subType = "1";
            eventModel.scene = "taobaolivemira";
            eventModel.type = algoCode;
            eventModel.timestamp = timestamp;
            if (extendJson != null) {
                eventModel.extendJson = extendJson.toJSONString();
            }

            JSONArray jsonArray = new JSONArray();
            jsonArray.add(eventModel);

            try {
                String jsonEventStr = JSONObject.toJSONString(jsonArray);
                HeartBeatReporter.reportLiveEvents(jsonEventStr, eventModel.feedId, eventModel.accountId);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Skips a null context or an empty algoResult. A null or empty picUrl is sent as "", so the
     * picUrl key is always present in the extra JSON.
     */
    public static void reportPicAlgo(String action, String picUrl, String algoResult, LiveContext liveContext) {
        if (liveContext == null || TextUtils.isEmpty(algoResult)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("algoRet", algoResult);
        if (!TextUtils.isEmpty(picUrl)) {
            jsonObject.put("picUrl", picUrl);
        } else {
            jsonObject.put("picUrl", "");
        }

        String timestamp = TLiveAdapter.getInstance().getTimestampSynchronizer() != null ? String.valueOf(TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime()) : String.valueOf(System.currentTimeMillis());
        reportEvent(action, "1", liveContext, timestamp, jsonObject);
    }
}
