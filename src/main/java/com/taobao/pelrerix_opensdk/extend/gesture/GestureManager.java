/*
 * Runs time-limited hand-gesture detection driven by live messages and reports each recognized
 * gesture to a server. Messages of types 301 and 12366 arrive in onMessageReceived and are parsed
 * into AnchorBenefit entries. The newest unseen entry becomes mAnchorBenefit. A Handler starts
 * detection after one second and stops it after the entry's gestureDuration. Each recognition from
 * the plugin schedules a delayed callBenefits request, capped by a configured count. All these
 * steps share mAnchorBenefit, the counters and the Handler queue, and closeAlgInterface clears
 * both the queue and the current entry.
 */
package com.taobao.pelrerix_opensdk.extend.gesture;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.valtebex.sdk.core.event.EventCenter;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.pelrerix_opensdk.extend.gesture.GestureFingerData.AnchorBenefit;
import com.taobao.pelrerix_opensdk.msg.AnchorMessageEngine;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.Map;

public class GestureManager implements Handler.Callback, MessageCenter.MessageListener {
    private com.taobao.pelrerix_plugin.compat.GestureCompat mGestureCompat;

    private Context mContext;
    private LivePushInstance mLivePushInstance;
    private Handler mHandler;

    private final int STOP_TYPE = 1;
    private final int START_TYPE = 2;
    private final int CALL_BENEFITS_TYPE = 3;
    /**
     * Limit from config: a positive value caps successful reports per window, a negative one means
     * no cap, and zero lets no report be scheduled.
     */
    private int mEnableGestureTimes;
    private int mGesturedTimes;
    /**
     * Reports scheduled or in flight; counted together with mGesturedTimes against the limit, so
     * quick repeated recognitions cannot overshoot it.
     */
    private int mPendingCalls;

    private AnchorBenefit mAnchorBenefit;
    /**
     * Highest createTime accepted so far. It is never reset, so an entry delivered again after
     * closeAlgInterface cleared mAnchorBenefit is still ignored.
     */
    private long mHandledTime;
    private boolean mNewMsg;

