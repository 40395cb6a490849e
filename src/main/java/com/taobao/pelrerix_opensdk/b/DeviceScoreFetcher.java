/*
 * Requests the device's hardware score and 1080p status from a server API when its Orange switch
 * is on, and feeds the reply into DeviceLevelCache and Resolution1080pChecker. The request body is
 * a nested JSON object serialized into a single "request" parameter. When the reply carries a
 * score, the 1080p status is stored first, then the score, and a success event is reported. The
 * 1080p switch is then recomputed so the new status takes effect. Malformed replies and errors
 * report the evaluator's score as it was read before the request.
 */
package com.taobao.pelrerix_opensdk.b;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备评分拉取器
 *
 * <p>通过MTOP接口从服务端获取设备硬件评分，包括：</p>
 * <ul>
 *   <li>硬件评分(score): 设备能力综合分数</li>
 *   <li>1080p状态(status1080p): 设备是否支持1080p</li>
 * </ul>
 *
 * @see DeviceLevelCache
 * @see Resolution1080pChecker
 */
public class DeviceScoreFetcher {

    /**
     * 上报设备评分拉取失败
     *
     * @param oldScore 本地旧评分
     */
    static void reportFetchFailure(float oldScore) {
        trackScoreError(oldScore);
    }

    /**
     * 从服务端拉取设备评分
     *
     * <p>通过MTOP接口请求设备评分，成功后更新本地缓存。
     * 需要在功能开关开启时才会执行。</p>
     */
    public static void fetchDeviceScore() {
        // 检查功能开关
        if (!TaoLiveOrangeConfig.isFetchMediaPlatformDeviceLevelEnabled()) {
            // With the switch off, no request is sent and no event, success or failure, is
            // reported.
            return;
        }

        // Read once before sending and captured by the callback, so success and failure events
        // both report the local score from the moment the request started.
        final float oldScore = com.ali.alihadeviceevaluator.AliHardware.getDeviceScore();
        TBRequest request = new TBRequest();
        request.apiName = "mtop.com.taobao.artccrc.service.getMediaDeviceScore";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;

        // 构建请求数据
        JSONObject requestBody = new JSONObject();
        requestBody.put("api", "mediaDeviceScoreReq");
        requestBody.put("serviceName", "taobao_live");
        // The current time in milliseconds, as text, serves as the message id.
        requestBody.put("msgId", System.currentTimeMillis() + "");
        requestBody.put("sdkVersion", "1.0.0");

        JSONObject data = new JSONObject();
        JSONObject userInfo = new JSONObject();
        userInfo.put("appkey", "YOUR_APP_KEY");
        userInfo.put("userId", Login.getUserId());
        userInfo.put("platform", "android");
        userInfo.put("brand", Build.BRAND);
        userInfo.put("model", Build.MODEL);
        userInfo.put("mediaSdkVersion", "1.0.0");
        data.put("userInfo", userInfo);
        requestBody.put("data", data);

        Map<String, String> paramMap = new HashMap<>();
        // The whole nested body travels as one JSON string under the "request" key, since the
        // parameter map holds only strings.
        paramMap.put("request", requestBody.toJSONString());
        request.paramMap = paramMap;

        // 发起网络请求
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // A reply without "result" returns silently, unlike the deeper missing-key cases
                // below, which report a failure.
                if (response == null || response.data == null || !response.data.containsKey("result")) {
                    return;
                }

                JSONObject result = response.data.getJSONObject("result");
                if (result == null || !result.containsKey("data")) {
                    reportFetchFailure(oldScore);
                    return;
                }

                JSONObject deviceScoreInfo = result.getJSONObject("data");
                if (deviceScoreInfo == null || !deviceScoreInfo.containsKey("deviceScore")) {
                    reportFetchFailure(oldScore);
                    return;
                }

                JSONObject scoreData = deviceScoreInfo.getJSONObject("deviceScore");

                // 解析并更新1080p支持状态
                int status1080p = 0;
                // When "status1080p" is absent, the cached status is left unchanged, although the
                // success event below still reports 0.
                if (scoreData != null && scoreData.containsKey("status1080p")) {
                    status1080p = scoreData.getInteger("status1080p");
                    DeviceLevelCache.set1080pStatus(status1080p);
                }

                // 解析并更新设备评分
                if (scoreData != null && scoreData.containsKey("score")) {
                    int score = scoreData.getInteger("score");

                    // Persists the score and maps it to a device level. Both values are stored
                    // before update1080pStatus runs at the end of this branch. That call passes
                    // null, so the account permission stays as it was and only the device-side
                    // inputs change.
                    DeviceLevelCache.setHardwareScore(score);

                    // 上报数据
                    Map<String, String> successTrack = new HashMap<>();
                    successTrack.put("score", score + "");
                    successTrack.put("oldScore", oldScore + "");
                    successTrack.put("1080pStatus", status1080p + "");
                    UTTracker.sendCustomEventWithLive(
                            "Page_Trace_Anchor_Live",
                            2101,
                            "fetchDeviceScore",
                            successTrack
                    );

                    // 更新1080p分辨率配置
                    Resolution1080pChecker.update1080pStatus(null);
                }
            }

            @Override
            public void onError(TBResponse response) {
                // A network or server error reports failure with the pre-request score and changes
                // nothing cached.
                reportFetchFailure(oldScore);
            }
        }, request);
    }

    /**
     * 上报评分拉取错误统计
     *
     * @param oldScore 本地旧评分
     */
    private static void trackScoreError(float oldScore) {
        // The event carries only the evaluator score as float text, e.g. "72.0" for a score of 72.
        Map<String, String> errorTrack = new HashMap<>();
        errorTrack.put("oldScore", oldScore + "");
        UTTracker.sendCustomEventWithLive(
                "Page_Trace_Anchor_Live",
                2101,
                "fetchDeviceScoreError",
                errorTrack
        );
    }
}
