/*
 * Drives a rule engine core for a live session through a single shared instance. That instance
 * sets up the core once, registers actions, events and features, evaluates parameter maps by rule
 * id, and hands results to a caller-supplied listener. Results and error messages are buffered and
 * flushed in batches of THRESHOLD_RESTORE, and stop flushes whatever remains. Statistics are
 * polled on a dedicated HandlerThread once a minute after an event registers, and each poll queues
 * the next until the core returns empty statistics or stop cancels it. Every step writes a track
 * log carrying the context from init and the live id from start.
 */
package com.alibaba.security.wukong;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.security.client.smart.core.core.WuKongCoreManager;
import com.alibaba.security.client.smart.core.track.WuKongEasyTrackManager;
import com.alibaba.security.client.smart.core.track.model.TrackLog;
import com.alibaba.security.client.smart.core.wukong.action.BaseActionPerform;
import com.alibaba.security.client.smart.core.wukong.action.BaseWuKongActionPerform;
import com.alibaba.security.common.http.MTopHttpManager;
import com.alibaba.security.common.http.interfaces.IHttpRequest;
import com.alibaba.security.common.http.interfaces.OnHttpCallBack;
import com.alibaba.security.common.log.Logging;
import com.alibaba.security.common.util.BytesUtils;
import com.alibaba.security.common.util.JsonUtils;
import com.alibaba.security.wukong.build.BasicInfoServiceManager;
import com.alibaba.security.wukong.build.WuKongOrangeManager;
import com.alibaba.security.wukong.build.WuKongRuleManager;
import com.alibaba.security.wukong.rule.OnRuleResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WuKongManager implements OnHttpCallBack {
    public static final String TAG = "WuKongManager";

    /**
     * Batch size shared by both buffers: the tenth stored entry triggers an upload of all ten.
     */
    public static final int THRESHOLD_RESTORE = 10;
    /**
     * Delay between statistics polls in milliseconds; 60000 ms is one minute.
     */
    public static final long GET_STATISTICS_DELAY_TIME = 60000L;

    /**
     * Step codes written into the "step" extension of each track log.
     */
    public static final int STEP_FIRST_INIT = 0;
    public static final int STEP_INIT = 1;
    public static final int STEP_UPDATE_SEP = 2;
    public static final int STEP_EVALUATE = 3;

    /**
     * The only message code StatisticsHandler acts on.
     */
    public static final int MSG_GET_STATISTICS = 1;

    public Context mContext;

    public IHttpRequest mHttpRequest;

    /**
     * Stamped on every track log and passed with every listener upload; replaced on each start
     * call.
     */
    public long mCurrentLiveId;

    public WuKongRuleManager mWuKongRuleManager;
    public WuKongOrangeManager mWuKongOrangeManager;
    public WuKongCoreManager mWuKongCoreManager;
    public BasicInfoServiceManager mBasicInfoServiceManager;

    /**
     * Buffers of evaluation results and error messages waiting for a batch flush; flushing always
     * sends a copy and then clears the list.
     */
    public List<String> mRestoreInfos = new ArrayList<String>();
    public List<String> mRestoreErrorMsgs = new ArrayList<String>();

    public HandlerThread mProcessHandlerThread;
    public Handler mProcessHandler;


    /**
     * Set on the first start and never reset in this class, so core init and the first action
     * registration run once per instance.
     */
    public boolean mHaveStarted;

    public IRestoreInfoUploadListener mRestoreInfoUploadListener;

    public WuKongManager() {

        mWuKongOrangeManager = WuKongOrangeManager.getInstance();
        mWuKongRuleManager = new WuKongRuleManager(this);
        mWuKongCoreManager = new WuKongCoreManager();
        mBasicInfoServiceManager = new BasicInfoServiceManager();

        // The thread is started before the handler is built because getLooper needs a running
        // thread to return its looper.
        mProcessHandlerThread = new HandlerThread("wukong_process_thread");
        mProcessHandlerThread.start();

        // Statistics polls are queued on this handler, so doGetStatistics runs on the processing
        // thread rather than the caller's.
        mProcessHandler = new StatisticsHandler(this, mProcessHandlerThread.getLooper());

        mHaveStarted = false;

    }

    private void doInit() {
        boolean initStatus = mWuKongCoreManager.wuKongInit();
        reportLog("init", STEP_INIT, initStatus ? "success" : "error");
    }

    private boolean doRegisterEvent(String event) {
        boolean register = mWuKongCoreManager.wuKongUpdateExp(event);
        // The event string is appended to the log message so each registration outcome can be
        // matched to its event.
        reportLog("register_event", STEP_UPDATE_SEP, (register ? "success: " : "error: ") + event);
        return register;
    }

    private void doRegisterFeature(Map<String, String> features) {
        for (Map.Entry<String, String> entry : features.entrySet()) {
            // Each feature value is JSON-encoded before it reaches the core; the registration
            // result is not checked or logged.
            mWuKongCoreManager.wuKongRegisterFeature(entry.getKey(),
                    JsonUtils.toJSONString(entry.getValue()));
        }
    }

    private void doRegisterActionPerform(List<BaseWuKongActionPerform> actionPerforms) {
        for (BaseWuKongActionPerform actionPerform : actionPerforms) {
            boolean register = mWuKongCoreManager.wuKongRegisterActionPerform(actionPerform);
            reportLog("register_action", STEP_INIT,
                    (register ? "success: " : "error: ") + actionPerform.actionPerformCode());
        }
    }

    /**
     * An empty or null rule id is logged and dropped before the core is called.
     */
    private void doEvaluateData(String ruleId, HashMap<String, Object> params) {

        if (TextUtils.isEmpty(ruleId)) {
            Logging.e(TAG, "doProcessData fail because rule id is null");
            return;
        }

        Pair<String, String> evaluateInfo = mWuKongCoreManager.wuKongProcessData(ruleId, params);

        // The pair's second element is treated as the result and its first as the error message.
        // Both are passed on, so one evaluation can feed both buffers, and an empty side is simply
        // skipped.
        uploadRestoreInfo(evaluateInfo.second);
        uploadRestoreErrorMsg(evaluateInfo.first);
    }

    private void doGetStatistics() {
        String wuKongStatistics = mWuKongCoreManager.wuKongGetStatistics();
        // An empty result ends the polling cycle, because the next poll is queued only after a
        // successful upload below.
        if (TextUtils.isEmpty(wuKongStatistics)) {
            Logging.e(TAG, "doGetStatistics sta info is empty");
            return;
        }

        doUploadStatisticsInfo(wuKongStatistics);

        mProcessHandler.sendEmptyMessageDelayed(MSG_GET_STATISTICS, GET_STATISTICS_DELAY_TIME);
    }

    private void doUploadErrorInfo(List<String> restoreErrorMsgs) {
        // Error batches are never sent through the listener; they go only to the log and a track
        // log under STEP_EVALUATE.
        Logging.e(TAG, "doUploadErrorInfo: " + JsonUtils.toJSONString(restoreErrorMsgs));

        reportLog("evaluate", STEP_EVALUATE, JsonUtils.toJSONString(restoreErrorMsgs));
    }

    private void doUploadRestoreInfo(List<String> resultInfos) {
        Logging.d(TAG, "doUploadResultInfo: " + JsonUtils.toJSONString(resultInfos));

        // Target 0 marks a result batch: the list becomes a JSON array, its platform-charset bytes
        // are Base64-encoded, and the string goes to the listener.
        doPostHttpRequest(0, BytesUtils.toBase64String(
                JsonUtils.toJSONString(resultInfos).getBytes()));

    }

    private void doUploadStatisticsInfo(String message) {
        Logging.d(TAG, "uploadStatistics: " + message);

        // Target 1 marks statistics, sent as the Base64 of the raw statistics string.
        doPostHttpRequest(1, BytesUtils.toBase64String(message.getBytes()));
    }


    private void uploadRestoreInfo(String result) {
        if (TextUtils.isEmpty(result)) {
            Logging.e(TAG, "restoreInfo is empty");
            return;
        }

        mRestoreInfos.add(result);

        // Example: with nine entries stored, the tenth add makes the size 10. A copy of all ten is
        // uploaded, then the list is cleared so the next batch starts empty.
        if (mRestoreInfos.size() >= THRESHOLD_RESTORE) {
            doUploadRestoreInfo(new ArrayList<String>(mRestoreInfos));
            mRestoreInfos.clear();
        }
    }

    private void uploadRestoreErrorMsg(String errorMsg) {

        if (TextUtils.isEmpty(errorMsg)) {
            Logging.e(TAG, "uploadRestoreErrorMsg errormsg is empty");
            return;
        }

        mRestoreErrorMsgs.add(errorMsg);

        if (mRestoreErrorMsgs.size() >= THRESHOLD_RESTORE) {
            doUploadErrorInfo(new ArrayList<String>(mRestoreErrorMsgs));
            mRestoreErrorMsgs.clear();
        }
    }

    @Override
    public void onSuccess(Object value) {
        Logging.d(TAG, "onSuccess: " + JsonUtils.toJSONString(value));
    }

    @Override
    public void onFail(int errorCode, String message) {
        Logging.e(TAG, "onFail: " + errorCode + " errorMsg: " + message);
    }

    /**
     * 微控
     */

    public static WuKongManager getInstance() {
        // The first call loads InstanceHolder, which builds the manager and starts its processing
        // thread. JVM class initialisation guarantees one instance even under concurrent first
        // calls.
        return InstanceHolder.get();
    }

    public Pair<Integer, byte[]> decrypt(byte[] info, int type) {
        return mWuKongCoreManager.decrypt(info, type);
    }

    public String getEventCode(String sceneType) {
        return mWuKongRuleManager.findEventCode(sceneType);
    }

    public void getRule(long ruleId, OnRuleResultListener listener) {
        mWuKongRuleManager.getRule(ruleId, listener);
    }

    public void registerAction(BaseActionPerform action) {
        // Unlike start, this registers a single action on every call, whether or not start has
        // run.
        boolean register = mWuKongCoreManager.wuKongRegisterActionPerform(action);
        reportLog("register_action", STEP_INIT,
                (register ? "success: " : "error: ") + action.actionPerformCode());
    }

    /**
     * A successful registration queues the first statistics poll one minute later.
     */
    public boolean registerEvent(String event) {
        boolean isSuccess = doRegisterEvent(event);
        if (isSuccess) {
            startGetStatistics();
        }
        return isSuccess;
    }

    public void registerFeature(Map<String, String> features) {
        doRegisterFeature(features);
    }

    public void setRestoreUploadListener(IRestoreInfoUploadListener restoreUploadListener) {
        mRestoreInfoUploadListener = restoreUploadListener;
    }

    public boolean isEngineOpen() {
        return mWuKongOrangeManager.isOpen();
    }

    /**
     * Must run before start and before any call that logs, since every track log is built from
     * mContext.
     */
    public void init(Context context) {
        mContext = context;

        mHttpRequest = new MTopHttpManager(context);
    }

    public void start(long currentLiveId, List<BaseWuKongActionPerform> actionPerforms) {
        // The live id is updated before the branch, so even a repeated start re-stamps later logs
        // and uploads with the new id.
        setLiveID(currentLiveId);

        if (!mHaveStarted) {
            doInit();

            doRegisterActionPerform(actionPerforms);

            mHaveStarted = true;
        } else {
            // A repeated start reports success for init and for each given action without
            // re-running either against the core.
            reportLog("init", STEP_INIT, "have started success");
            for (BaseWuKongActionPerform actionPerform : actionPerforms) {
                reportLog("register_action", STEP_INIT,
                        "have started success: " + actionPerform.actionPerformCode());
            }

        }
    }

    public void updateBasicInfos(String key, Object value) {
        mBasicInfoServiceManager.putBasicInfo(key, value);

    }

    public void evaluate(String ruleId, HashMap<String, Object> params) {
        // Mutates the caller's map, which must be non-null: basic info entries overwrite caller
        // entries with the same key.
        params.putAll(mBasicInfoServiceManager.getBasicInfos());

        // A fresh random UUID tags each evaluation, overwriting any wukong_uuid the caller
        // supplied.
        params.put("wukong_uuid", UUID.randomUUID().toString());

        doEvaluateData(ruleId, params);
    }

    public void stop() {

        if (mRestoreInfos != null && !mRestoreInfos.isEmpty()) {
            doUploadRestoreInfo(new ArrayList<String>(mRestoreInfos));
            mRestoreInfos.clear();
        }

        if (mRestoreErrorMsgs != null && !mRestoreErrorMsgs.isEmpty()) {
            doUploadErrorInfo(new ArrayList<String>(mRestoreErrorMsgs));
            mRestoreErrorMsgs.clear();
        }

        // Runs one poll now on the caller's thread. If the statistics are non-empty this also
        // queues a next poll, which the removeMessages call right after cancels; swapping the two
        // lines would leave polling running.
        doGetStatistics();

        mProcessHandler.removeMessages(MSG_GET_STATISTICS);
    }


    /**
     * 公共能力
     */
    private void setLiveID(long liveID) {
        mCurrentLiveId = liveID;
    }

    private void startGetStatistics() {
        mProcessHandler.sendEmptyMessageDelayed(MSG_GET_STATISTICS, GET_STATISTICS_DELAY_TIME);
    }

    /**
     * With no listener set, the data is discarded, and the buffer it came from has already been
     * cleared.
     */
    private void doPostHttpRequest(int target, String data) {
        if (mRestoreInfoUploadListener != null) {
            mRestoreInfoUploadListener.uploadRestoreInfo(target, data, mCurrentLiveId);
        }
    }

    private void reportLog(String key, int step, String message) {
        // Each log is built with result 0 and carries the step code and message as extensions.
        TrackLog log = TrackLog.createWuKongLog(mContext, mCurrentLiveId, key, "");
        log.setResult(0);
        log.addExtension("step", step);
        log.addExtension("msg", message);
        WuKongEasyTrackManager
                .getInstance().t(log, "2.10.3");
    }


    /**
     * A static nested class holding an explicit reference, so the handler does not capture an
     * implicit outer instance; it runs on the processing thread's looper.
     */
    private static class StatisticsHandler extends Handler {

        public final WuKongManager manager;

        public StatisticsHandler(WuKongManager manager, Looper looper) {
            super(looper);
            this.manager = manager;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_GET_STATISTICS:
                    manager.doGetStatistics();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The holder keeps construction lazy until getInstance first touches this class.
     */
    private static final class InstanceHolder {
        public static final WuKongManager INSTANCE = new WuKongManager();

        public InstanceHolder() {
            //no-op
        }

        public static WuKongManager get() {
            return INSTANCE;
        }
    }

    /**
     * Receives the target (0 for result batches, 1 for statistics), the Base64 payload and the
     * current live id.
     */
    public interface IRestoreInfoUploadListener {
        void uploadRestoreInfo(int target, String info, long liveId);
    }
}
