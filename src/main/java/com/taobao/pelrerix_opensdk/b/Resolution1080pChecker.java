/*
 * Decides whether 1080p is switched on, and writes the result to LiveDataManager's 1080p flag on
 * every call. The Orange 1080p switch and the account permission must both be true; otherwise the
 * flag is set to false without further checks. With both true, an Orange string switch picks one
 * of two strategies. One uses the server-supplied 1080p status from DeviceLevelCache; the other
 * compares a score with a threshold and adjusts the result by a model blacklist and whitelist.
 * Each strategy sends a tracking event with its inputs.
 */
package com.taobao.pelrerix_opensdk.b;

import android.os.Build;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;
import com.taobao.taobaoavsdk.util.DeviceModelChecker;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 1080p分辨率检测与开关管理
 *
 * <p>负责1080p分辨率可用性的综合检测，包括设备评分、黑白名单、
 * 媒体平台设备等级、用户账号权限等多重判断逻辑。</p>
 *
 * <p>检测优先级：1080p账号可用性 > 设备硬件评分 > 黑白名单控制</p>
 *
 * @see DeviceLevelCache
 * @see TaoLiveOrangeConfig
 */
public class Resolution1080pChecker {

    /**
     * 更新1080p分辨率可用状态
     *
     * <p>综合判断1080p是否可用，考虑因素：</p>
     * <ol>
     *   <li>用户账号是否有1080p权限</li>
     *   <li>媒体平台设备等级配置</li>
     *   <li>设备原始评分</li>
     *   <li>设备黑白名单</li>
     * </ol>
     *
     * @param accountResult 用户1080p账号权限，null表示不变更
     */
    public static void update1080pStatus(Boolean accountResult) {
        // Stays false on every path where the switch or the account permission is off.
        boolean resultSetting = false;

        // 如果传入了账号权限，更新缓存
        if (accountResult != null) {
            // null leaves the previously stored account permission in place; DeviceScoreFetcher
            // relies on this after a score update.
            LiveDataManager.getInstance().set1080pAccountAvailable(accountResult);
        }

        // 检查1080p功能开关和账号权限
        boolean is1080pEnabled = TaoLiveOrangeConfig.is1080pEnabled();
        if (is1080pEnabled && LiveDataManager.getInstance().is1080pAccountAvailable()) {
            // 检查媒体平台设备等级策略开关
            String mediaPlatformConfig = OrangeConfig.getInstance().getConfig(
                    "taolive_hardware",
                    "1080pMediaPlatformSwitch",
                    "false"
            );

            // Only the text "true", in any letter case, selects the status strategy. The default
            // "false", an empty value or any other text selects the score strategy.
            if (!TextUtils.isEmpty(mediaPlatformConfig) && mediaPlatformConfig.equalsIgnoreCase("true")) {
                // 使用媒体平台设备等级策略
                resultSetting = DeviceLevelCache.is1080pAvailable();

                // 追踪数据
                int status = DeviceLevelCache.get1080pStatus();
                Map<String, String> track = new HashMap<>();
                track.put("enabled", resultSetting + "");
                track.put("status1080p", status + "");
                UTTracker.sendCustomEventWithLive(
                        "Page_Trace_Anchor_Live",
                        2101,
                        "ml1080pNewAvailableStatus",
                        track
                );
            } else {
                // 使用原有设备评分策略
                float oldDeviceScore = com.ali.alihadeviceevaluator.AliHardware.getDeviceScore();
                float newDeviceScore = DeviceLevelCache.getDeviceScore();
                float deviceScore = TaoLiveOrangeConfig.get1080PScore();
                // The evaluator's own score is compared with the Orange threshold. For example, a
                // threshold of 60 and a score of 72 give true, pending the blacklist check. The
                // score from DeviceLevelCache goes only into the tracking event.
                resultSetting = deviceScore <= oldDeviceScore;

                if (resultSetting) {
                    // 设备评分支持，检查是否在黑名单中
                    String blacklist = OrangeConfig.getInstance().getConfig(
                            "taolive",
                            "1080pBlackList",
                            ""
                    );
                    // The blacklist can only turn a passing device off, and the whitelist below
                    // can only turn a failing one on. A model on both lists therefore keeps its
                    // score result.
                    if (DeviceModelChecker.isInList(Build.MODEL, blacklist)) {
                        resultSetting = false;
                    }
                } else {
                    // 设备评分不足，检查是否在白名单中
                    String whitelist = OrangeConfig.getInstance().getConfig(
                            "taolive",
                            "1080pWhiteList",
                            ""
                    );
                    if (DeviceModelChecker.isInList(Build.MODEL, whitelist)) {
                        resultSetting = true;
                    }
                }

                // 追踪数据
                Map<String, String> track = new HashMap<>();
                track.put("enabled", resultSetting + "");
                track.put("old_score", oldDeviceScore + "");
                track.put("device_score", newDeviceScore + "");
                UTTracker.sendCustomEventWithLive(
                        "Page_Trace_Anchor_Live",
                        2101,
                        "ml1080pAvailableStatus",
                        track
                );
            }
        }

        // 更新1080p总开关状态
        LiveDataManager.getInstance().set1080p(resultSetting);
    }
}