    public GestureManager(Context context, LivePushInstance livePushInstance) {
        mContext = context;
        // Registers pulling of type 301; onDestory unregisters it together with the listener
        // below.
        AnchorMessageEngine.getInstance().registerMtopPullMsgType("301");
        mLivePushInstance = livePushInstance;

        // Handler(Callback) binds to the Looper of the constructing thread, so every scheduled
        // start, stop and report step runs there through handleMessage.
        mHandler = new Handler(this);
        AnchorMessageEngine.getInstance().registerMessageListener(this, new MessageFilter2() {
            @Override
            public boolean accept(int msgType) {
                return msgType == 12366
                        || msgType == 301;
            }
        });
        mEnableGestureTimes = TaoLiveOrangeConfig.getGestureTimes();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case STOP_TYPE:
                closeAlgInterface();
                break;
            case START_TYPE:
                openAlgInterface();
                break;
            case CALL_BENEFITS_TYPE:
                // Uses whatever entry is current when the delay ends, not necessarily the one that
                // triggered the recognition.
                callBenefits(mAnchorBenefit);
                break;
            default:
                break;
        }
        return false;
    }

    public void onDestory() {
        AnchorMessageEngine.getInstance().unregisterMtopPullMsgType("301");
        AnchorMessageEngine.getInstance().unRegisterMessageListener(this);
        // Also removes queued start, stop and report steps, so nothing fires after teardown.
        closeAlgInterface();
    }

    @Override
    public void onMessageReceived(int type, Object data) {
        // Looked up lazily from the push instance under the key "gesture".
        if (mGestureCompat == null) {
            mGestureCompat = (com.taobao.pelrerix_plugin.compat.GestureCompat) mLivePushInstance.findLiveMediaPlugin("gesture");
        }

        GestureFingerData gestureFingerData = conventMsg(type, (TLiveMsg) data);
        handleGestureMsg(gestureFingerData);
    }

    private void handleGestureMsg(GestureFingerData gestureFingerData) {
        if (gestureFingerData == null || gestureFingerData.anchorBenefits == null){
            return;
        }

        mNewMsg = false;
        for (AnchorBenefit anchorBenefit : gestureFingerData.anchorBenefits) {
            // Takes an entry only if it is newer than both the current entry and every entry
            // handled before. Example: with mHandledTime 100 and entries with createTime 90 then
            // 120, 90 is skipped, 120 becomes current and mHandledTime becomes 120.
            if ((mAnchorBenefit == null || mAnchorBenefit != null && mAnchorBenefit.createTime < anchorBenefit.createTime) && mHandledTime < anchorBenefit.createTime) {
                mAnchorBenefit = anchorBenefit;
                mNewMsg = true;
                mHandledTime = mAnchorBenefit.createTime;
            }

            // A cancel for the current recordId stops detection at once and suppresses the
            // scheduling below. Later entries in the same list can still set a new current entry.
            if ("cancelDetect".equals(anchorBenefit.pmType)) {
                if (mAnchorBenefit != null && mAnchorBenefit.recordId.equals(anchorBenefit.recordId)) {
                    closeAlgInterface();
                    mNewMsg = false;
                }
            }
        }

        if (mNewMsg) {
            if (mAnchorBenefit != null) {
                // Drops any start, stop or report queued for the previous window and resets the
                // counters so the new window starts fresh.
                mHandler.removeCallbacksAndMessages(null);
                mGesturedTimes = 0;
                mPendingCalls = 0;
                mHandler.postDelayed(() -> {
                    Message message = mHandler.obtainMessage(START_TYPE);
                    mHandler.sendMessage(message);
                }, 1000);
                // gestureDuration is in seconds: 30 schedules the stop 30000 ms from now, 29 s
                // after the start fires.
                mHandler.postDelayed(() -> {
                    Message message = mHandler.obtainMessage(STOP_TYPE);
                    mHandler.sendMessage(message);
                }, mAnchorBenefit.gestureDuration * 1000);
            }
        }
    }

    public void closeAlgInterface() {
        if (mGestureCompat != null) {
            mGestureCompat.closeAlgInterface();
        }

        // Clearing the queue also discards report requests still waiting out their delay.
        mHandler.removeCallbacksAndMessages(null);
        Map<String, String> params = new HashMap<>(
        );
        // The ended event carries the entry being closed, so it is sent before mAnchorBenefit is
        // cleared.
        params.put("result", JSONObject.toJSONString(mAnchorBenefit));
        UTTracker.sendCustomEvent("Page_PelreRix", 2101, "mlHandRecognitionEnded", "", LiveDataManager.getInstance().getLiveId(), params);

        mAnchorBenefit = null;
    }

    public void openAlgInterface() {
        // An entry without gestureType opens nothing and leaves detection off.
        if (TextUtils.isEmpty(mAnchorBenefit.gestureType)) {
            return;
        }

        if (mGestureCompat == null) {
            mGestureCompat = (com.taobao.pelrerix_plugin.compat.GestureCompat) mLivePushInstance.findLiveMediaPlugin("gesture");
        }
        // The listener is replaced on each open and runs once per recognition while detection is
        // on.
        mGestureCompat.setAlgListenter(() -> {
            if (mAnchorBenefit != null) {
                Map<String, String> params2 = new HashMap<>();
                params2.put("result", JSONObject.toJSONString(mAnchorBenefit));
                params2.put("gesturedTimes", mGesturedTimes + "");
                params2.put("enableGestureTimes", mEnableGestureTimes + "");
                params2.put("action", mAnchorBenefit.gestureType);
                UTTracker.sendCustomEvent("Page_PelreRix", 2101, "mlHandRecognitionRecognized", "", LiveDataManager.getInstance().getLiveId(), params2);

                // a negative limit means unlimited recognitions
                if (!(mGesturedTimes + mPendingCalls < mEnableGestureTimes && mEnableGestureTimes > 0 || mEnableGestureTimes < 0)) {
                    return;
                }
                mPendingCalls++;

                // The delay comes from the config key gesture_delay_time in seconds, defaulting to
                // 2.
                mHandler.postDelayed(() -> {
                    Message cmsg = mHandler.obtainMessage(CALL_BENEFITS_TYPE);
                    mHandler.sendMessage(cmsg);
                }, TaoLiveOrangeConfig.getIntConfig("gesture_delay_time", 2) * 1000);

                if (mAnchorBenefit.gestureMaterial != null) {
                    EventCenter.getInstance().postEvent("gardelix_anchor_live_play_material", mAnchorBenefit.gestureMaterial);
                }
            }
        });

        // Any gestureType other than the two below passes -1 to the plugin.
        int algoType = -1;
        switch (mAnchorBenefit.gestureType) {
            case "fingerHeart":
                // 算法识别比心类型
                algoType = 12;
                break;
            case "newYear":
                // 算法识别新年
                algoType = 25;
                break;
        }

        mGestureCompat.setDetectType(algoType);
        mGestureCompat.openAlgInterface();

        Map<String, String> params = new HashMap<>(
        );
        params.put("result", JSONObject.toJSONString(mAnchorBenefit));
        UTTracker.sendCustomEvent("Page_PelreRix", 2101, "mlHandRecognitionBegan", "", LiveDataManager.getInstance().getLiveId(), params);
    }

    private void callBenefits(AnchorBenefit anchorBenefit) {
        TBRequest mLoginRequest = new TBRequest();
        mLoginRequest.apiName = "mtop.iliad.interact.gesture.callBenefits";
        mLoginRequest.apiVersion = "1.0";
        mLoginRequest.needLogin = true;
        mLoginRequest.responseClass = TBResponse.class;

        Map<String, String> params = new HashMap<>(
        );
        // The request takes liveId from the live data object, while the tracking events use
        // getLiveId().
        params.put("liveId", LiveDataManager.getInstance().getLiveData().getString("liveId"));
        params.put("gestureType", anchorBenefit.gestureType);
        params.put("interactType", "anchorBenefits");
        params.put("recordId", anchorBenefit.recordId);

        mLoginRequest.paramMap = params;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // Both callbacks release one pending slot; the guard keeps the count from going
                // below zero after a new window has reset it.
                if (mPendingCalls > 0) {
                    mPendingCalls--;
                }
                if (response == null || response.data == null) {
                    ToastUtils2.showCustomToast(mContext, "识别失败！");
                } else {
                    ToastUtils2.showCustomToast(mContext, "识别成功！");
                    mGesturedTimes++;
                    // Reaching a positive limit ends detection early; a negative limit never does.
                    if (mGesturedTimes >= mEnableGestureTimes && mEnableGestureTimes > 0) {
                        closeAlgInterface();
                        mGesturedTimes = 0;
                    }
                }

                Map<String, String> params2 = new HashMap<>();
                params2.put("status", "succeed");
                if (response != null && response.data != null) {
                    params2.put("result", response.data.toJSONString());
                }
                UTTracker.sendCustomEvent("Page_PelreRix", 2101, "mlHandRecognitionReport", "", LiveDataManager.getInstance().getLiveId(), params2);
            }

            @Override
            public void onError(TBResponse response) {
                if (mPendingCalls > 0) {
                    mPendingCalls--;
                }
                Map<String, String> params1 = new HashMap<>(
                );
                params1.put("action", "failed");
                params1.put("errorCode", response.errorCode);
                params1.put("errorMsg", response.errorMsg);
                UTTracker.sendCustomEvent("Page_PelreRix", 2101, "mlHandRecognitionReport", "", LiveDataManager.getInstance().getLiveId(), params1);
            }
        }, mLoginRequest);

        // The start event is built after the request has been handed to NetworkRequest.
        Map<String, String> params1 = new HashMap<>(
        );
        params1.put("status", "start");
        JSONObject params2 = new JSONObject();
        params2.put("gestureType", anchorBenefit.gestureType);
        params2.put("liveId", LiveDataManager.getInstance().getLiveId());
        params2.put("interactType", "anchorBenefits");
        params2.put("recordId", anchorBenefit.recordId);
        params1.put("params", params2.toJSONString());
        UTTracker.sendCustomEvent("Page_PelreRix", 2101, "mlHandRecognitionReport", "", LiveDataManager.getInstance().getLiveId(), params1);
    }

    private GestureFingerData conventMsg(int type, TLiveMsg taoLiveMessage) {
        try {
            // Bytes are decoded with the platform default charset.
            String msgString = new String(taoLiveMessage.data);
            if (TextUtils.isEmpty(msgString)) {
                return null;
            }
            if (301 == type ||
                    12366 == type) {
                JSONObject root = JSONObject.parseObject(msgString);
                if (root == null) {
                    return null;
                }
                // Type 12366 carries the entries under msgData and type 301 under extend. Other
                // types, and any exception caught below, yield null, which handleGestureMsg
                // ignores.
                return JSONObject.toJavaObject(root.getJSONObject(12366 == type ? "msgData" :"extend"), GestureFingerData.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
