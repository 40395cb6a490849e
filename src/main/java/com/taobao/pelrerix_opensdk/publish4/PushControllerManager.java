/*
 * Decides, before and during a live push, which stream this device pushes to and reports each step
 * to analytics. The hot-stream and RTMP-push switches are read from config once in the
 * constructor, and hot stream also registers an engine status listener. checkCreateLive and
 * checkLive send the same check-info request: the first hands the raw reply to a CheckCallback,
 * the second builds a LiveMoreInfo through buildLiveMoreInfo and fillHotStreamInfo and writes the
 * chosen unit into the LiveDataManager singleton. onEngineStatusChanged later reads that unit
 * back, and release must be called to unregister the listener, clear the stored info and dismiss
 * the dialog.
 */
package com.taobao.pelrerix_opensdk.publish4;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.core.base.StatusChangeListener;
import com.taobao.living.api.TBConstants;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.ConfigValueParser;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.CheckCallback;
import com.taobao.pelrerix_opensdk.MediaPushContext;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.publish4.manager.LiveMoreInfo;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.TLiveLogger;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.NoticeDialog;
import com.taobao.tblive_opensdk.publish4.LiveMoreInfoListener;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.business.RequestHelper;
import com.taobao.pelrerix_push.data.LiveMoreHotStream;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推流前和推流模式进行管控
 */
public class PushControllerManager {
    /**
     * When false, a check-info reply whose liveUseRtmpPush is true is turned into a failure by
     * both check methods.
     */
    private boolean rtmpPushEnabled;
    /**
     * Snapshot taken at construction; it gates the listener registration and makes
     * fillHotStreamInfo return false at once.
     */
    private boolean hotStreamEnabled;

    private final String TAG = "PushControllerManager";

    private Context context;
    private MediaPushContext pushContext;
    /**
     * Receives the reply data of each successful checkCreateLive, after the callback has run.
     */
    ExtendsCompat extendsCompat = new ExtendsCompat();

    /**
     * One dialog shared by the engine status handler and fillHotStreamInfo; created in the
     * constructor, dismissed in release.
     */
    private NoticeDialog tipDialog;
    /**
     * Only assigned when hot stream is enabled; release passes it to the engine to unregister.
     */
    private StatusChangeListener statusListener;
    /**
     * Outer match order in fillHotStreamInfo, so entries for main are examined before sub_1, and
     * sub_1 before sub_2.
     */
    private final String[] unitTypes = {
            "main", "sub_1", "sub_2"
    };

    /**
     * Inner match order for sub units; a sub unit whose type is not in this list is never chosen.
     */
    private final String[] subUnitTypes = {
            "main", "sub_1"
    };

    /**
     * Config values are read once here, so a config change after construction does not affect this
     * instance; the lambda registered with the engine singleton keeps this manager reachable until
     * release.
     */
    public PushControllerManager(MediaPushContext pushContext, Context context) {
        this.pushContext = pushContext;
        this.context = context;
        hotStreamEnabled = TaoLiveOrangeConfig.isHotStreamEnabled();
        rtmpPushEnabled = TaoLiveOrangeConfig.isLiveRtmpPushEnabled();
        tipDialog = new NoticeDialog(context);
        if (hotStreamEnabled) {
            statusListener = (status, extra) -> onEngineStatusChanged(status, extra);
            PelreRixVideoEngine.getInstance().registerStatusChangeListener(statusListener);
        }
    }

