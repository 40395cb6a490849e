/*
 * Drives the content risk service for one live stream at a time. The constructor fetches the named
 * CcrcService and registers four action handlers, each built with LrcContext.mContext as it stands
 * at that moment. start enables heartbeat, publishes device info, creates the per-stream sample
 * and activates the service, with the result arriving through a callback. The detect methods then
 * feed images, audio and algorithm results into that sample. stop disables heartbeat, deactivates
 * the service and flushes pending face records in FaceInfoPool.
 */
package com.alibaba.security.lrc.service.build;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.security.ccrc.common.log.Logging;
import com.alibaba.security.ccrc.common.util.JsonUtils;
import com.alibaba.security.ccrc.service.CcrcService;
import com.alibaba.security.lrc.vm.action.NewFActionPerform;
import com.alibaba.security.lrc.vm.action.NonNewFActionPerform;
import com.alibaba.security.lrc.manager.wukong.action.ReportAlgoResultActionPerform;
import com.alibaba.security.lrc.manager.wukong.action.ReportClientRiskActionPerform;
import com.alibaba.security.lrc.manager.action.model.FResultParent;
import com.alibaba.security.lrc.manager.config.Config;
import com.alibaba.security.lrc.manager.interfaces.OnCallback;
import com.alibaba.security.lrc.service.LrcContentService;
import com.alibaba.security.lrc.service.LrcContext;
import com.alibaba.security.wukong.model.meta.AlgoResult;
import com.alibaba.security.wukong.model.meta.AudioSegment;
import com.alibaba.security.wukong.model.meta.ByteImage;
import com.alibaba.security.wukong.model.multi.stream.LiveStreamRiskSample;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @see LrcContentService
 */
@SuppressWarnings("unused")
public class ContentDetectManager {

    public static final String TAG = "LrcContentRiskControlServiceManager";

    /**
     * 待加载线上服务名
     */
    public static final String SERVICE_NAME = "ccrc_pelrerix_content_risk_control";

    /**
     * Assigned only by start and replaced on every start; the detect methods use it without a null
     * check, so start must run before any detect call.
     */
    public LiveStreamRiskSample currentSample;

    /**
     * CCRC服务实例
     */
    public final CcrcService ccrcService;

    public ContentDetectManager() {
        ccrcService = CcrcService.getService(SERVICE_NAME);
        ccrcService.registerAction(new NewFActionPerform(LrcContext.mContext));
        ccrcService.registerAction(new NonNewFActionPerform(LrcContext.mContext));
        ccrcService.registerAction(new ReportAlgoResultActionPerform(LrcContext.mContext));
        ccrcService.registerAction(new ReportClientRiskActionPerform(LrcContext.mContext));
    }

    private static final class ContentRiskManagerHolder {
        static final ContentDetectManager INSTANCE = new ContentDetectManager();

        static ContentDetectManager getInstance() {
            return INSTANCE;
        }
    }

    public static ContentDetectManager getInstance() {
        return ContentRiskManagerHolder.getInstance();
    }

