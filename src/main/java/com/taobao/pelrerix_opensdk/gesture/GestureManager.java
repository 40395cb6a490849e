/*
 * Runs an anchor-side gesture recognition session driven by live messages of types 301 and 12366.
 * Incoming payloads are parsed into GestureFingerData, and the newest unhandled entry becomes
 * mAnchorBenefit. mHandler then opens the gesture plugin after one second and closes it after
 * gestureDuration seconds. Each recognition the plugin reports is logged and, while under the
 * configured quota, schedules a delayed benefits request; successful requests can end the session
 * early. All timing goes through mHandler, so closeAlgInterface cancels every pending start, stop
 * and request at once.
 */
package com.taobao.pelrerix_opensdk.gesture;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.pelrerix_opensdk.common.ITBOpenCallBack;
import com.taobao.pelrerix_opensdk.gesture.GestureFingerData.AnchorBenefit;
import com.taobao.pelrerix_opensdk.msg.AnchorMessageEngine;
import com.taobao.pelrerix_opensdk.util.OrangeUtils;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_plugin.compat.GestureCompat;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GestureManager implements MessageCenter.MessageListener, Handler.Callback {

    /**
     * Message codes posted to mHandler and dispatched in handleMessage.
     */
    private final int STOP_TYPE = 1;
    private final int START_TYPE = 2;
    private final int CALL_BENEFITS_TYPE = 3;
    private Context mContext;
    private ITBOpenCallBack mOpenCallBack;
    private AnchorBenefit mAnchorBenefit;
    private Handler mHandler;
    /**
     * Set while scanning a batch when an entry newer than anything seen is chosen; a matching
     * cancel in the same batch clears it.
     */
    private boolean mNewMsg;
    /**
     * createTime of the last accepted entry; it outlives closeAlgInterface clearing
     * mAnchorBenefit, so an entry already handled is not restarted when it arrives again.
     */
    private long mHandledTime;
    /**
     * Success quota from config: a positive value limits successful benefit calls per session, a
     * negative one means unlimited, and zero lets no call through.
     */
    private int mEnableGestureTimes;
    private int mGesturedTimes;
    /**
     * Benefit requests scheduled but not yet answered; it is added to mGesturedTimes when checking
     * the quota.
     */
    private int mPendingCalls;
    /**
     * Plugin looked up lazily under the name "gesture"; null until a message arrives or
     * openAlgInterface runs.
     */
    private GestureCompat mGestureCompat;

    public GestureManager(Context context, ITBOpenCallBack callBack) {
        mContext = context;
        AnchorMessageEngine.getInstance().registerMtopPullMsgType("301");
        mOpenCallBack = callBack;
        // Built with this as its callback on the constructing thread's looper, so every posted
        // code lands in handleMessage.
        mHandler = new Handler(this);
        // Only live messages of type 12366 or 301 reach onMessageReceived.
        AnchorMessageEngine.getInstance().registerMessageListener(this, new MessageFilter2() {
            @Override
            public boolean accept(int messageType) {
                if (messageType == 12366 || messageType == 301) {
                    return true;
                }
                return false;
            }
        });
        mEnableGestureTimes = OrangeUtils.enableGestureTimes();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each case works on the current mAnchorBenefit, not on data carried in the message.
        switch (msg.what) {
            case START_TYPE:
                openAlgInterface();
                break;
            case STOP_TYPE:
                closeAlgInterface();
                break;
            case CALL_BENEFITS_TYPE:
                callBenefits(mAnchorBenefit);
                break;
        }
        return false;
    }

    /**
     * Unregisters from the message engine, then ends any running session, which also drops pending
     * handler work.
     */
    public void onDestory() {
        AnchorMessageEngine.getInstance().unregisterMtopPullMsgType("301");
        AnchorMessageEngine.getInstance().unRegisterMessageListener(this);
        closeAlgInterface();
    }

    @Override
    public void onMessageReceived(int messageType, Object message) {
        // Looking the plugin up on the first message lets closeAlgInterface, which only acts on a
        // non-null plugin, reach it before any session has opened.
        if (mGestureCompat == null) {
            mGestureCompat = (GestureCompat) mOpenCallBack.getLivePushInstance().findLiveMediaPlugin("gesture");
        }
        // The message is cast to TLiveMsg; conventMsg returns null for bodies it cannot parse, and
        // handleGestureMsg ignores null.
        handleGestureMsg(conventMsg(messageType, (TLiveMsg) message));
    }

    private void handleGestureMsg(GestureFingerData gestureFingerDataEntity) {
        if (gestureFingerDataEntity == null) {
            return;
        }
        List<AnchorBenefit> anchorBenefits = gestureFingerDataEntity.anchorBenefits;
        if (anchorBenefits == null) {
            return;
        }
        // Reset per batch, so only entries in this batch can start a session.
        mNewMsg = false;
        for (AnchorBenefit anchorBenefit : anchorBenefits) {
            // An entry is taken only if it is newer than both the current benefit and
            // mHandledTime; e.g. with mHandledTime 100, entries created at 90 and 120 select only
            // 120, and a later batch repeating 120 is ignored.
            if (mAnchorBenefit == null || (mAnchorBenefit != null && mAnchorBenefit.createTime < anchorBenefit.createTime)) {
                if (mHandledTime < anchorBenefit.createTime) {
                    mAnchorBenefit = anchorBenefit;
                    mNewMsg = true;
                    mHandledTime = mAnchorBenefit.createTime;
                }
            }

            // A cancel entry whose recordId matches the selected benefit ends detection at once
            // and suppresses the restart below; since closeAlgInterface nulls mAnchorBenefit, a
            // later entry in the same batch can still be selected.
            if ("cancelDetect".equals(anchorBenefit.pmType)) {
                if (mAnchorBenefit != null && mAnchorBenefit.recordId.equals(anchorBenefit.recordId)) {
                    closeAlgInterface();
                    mNewMsg = false;
                }
            }
        }

        if (mNewMsg && mAnchorBenefit != null) {
            // Clearing the queue drops any start, stop or benefit request left from an earlier
            // session before the counters are reset.
            mHandler.removeCallbacksAndMessages(null);
            mGesturedTimes = 0;
            mPendingCalls = 0;
            // Start fires one second from now and the stop delay counts from the same moment, so
            // gestureDuration 30 gives a 30000 ms stop and about 29 seconds of detection.
            mHandler.postDelayed(() -> {
                Message msg = mHandler.obtainMessage(START_TYPE);
                mHandler.sendMessage(msg);
            }, 1000);
            mHandler.postDelayed(() -> {
                Message msg = mHandler.obtainMessage(STOP_TYPE);
                mHandler.sendMessage(msg);
            }, mAnchorBenefit.gestureDuration * 1000);

        }

    }

    /**
     * 算法结束
     */
    public void closeAlgInterface() {
        if (mGestureCompat != null) {
            mGestureCompat.closeAlgInterface();
        }
        // Pending handler work is removed even when no plugin was found, and the end event logs
        // the benefit before it is cleared.
        mHandler.removeCallbacksAndMessages(null);
        Map<String, String> map = new HashMap<>();
        map.put("result", JSON.toJSONString(mAnchorBenefit));
        UT.utCustom("Page_PelreRix", 2101, "mlHandRecognitionEnded", "", LiveDataManager.getInstance().getLiveId(), map);
        // Clearing the benefit lets the next newer entry be chosen, while mHandledTime still
        // blocks entries already handled.
        mAnchorBenefit = null;
    }


    /**
     * 算法开启
     */
    public void openAlgInterface() {
        // Reads mAnchorBenefit without a null check, so the START message must run while a benefit
        // is set; an empty gestureType opens nothing.
        if (TextUtils.isEmpty(mAnchorBenefit.gestureType)) {
            return;
        }
        if (mGestureCompat == null) {
            mGestureCompat = (GestureCompat) mOpenCallBack.getLivePushInstance().findLiveMediaPlugin("gesture");
        }
        // Runs for each recognition; once the session has been closed and the benefit cleared,
        // results are ignored.
        mGestureCompat.setAlgListenter(() -> {
            if (mAnchorBenefit != null) {
                Map<String, String> map1 = new HashMap<>();
                map1.put("result", JSON.toJSONString(mAnchorBenefit));
                map1.put("gesturedTimes", "" + mGesturedTimes);
                map1.put("enableGestureTimes", "" + mEnableGestureTimes);
                map1.put("action", mAnchorBenefit.gestureType);
                UT.utCustom("Page_PelreRix", 2101, "mlHandRecognitionRecognized", "", LiveDataManager.getInstance().getLiveId(), map1);

                // The quota counts pending calls too: with quota 3, gestured 1 and pending 1, 2 <
                // 3 so a call is scheduled and pending becomes 2; the next recognition sees 3 and
                // is skipped. A negative quota skips the check.
                if (mGesturedTimes + mPendingCalls < mEnableGestureTimes && mEnableGestureTimes > 0 || mEnableGestureTimes < 0) {
                    mPendingCalls++;
                    // Sent after gesture_delay_time seconds (default 2) through the handler, so
                    // closeAlgInterface can still cancel it.
                    mHandler.postDelayed(() -> {
                        Message msg = mHandler.obtainMessage(CALL_BENEFITS_TYPE);
                        mHandler.sendMessage(msg);
                    }, OrangeUtils.getIntConfig("gesture_delay_time", 2) * 1000);
                    if (mAnchorBenefit.gestureMaterial != null) {
                        PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_live_play_material", mAnchorBenefit.gestureMaterial);
                    }
                }

            }
        });

        int gestureType = -1;
        String type = mAnchorBenefit.gestureType;
        // Only newYear and fingerHeart map to detector codes; any other type passes -1 to the
        // plugin.
        switch (type) {
            case "newYear":
                gestureType = 25;
                break;
            case "fingerHeart":
                gestureType = 12;
                break;
        }
        mGestureCompat.setDetectType(gestureType);
        mGestureCompat.openAlgInterface();
        Map<String, String> map = new HashMap<>();
        map.put("result", JSON.toJSONString(mAnchorBenefit));
        UT.utCustom("Page_PelreRix", 2101, "mlHandRecognitionBegan", "", LiveDataManager.getInstance().getLiveId(), map);
    }


    /**
     * Sends the benefits request for the given entry, then logs a start event with the same
     * parameters after handing it to NetworkRequest.
     */
    private void callBenefits(AnchorBenefit anchorbenefit) {
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.iliad.interact.gesture.callBenefits";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("liveId", LiveDataManager.getInstance().getLiveData().getString("liveId"));
        params.put("gestureType", anchorbenefit.gestureType);
        params.put("interactType", "anchorBenefits");
        params.put("recordId", anchorbenefit.recordId);
        tbRequest.paramMap = params;

        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                // Each response, success or error, frees one pending slot; the zero floor keeps
                // the count from going negative.
                if (mPendingCalls > 0) {
                    mPendingCalls--;
                }
                // Only a response with data counts as a success; reaching a positive quota ends
                // the session and resets the count.
                if (tbResponse != null && tbResponse.data != null) {
                    ToastUtils.showTextToast(mContext, "识别成功！");
                    mGesturedTimes++;
                    if (mGesturedTimes >= mEnableGestureTimes && mEnableGestureTimes > 0) {
                        closeAlgInterface();
                        mGesturedTimes = 0;
                    }
                } else {
                    ToastUtils.showTextToast(mContext, "识别失败！");
                }
                Map<String, String> map = new HashMap<>();
                map.put("status", "succeed");
                if (tbResponse != null && tbResponse.data != null) {
                    map.put("result", tbResponse.data.toJSONString());
                }
                UT.utCustom("Page_PelreRix", 2101, "mlHandRecognitionReport", "", LiveDataManager.getInstance().getLiveId(), map);
            }

            @Override
            public void onError(TBResponse tbResponse) {
                if (mPendingCalls > 0) {
                    mPendingCalls--;
                }
                Map<String, String> map = new HashMap<>();
                map.put("action", "failed");
                map.put("errorCode", tbResponse.errorCode);
                map.put("errorMsg", tbResponse.errorMsg);
                UT.utCustom("Page_PelreRix", 2101, "mlHandRecognitionReport", "", LiveDataManager.getInstance().getLiveId(), map);

            }
        }, tbRequest);
        Map<String, String> map = new HashMap<>();
        map.put("status", "start");
        JSONObject param = new JSONObject();
        param.put("gestureType", anchorbenefit.gestureType);
        param.put("liveId", LiveDataManager.getInstance().getLiveId());
        param.put("interactType", "anchorBenefits");
        param.put("recordId", anchorbenefit.recordId);
        map.put("params", param.toJSONString());
        UT.utCustom("Page_PelreRix", 2101, "mlHandRecognitionReport", "", LiveDataManager.getInstance().getLiveId(), map);
    }

    private GestureFingerData conventMsg(int messageType, TLiveMsg message) {
        String body;
        JSONObject jsonObject;
        try {
            // Decoded with the platform default charset; an empty body gives null, and parse
            // failures land in the catch below.
            body = new String(message.data);
            if (TextUtils.isEmpty(body)) {
                return null;
            }
            if (301 == messageType || 12366 == messageType) {
                jsonObject = JSON.parseObject(body);
                if (jsonObject == null) {
                    return null;
                }
                // Type 12366 carries the payload under msgData, type 301 under extend.
                jsonObject = jsonObject.getJSONObject(12366 == messageType ? "msgData" : "extend");
                return (JSON.toJavaObject(jsonObject, GestureFingerData.class));
            }
        } catch (Exception e) {
            // Any parse or mapping failure is printed and becomes null, which handleGestureMsg
            // ignores.
            e.printStackTrace();
        }
        return null;
    }
}