    /**
     * Depends on checkLive having stored a unit and sub unit type in LiveDataManager, which it
     * does only when a hot-stream sub unit was picked.
     */
    private void onEngineStatusChanged(int status, Object extra) {
        // on status 3, ask whether the sub stream of this device is now the one in use
        if (status == 3 && LiveDataManager.getInstance().getMoreInfo() != null
                && !TextUtils.isEmpty(LiveDataManager.getInstance().getMoreInfo().subUnitType)
                && !TextUtils.isEmpty(LiveDataManager.getInstance().getMoreInfo().unit)) {
            TBRequest request = new TBRequest();
            request.apiName = "mtop.taobao.mediaplatform.substream.isusing.query";
            request.apiVersion = "1.0";
            request.needLogin = true;
            request.responseClass = TBResponse.class;
            Map<String, String> params = new HashMap<>();
            params.put("liveId", LiveDataManager.getInstance().getLiveId());
            params.put("unit", LiveDataManager.getInstance().getMoreInfo().unit);
            params.put("subUnitType", LiveDataManager.getInstance().getMoreInfo().subUnitType);
            request.paramMap = params;
            new NetworkRequest().sendRequest(new RequestCallback() {
                @Override
                public void onSuccess(TBResponse response) {
                    // The dialog and the success event happen only when the result field is the
                    // string true; any other answer is ignored without logging.
                    if (response != null && response.data != null && "true".equals(response.data.getString("result"))) {
                        tipDialog.setContent("\u5df2\u5207\u6362\u5230\u5f53\u524d\u8bbe\u5907\u6b63\u5e38\u76f4\u64ad\u4e2d",
                                "\u6b64\u6d88\u606f\u4e3a\u7cfb\u7edf\u81ea\u52a8\u5207\u6362\u76f4\u64ad\u8bbe\u5907\uff0c\u4e00\u5207\u6b63\u5e38\u8bf7\u52ff\u62c5\u5fc3");
                        tipDialog.show();
                        Map<String, String> utParams = new HashMap<>();
                        utParams.put("status", "succeed");
                        utParams.put("result", response.data.toJSONString());
                        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlHotStremUsing",
                            pushContext.getToken(), LiveDataManager.getInstance().getLiveId(), utParams);
                    }
                }

                @Override
                public void onError(TBResponse response) {
                    Map<String, String> utParams = new HashMap<>();
                    utParams.put("status", "falied");
                    if (response != null) {
                        utParams.put("errorCode", response.errorCode);
                        utParams.put("errorMsg", response.errorMsg);
                    }
                    UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlHotStremUsing",
                        pushContext.getToken(), LiveDataManager.getInstance().getLiveId(), utParams);
                }
            }, request);
            // The start event is sent after the request is handed off; its unitType key carries
            // the stored sub unit type.
            Map<String, String> utParams = new HashMap<>();
            utParams.put("status", "start");
            JSONObject params1 = new JSONObject();
            params1.put("liveId", LiveDataManager.getInstance().getLiveId());
            params1.put("unit", LiveDataManager.getInstance().getMoreInfo().unit);
            params1.put("unitType", LiveDataManager.getInstance().getMoreInfo().subUnitType);
            utParams.put("params", params1.toJSONString());
            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlHotStremUsing",
                pushContext.getToken(), LiveDataManager.getInstance().getLiveId(), utParams);
        }
    }

    /**
     * On success the reply goes through the RTMP gate, the anchor rank is saved, and for live
     * status 0 or 3 a hot-stream fill is tried with hotStreamUsing false, so any notice appears as
     * a toast.
     */
    public void checkCreateLive(String liveId, CheckCallback callback) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.mediaplatform.live.check.info";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        request.paramMap = params;

        RequestHelper.sendPostRequestAlt(request, new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // No data is a failure; the callback receives whatever error code and message the
                // reply carries.
                if (response.data == null) {
                    callback.onCheckError(response.errorCode, response.errorMsg);
                    Map<String, String> utParams = new HashMap<>();
                    utParams.put("status", "failed");
                    //埋点 拿push地址
                    UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateLive", 2101,
                        "clCheckInfo", pushContext.getToken(), liveId, utParams);
                    return;
                }
                // Boolean.TRUE.equals treats a missing liveUseRtmpPush field as false, so only an
                // explicit true is rejected.
                if (!rtmpPushEnabled && Boolean.TRUE.equals(response.data.getBoolean("liveUseRtmpPush"))) {
                    // The codes are blanked, so the callback receives two empty strings instead of
                    // the server values.
                    response.errorCode = "";
                    response.errorMsg = "";
                    callback.onCheckError(response.errorCode, response.errorMsg);
                    Map<String, String> utParams = new HashMap<>();
                    utParams.put("status", "failed");
                    if (response != null) {
                        utParams.put("errorCode", response.errorCode);
                        utParams.put("errorMsg", response.errorMsg);
                    }
                    //埋点 拿push地址
                    UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateLive", 2101,
                        "clCheckInfo",
                        pushContext.getToken(), liveId, utParams);
                    return;
                }

                LiveMoreInfo info = new LiveMoreInfo();
                int liveStatus = response.data.getInteger("liveStatus");
                String liveIdKey = response.data.getString("liveId");
                boolean landscape = response.data.getBoolean("isLandScape").booleanValue();
                // getIntValue yields 0 when rank is missing, so 0 is saved as the anchor level.
                int rank = response.data.getIntValue("rank");

                PreferenceUtils.putInt(context, "kb_anchor_level", rank);
                // The server status is stored only when this config switch is on, but a successful
                // hot-stream fill below sets 3 regardless.
                if (TaoLiveOrangeConfig.isUseCheckInfoStateEnabled()) {
                    LiveDataManager.getInstance().setLiveStatus(liveStatus);
                }
                // Example: liveStatus 0 and a free sub unit with the flag condition met, so the
                // fill returns true and status 3 is written both to LiveDataManager and into the
                // data the callback receives.
                if (liveStatus == 0 || liveStatus == 3) {
                    boolean isHotStreamInfoFilled = fillHotStreamInfo(info, response.data, false);
                    if (isHotStreamInfoFilled) {
                        LiveDataManager.getInstance().setLiveStatus(3);
                        response.data.put("liveStatus", 3);
                    }
                }
                //埋点 拿push地址
                Map<String, String> utParams = new HashMap<>();
                // Backslashes are removed from the JSON text before it goes into the analytics
                // map.
                if (!TextUtils.isEmpty(response.data.toJSONString())) {
                    utParams.put("result", response.data.toJSONString().replace("\\", ""));
                }
                utParams.put("status", "succeed");
                // Snapshot of the hot-stream choice; when no sub unit was picked these fields hold
                // whatever LiveMoreInfo carries by default or after clear.
                JSONObject moreInfo = new JSONObject();
                moreInfo.put("pushUserId", info.pushUserId);
                moreInfo.put("pushLiveId", info.pushLiveId);
                moreInfo.put("pushUnit", info.pushUnit);
                moreInfo.put("inputStreamUrl", info.inputStreamUrl);
                moreInfo.put("pushSubUnitType", info.pushSubUnitType);

                if (!TextUtils.isEmpty(info.extraInfo)) {
                    moreInfo.put("extraInfo", info.extraInfo);
                    utParams.put("extraInfo", info.extraInfo.replace("\\", ""));
                }
                moreInfo.put("mode", info.mode);
                moreInfo.put("pushMoreAction", Boolean.valueOf(info.pushMoreAction));
                moreInfo.put("pushMain", Boolean.valueOf(info.pushMain));
                utParams.put("moreInfo", moreInfo.toJSONString().replace("\\", ""));
                // Keyed by info.pushLiveId, which only fillHotStreamInfo assigns, rather than by
                // the requested liveId.
                UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateLive", 2101,
                    "clCheckInfo",
                    pushContext.getToken(), info.pushLiveId, utParams);
                // The callback runs before extendsCompat, and both see the data after any
                // liveStatus rewrite.
                callback.onCheckSuccess(response.data);
                extendsCompat.checkInfoProcess(response.data, context);
            }

            @Override
            public void onError(TBResponse response) {
                callback.onCheckError(response.errorCode, response.errorMsg);
                //埋点 拿push地址
                Map<String, String> utParams = new HashMap<>();
                utParams.put("status", "failed");
                if (response != null) {
                    utParams.put("errorCode", response.errorCode);
                    utParams.put("errorMsg", response.errorMsg);
                }
                UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateLive", 2101,
                    "clCheckInfo",
                    pushContext.getToken(), liveId, utParams);
            }
        });
        //埋点 拿push地址
        Map<String, String> utParams = new HashMap<>();
        // The start event is logged after the request has been dispatched, with the requested
        // liveId as its only parameter.
        utParams.put("status", "start");
        JSONObject params1 = new JSONObject();
        params1.put("liveId", liveId);
        utParams.put("params", params1.toJSONString());
        UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateLive", 2101,
            "clCheckInfo",
            pushContext.getToken(), liveId, utParams);
    }

    /**
     * Same request as checkCreateLive, but the reply becomes a LiveMoreInfo delivered to the
     * listener; every failure path calls onMoreInfoRemoved with a null info.
     */
    public void checkLive(String liveId, LiveMoreInfoListener listener) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.mediaplatform.live.check.info";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        request.paramMap = params;

        RequestHelper.sendPostRequestAlt(request, new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // Any exception in the success path, including a parse or unboxing failure, is
                // caught below and reported as a removal plus a failed event.
                try {
                    if (response == null || response.data == null) {
                        listener.onMoreInfoRemoved(null, "");
                        Map<String, String> utParams = new HashMap<>();
                        utParams.put("status", "failed");
                        //埋点 拿push地址
                        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                            "mlCheckInfo",
                            pushContext.getToken(), liveId, utParams);
                        return;
                    }
                    // Same RTMP gate as checkCreateLive; this failure is logged under the
                    // create-live page and event name.
                    if (!rtmpPushEnabled && Boolean.TRUE.equals(response.data.getBoolean("liveUseRtmpPush"))) {
                        listener.onMoreInfoRemoved(null, "");
                        Map<String, String> utParams = new HashMap<>();
                        utParams.put("status", "failed");
                        if (response != null) {
                            utParams.put("errorCode", response.errorCode);
                            utParams.put("errorMsg", response.errorMsg);
                        }
                        //埋点 拿push地址
                        UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateLive", 2101,
                            "clCheckInfo",
                            pushContext.getToken(), liveId, utParams);
                        return;
                    }
                    // Runs the hot-stream path with hotStreamUsing true, so a picked backup stream
                    // shows the dialog rather than a toast.
                    LiveMoreInfo liveMoreInfo = buildLiveMoreInfo(response.data);
                    Map<String, String> utParams = new HashMap<>();
                    utParams.put("inputstream_url", liveMoreInfo.inputStreamUrl);
                    //埋点 拿push地址
                    UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                        "mlStartLiveBegan",
                        pushContext.getToken(), LiveDataManager.getInstance().getLiveId(), utParams);
                    //使用rtmp推流
                    LiveDataManager.getInstance().setForceRTMP(TaoLiveOrangeConfig.isRtmpEnabled());
                    // The force flag was just set from config, so the mode always follows
                    // isRtmpEnabled and replaces any mode set earlier; example: config true gives
                    // MODE_RTMP.
                    if (!LiveDataManager.getInstance().isForceRTMP()) {
                        liveMoreInfo.mode = TBConstants.PushStreamMode.MODE_RTP;
                    }
                    else{
                        liveMoreInfo.mode = TBConstants.PushStreamMode.MODE_RTMP;
                    }

                    // The listener gets the info before LiveDataManager is updated below.
                    if (listener != null) {
                        listener.onMoreInfoAdded(liveMoreInfo, "");
                    }
                    // Only a hot-stream pick stores the accs user and unit; on a main push the
                    // earlier values stay, and getPushUserId falls back to the login user when
                    // none is stored.
                    if (liveMoreInfo.pushMoreAction) {
                        LiveDataManager.getInstance().setAccsUserId(liveMoreInfo.pushUserId);
                        LiveDataManager.getInstance().setMoreInfo(liveMoreInfo.pushUnit, liveMoreInfo.pushSubUnitType);
                    }
                    //埋点 拿push地址
                    Map<String, String> utParams1 = new HashMap<>();
                    if (!TextUtils.isEmpty(response.data.toJSONString())) {
                        utParams1.put("result", response.data.toJSONString().replace("\\", ""));
                    }
                    utParams1.put("status", "succeed");
                    // Same analytics snapshot as in checkCreateLive, here also recording the push
                    // mode chosen above.
                    JSONObject moreInfo = new JSONObject();
                    moreInfo.put("pushUserId", liveMoreInfo.pushUserId);
                    moreInfo.put("pushLiveId", liveMoreInfo.pushLiveId);
                    moreInfo.put("pushUnit", liveMoreInfo.pushUnit);
                    moreInfo.put("inputStreamUrl", liveMoreInfo.inputStreamUrl);
                    moreInfo.put("pushSubUnitType", liveMoreInfo.pushSubUnitType);
                    if (!TextUtils.isEmpty(liveMoreInfo.extraInfo)) {
                        moreInfo.put("extraInfo", liveMoreInfo.extraInfo);
                        utParams1.put("extraInfo", liveMoreInfo.extraInfo.replace("\\", ""));
                    }

                    moreInfo.put("mode", liveMoreInfo.mode);
                    moreInfo.put("pushMoreAction", Boolean.valueOf(liveMoreInfo.pushMoreAction));
                    moreInfo.put("pushMain", Boolean.valueOf(liveMoreInfo.pushMain));
                    utParams1.put("moreInfo", moreInfo.toJSONString().replace("\\", ""));
                    UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                        "mlCheckInfo",
                        pushContext.getToken(), liveMoreInfo.pushLiveId, utParams1);
                } catch (Exception e) {
                    listener.onMoreInfoRemoved(null, "");
                    Map<String, String> utParams2 = new HashMap<>();
                    utParams2.put("status", "failed");
                    utParams2.put("errorMsg:", e.getMessage() + " trace:" + e.toString());
                    //埋点 拿push地址
                    UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
                        "mlCheckInfo",
                        pushContext.getToken(), liveId, utParams2);
                }

            }

            @Override
            public void onError(TBResponse response) {
                // The error message from the server is forwarded to the listener, unlike the empty
                // message used on the success-path failures.
                listener.onMoreInfoRemoved(null, response.errorMsg);
                Map<String, String> utParams = new HashMap<>();
                utParams.put("status", "failed");
                if (response != null) {
                    utParams.put("errorCode", response.errorCode);
                    utParams.put("errorMsg", response.errorMsg);
                }
                //埋点 拿push地址
                UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateLive", 2101,
                    "mlCheckInfo",
                    pushContext.getToken(), liveId, utParams);
            }
        });
        //埋点 拿push地址
        Map<String, String> utParams1 = new HashMap<>();
        utParams1.put("status", "start");
        JSONObject params1 = new JSONObject();
        params1.put("liveId", liveId);
        utParams1.put("params", params1.toJSONString());
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
            "mlCheckInfo",
            pushContext.getToken(), liveId, utParams1);
    }

    /**
     * A hot-stream reply that fills successfully returns early with the sub unit's fields; every
     * other reply falls through to a main push for the login user with the limit type list parsed.
     */
    private LiveMoreInfo buildLiveMoreInfo(JSONObject data) {
        LiveMoreInfo liveMoreInfo = new LiveMoreInfo();
        //热流推流配置
        Object moreHotStreamUrl = data.get("moreHotStreamUrl");
        // If moreHotStreamUrl exists but the fill fails, the else branch is skipped, so extraInfo
        // is left as the fill or clear left it.
        if (moreHotStreamUrl != null) {
            boolean isHotStreamInfoFilled = fillHotStreamInfo(liveMoreInfo, data, true);
            if (isHotStreamInfoFilled) {
                if (!TextUtils.isEmpty(liveMoreInfo.pushUserId)) {
                    String userId;
                    // Example: pushUserId abc_123 with login user 456 gives index 3, suffix 123,
                    // no match, so it becomes abc_456; with no underscore, or one at index 0, the
                    // whole value is compared and replaced by the login user ID.
                    int index = liveMoreInfo.pushUserId.lastIndexOf("_");
                    if (index > 0) {
                        userId = liveMoreInfo.pushUserId.substring(index + 1);
                    } else {
                        userId = liveMoreInfo.pushUserId;
                    }
                    if (!Login.getUserId().equals(userId)) {
                        int lastIndexOf = liveMoreInfo.pushUserId.lastIndexOf("_");
                        liveMoreInfo.pushUserId = (lastIndexOf > 0 ? (liveMoreInfo.pushUserId.substring(0, lastIndexOf + 1) + Login.getUserId()) : Login.getUserId());
                    }
                }
                // This early return skips the main-push defaults and the limit type parsing below.
                return liveMoreInfo;
            }
        } else {
            boolean emptyKeyEnabled = ConfigValueParser.toBoolean((Object) data.getString(""));
            boolean notCheck1080 = ConfigValueParser.toBoolean((Object) data.getString("notCheck1080"));
            boolean transcodeImportant = ConfigValueParser.toBoolean((Object) data.getString("transcodeImportant"));

            boolean notMira = ConfigValueParser.toBoolean((Object) data.getString("notMira"));
            // Building the info also pushes these two flags into LiveDataManager as a side effect.
            LiveDataManager.getInstance().setNoMiraEnable(notMira);
            boolean notPureLive = ConfigValueParser.toBoolean((Object) data.getString("notPureLive"));
            LiveDataManager.getInstance().setNoPureLiveEnable(notPureLive);

            // Only flags that are true are written; example: only notCheck1080 true, the others
            // false, gives {"notCheck1080":true}, and none true gives {}.
            JSONObject extraInfo = new JSONObject();
            if (transcodeImportant) {
                extraInfo.put("transcodeImportant", true);
            }
            if (emptyKeyEnabled) {
                extraInfo.put("", true);
            }
            if (notCheck1080) {
                extraInfo.put("notCheck1080", true);
            }
            liveMoreInfo.extraInfo = extraInfo.toJSONString();
        }
        // Reached for a main push, which always targets the login user with pushMain true and
        // pushMoreAction false.
        liveMoreInfo.pushMoreAction = false;
        liveMoreInfo.pushMain = true;
        liveMoreInfo.pushLiveId = data.getString("liveId");
        liveMoreInfo.mainAccountUserId = data.getString("mainAccountUserId");
        liveMoreInfo.pushUserId = Login.getUserId();
        liveMoreInfo.inputStreamUrl = data.getString("inputStreamUrl");
        // Each array element is converted with String.valueOf, so numbers become text; a missing
        // array yields an empty list rather than null.
        try {
            List<String> liveLimitTypeList = new ArrayList<>();
            JSONArray jsonArray = data.getJSONArray("liveLimitTypeList");
            if (jsonArray != null) {
                for (Object o : jsonArray) {
                    liveLimitTypeList.add(String.valueOf(o));
                }
            }
            liveMoreInfo.liveLimitTypeList = liveLimitTypeList;
            TLiveLogger.logError(TAG, "" + liveMoreInfo.liveLimitTypeList);
        } catch (Exception e) {
            // A parsing failure is only logged, and liveLimitTypeList is not assigned by this
            // method.
            TLiveLogger.logErrorWithThrowable(TAG, "解析 liveLimitTypeList 错误", e);
        }
        return liveMoreInfo;
    }

    /**
     * Returns true only when a sub unit was taken, marked by pushMoreAction, and the backup
     * condition holds; it then shows a dialog when hotStreamUsing is set or a toast otherwise.
     * False means the caller keeps a main push.
     */
    private boolean fillHotStreamInfo(LiveMoreInfo liveMoreInfo, JSONObject data, boolean hotStreamUsing) {
        if (!hotStreamEnabled) {
            return false;
        }
        String moreHotStreamUrl = data.getString("moreHotStreamUrl");

        boolean emptyKeyEnabled = ConfigValueParser.toBoolean((Object) data.getString(""));
        boolean notCheck1080 = ConfigValueParser.toBoolean((Object) data.getString("notCheck1080"));
        boolean transcodeImportant = ConfigValueParser.toBoolean((Object) data.getString("transcodeImportant"));

        boolean notMira = ConfigValueParser.toBoolean((Object) data.getString("notMira"));
        LiveDataManager.getInstance().setNoMiraEnable(notMira);
        boolean notPureLive = ConfigValueParser.toBoolean((Object) data.getString("notPureLive"));
        LiveDataManager.getInstance().setNoPureLiveEnable(notPureLive);

        // moreHotStreamUrl holds a nested JSON string that is parsed into the unit and sub unit
        // lists.
        LiveMoreHotStream data1 = JSON.parseObject(moreHotStreamUrl, LiveMoreHotStream.class);
        // A missing, unparsable or empty unit list skips the loops and returns false.
        if (data1 != null && data1.unitHotStreamInfoList != null && data1.unitHotStreamInfoList.size() > 0) {
            for (int i = 0; i < unitTypes.length; i++) {

                for (LiveMoreHotStream.UnitHotStreamInfo unitHotStreamInfo : data1.unitHotStreamInfoList) {
                    if (unitHotStreamInfo == null) {
                        continue;
                    }
                    if (unitTypes[i].equals(unitHotStreamInfo.unitType)) {
                        boolean needCheckNetworkAndCostFlow = false;
                        for (int j = 0; j < subUnitTypes.length; j++) {

                            for (LiveMoreHotStream.SubUnitHotStreamInfo subUnitHotStreamInfo : unitHotStreamInfo.subUnitHotStreamInfoList) {
                                if (subUnitTypes[j].equals(subUnitHotStreamInfo.subUnitType)) {
                                    // A sub unit is taken when its stream status is false and
                                    // pushMain is false at that moment, so a later matching sub
                                    // unit can overwrite an earlier pick.
                                    if (!subUnitHotStreamInfo.subStreamStatus
                                        && !liveMoreInfo.pushMain) {  //此直播间可以推流
                                        liveMoreInfo.pushUserId = subUnitHotStreamInfo.subUnitAccsIdStr;
                                        liveMoreInfo.inputStreamUrl = subUnitHotStreamInfo.curInputStreamUrl;
                                        liveMoreInfo.pushLiveId = subUnitHotStreamInfo.subUnitLiveIdStr;
                                        liveMoreInfo.pushMain = subUnitHotStreamInfo.subUnitType.equals("");
                                        liveMoreInfo.pushUnit = unitHotStreamInfo.unit;
                                        liveMoreInfo.pushSubUnitType = subUnitHotStreamInfo.subUnitType;
                                        liveMoreInfo.pushMoreAction = true;


                                        // extraInfo records the login user, live, unit and sub
                                        // unit type, plus whichever of the flags are true.
                                        JSONObject extraInfo = new JSONObject();
                                        extraInfo.put("userId", data1.loginUserId);
                                        extraInfo.put("liveId", data1.liveId);
                                        extraInfo.put("unit", unitHotStreamInfo.unit);
                                        extraInfo.put("subUnitType", subUnitHotStreamInfo.subUnitType);
                                        if (transcodeImportant) {
                                            extraInfo.put("transcodeImportant", true);
                                        }
                                        if (emptyKeyEnabled) {
                                            extraInfo.put("", true);
                                        }
                                        if (notCheck1080) {
                                            extraInfo.put("notCheck1080", true);
                                        }
                                        liveMoreInfo.extraInfo = extraInfo.toJSONString();
                                    }
                                }
                                // Becomes true once the unit is not fixed, or when it is fixed and
                                // the current sub unit's status is true; example:
                                // fixedStreamStatus false sets it on the first sub unit inspected.
                                if (!needCheckNetworkAndCostFlow &&
                                    ((unitHotStreamInfo.fixedStreamStatus && subUnitHotStreamInfo.subStreamStatus)
                                        || !unitHotStreamInfo.fixedStreamStatus)) {
                                    needCheckNetworkAndCostFlow = true;
                                }
                                // Checked after every sub unit, so the method returns as soon as a
                                // pick exists and the flag is set, even if the sub unit checked at
                                // that moment did not match.
                                if (needCheckNetworkAndCostFlow && liveMoreInfo.pushMoreAction) {
                                    // tell the anchor that this live has a backup stream
                                    if (hotStreamUsing) {
                                        // fixedStreamStatus selects which of the two messages the
                                        // dialog shows.
                                        String content
                                            = unitHotStreamInfo.fixedStreamStatus
                                            ? "\u8be5\u76f4\u64ad\u5177\u5907\u91cd\u4fdd\u80fd\u529b\uff0c\u5f53\u524d\u4e3a\u5907\u8def\u63a8\u6d41\uff0c\u5728\u4e3b\u8def\u5f02\u5e38\u65f6\u542f\u7528\uff0c\u5c06\u81ea\u52a8\u5207\u6362\u4e3a\u4e3b\u8def\uff0c\u7528\u6237\u5c06\u770b\u5230\u8be5\u76f4\u64ad\u753b\u9762"
                                            : "\u8be5\u76f4\u64ad\u5177\u5907\u91cd\u4fdd\u80fd\u529b\uff0c\u5f53\u524d\u4e3a\u4e3b\u8def\u63a8\u6d41\uff0c\u89c2\u770b\u7aef\u5c06\u89c2\u770b\u5230\u8be5\u8bbe\u5907\u7684\u76f4\u64ad\u753b\u9762";
                                        tipDialog.setContent("", content);
                                        tipDialog.show();
                                    } else {
                                        Toast.makeText(context,
                                            "\u8be5\u76f4\u64ad\u5177\u5907\u91cd\u4fdd\u80fd\u529b\uff0c\u8bf7\u5b89\u5fc3\u5f00\u59cb\u76f4\u64ad",
                                            Toast.LENGTH_LONG).show();
                                    }
                                    return true;
                                }
                            }
                        }
                    }
                    // Runs for every unit entry that did not return, matched or not, so a pick
                    // made without the backup condition is wiped before the next entry is checked.
                    liveMoreInfo.clear();
                }
            }
        }
        return false;

    }

    /**
     * Unregistering first stops new status queries before the stored unit info they read is
     * cleared.
     */
    public void release() {
        PelreRixVideoEngine.getInstance().unRegisterStatusChangeListener(statusListener);
        LiveDataManager.getInstance().clearMoreInfo();
        tipDialog.dismiss();
    }

    /**
     * Returns the accs user ID stored by checkLive after a hot-stream pick, or the login user ID
     * when none is stored.
     */
    public static String getPushUserId() {
        if (TextUtils.isEmpty(LiveDataManager.getInstance().getAccsUserId())) {
            return Login.getUserId();
        }
        return LiveDataManager.getInstance().getAccsUserId();
    }


}