    /**
     * 上报设备信息用于心跳上报
     */
    private void reportDeviceInfo() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("sdkVersion", Config.sdkVersion);
        map.put("appName", AppInfoUtil.getAppName(LrcContext.mContext));
        map.put("appVersion", AppInfoUtil.getAppVersion(LrcContext.mContext));
        map.put("appKey", AppInfoUtil.getAppKey(LrcContext.mContext));
        map.put("osName", "Android");
        map.put("osVersion", Build.VERSION.RELEASE);
        // Hands the map to the service's heartbeat info; start calls this before activation.
        ccrcService.updateHeartBeatInfo(map);
    }

    /**
     * @see LrcContentService.Config
     */
    private CcrcService.Config buildCcrcConfig(LrcContentService.Config callConfig) {
        String liveId = String.valueOf(callConfig.getLiveId());
        CcrcService.Config config = new CcrcService.Config.Builder().setPid(liveId).build();
        // The caller's audio detect count goes under a fixed extras key alongside the SDK version.
        config.getExtras().put("KEY_AUDIO_DETECT_SIZE", callConfig.getAudioDetectNumbers());
        config.getExtras().put("KEY_SDK_VERSION", Config.sdkVersion);
        if (callConfig.getExtras() != null) {
            // Caller extras are copied last, so on a key clash they win; for example, a caller
            // entry for "KEY_SDK_VERSION" replaces Config.sdkVersion.
            config.getExtras().putAll(callConfig.getExtras());
        }
        return config;

    }

    private void activate(CcrcService.Config config, OnCallback callback) {
        // The adapter turns the service's init state into the caller's LrcInitResult.
        ccrcService.activate(config, new InitCallbackAdapter(this, callback));
    }

    private void handleFaceCode(String code, String algoCodeData) {
        // Input with an empty code or empty data is logged and dropped before any parsing.
        if (TextUtils.isEmpty(algoCodeData) || TextUtils.isEmpty(code)) {
            Logging.w(TAG, "inputAlgoCodeData warn, code: " + code + " value: " + algoCodeData);
            return;
        }
        //判断是否为人脸
        if (!code.equals("liveFm")) {
            Logging.w(TAG, "inputAlgoCodeData warn, not face code");
            return;
        }
        // The JSON is first read as a generic map only to pull out the face_detection value.
        Map<String, Object> faceData = JsonUtils.parseObject(algoCodeData, Map.class);
        if (faceData == null) {
            Logging.w(TAG, "inputAlgoCodeData warn, faceData == null");
            return;
        }
        if (!faceData.containsKey("face_detection")) {
            Logging.w(TAG, "inputAlgoCodeData warn, faceData not containsKet face_detection");
            return;
        }
        Object fDetectionObj = faceData.get("face_detection");
        // That value is serialized back to JSON and parsed again, which turns the untyped map into
        // the typed FResultParent model.
        String fResultParentStr = JsonUtils.toJSONString(fDetectionObj);
        if (TextUtils.isEmpty(fResultParentStr)) {
            Logging.w(TAG, "inputAlgoCodeData warn, fResultParentStr is empty");
            return;
        }
        FResultParent fResultParent = JsonUtils.parseObject(fResultParentStr, FResultParent.class);
        if (fResultParent == null) {
            Logging.w(TAG, "inputAlgoCodeData warn, fResultParent == null");
            return;
        }
        List<String> fResults = fResultParent.getFaceCountRes();
        if (fResults == null || fResults.isEmpty()) {
            Logging.w(TAG, "fResults is Empty");
            return;
        }
        // Each string in the face count list is parsed as its own JSON object and sent as a
        // separate AlgoResult; for example, three entries give three detect calls on the current
        // sample.
        for (String item : fResults) {
            AlgoResult algoResult = new AlgoResult(code, JsonUtils.parseObject(item, Map.class));
            // Face results go with direct inference and heartbeat triggering both on.
            algoResult.setInferDirect(true);
            algoResult.setTriggerHeart(true);
            currentSample.detect(ccrcService, algoResult);

        }
    }

    /**
     * 内容风控初始化
     *
     * @return 0，初始化结果通过回调异步返回
     * @see OnCallback
     */
    public int start(LrcContentService.Config config, final OnCallback onCallback) {

        // Always returns 0; the real outcome of initialization reaches onCallback later, through
        // InitCallbackAdapter.
        ccrcService.enableHeartBeat(true);
        //注册心跳中设备最新状态信息
        reportDeviceInfo();
        // A new sample, keyed by the live id string, replaces any sample from a previous stream.
        currentSample = new LiveStreamRiskSample(String.valueOf(config.getLiveId()));
        activate(buildCcrcConfig(config), onCallback);
        return 0;
    }

    /**
     * @return 始终为 null
     */
    public String detectImage(byte[] rawData, int width, int height, int rotation, long timestamp) {

        // 5 为图像格式编号
        ByteImage byteImage = new ByteImage(rawData, width, height, 5, timestamp);
        // The rotation goes to the sample under the "angle" extras key.
        byteImage.getExtras().put("angle", rotation);
        currentSample.detect(ccrcService, byteImage);
        return null;
    }

    public String detectAudio(byte[] audioData, int audioFormat, long timestamp) {

        AudioSegment audioSegment = new AudioSegment(audioData, audioFormat, timestamp);
        // The raw bytes and format code are passed through unchanged in one audio segment.
        currentSample.detect(ccrcService, audioSegment);
        return null;
    }

    /**
     * @param algoCodeData JSON 格式的算法结果
     * @see AlgoResult
     */
    public void detectAlgoResult(String code, String algoCodeData) {

        // "liveFm" results take the face path, which splits one payload into several results.
        if (TextUtils.equals("liveFm", code)) {
            handleFaceCode(code, algoCodeData);
            return;
        }
        // Every other code becomes a single AlgoResult built from the whole JSON payload.
        AlgoResult algoResult = new AlgoResult(code, JsonUtils.parseObject(algoCodeData, Map.class));
        if (TextUtils.equals("cro_keyframe", code)) {
            // Only "cro_keyframe" turns off direct inference and heartbeat triggering; other codes
            // keep the AlgoResult defaults.
            algoResult.setInferDirect(false);
            algoResult.setTriggerHeart(false);
        }
        currentSample.detect(ccrcService, algoResult);
    }

    /**
     * 开启或关闭特定算法
     */
    public void switchState(String code, boolean isEnable) {
        ccrcService.switchWithCode(code, isEnable);
    }

    /**
     * 取消激活、取消心跳
     */
    public void stop() {
        ccrcService.enableHeartBeat(false);
        ccrcService.deActivate();
        // Uploads any buffered old faces under the pool's stored liveNumId after the service has
        // been deactivated.
        FaceInfoPool.getInstance().flush();
    }
}
