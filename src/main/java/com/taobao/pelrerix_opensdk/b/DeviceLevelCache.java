/*
 * Combines several inputs into a device level (0-2) and a device score: a server-supplied hardware
 * score, the local evaluator's level and score, Orange model lists and a no-data fallback. It also
 * holds a 1080p status. The server score and the 1080p status are both stored in preferences as
 * strings and reread lazily: loadScore runs on the first level or score query, and load1080pStatus
 * on the first status query. The computed level and score are each reused for one minute, so a new
 * server score or Orange switch takes effect only after that window ends.
 */
package com.taobao.pelrerix_opensdk.b;

import android.os.Build;

import com.taobao.living.utils.UtTracker;
import com.taobao.taobaoavsdk.util.DeviceModelChecker;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;

import java.util.HashMap;

/**
 * 设备等级与评分缓存管理
 *
 * <p>负责缓存设备硬件评分、等级及1080p支持状态，提供本地持久化存储。
 * 支持通过Orange配置和服务端下发调整设备等级。</p>
 *
 * <p>设备等级划分：</p>
 * <ul>
 *   <li>等级0：高端设备（评分>=80）</li>
 *   <li>等级1：中端设备（评分20-79）</li>
 *   <li>等级2：低端设备（评分<20）</li>
 * </ul>
 *
 * @see Resolution1080pChecker
 */
public class DeviceLevelCache {
    /** 硬件评分，-1表示未初始化 */
    private static int hardwareScore = -1;
    /** 评分对应的设备等级，-1表示未初始化 */
    private static int scoreLevel = -1;
    /** 是否已从持久化存储加载 */
    private static boolean loaded = false;

    /**
     * 设置硬件评分并保存到持久化存储
     *
     * @param score 新的硬件评分(0-100)
     */
    public static void setHardwareScore(int score) {
        // Callers outside this class use this path, which persists the score. loadScore uses the
        // non-persisting path, so a reloaded value is not written back.
        applyHardwareScore(score, true);
    }

    /**
     * 应用硬件评分并更新设备等级
     *
     * @param score       新的硬件评分(0-100)
     * @param saveToCache 是否保存到持久化存储
     */
    private static void applyHardwareScore(int score, boolean saveToCache) {
        hardwareScore = score;
        // Worked mapping: 15 gives level 2, 20 gives 1, and 80 or 100 give 0. A score of 0, a
        // negative score or one above 100 matches no branch. In that case scoreLevel keeps its
        // previous value while hardwareScore still takes the new score.
        if (score > 0 && score < 20) {
            scoreLevel = 2;  // 低端设备
        } else if (score >= 20 && score < 80) {
            scoreLevel = 1;  // 中端设备
        } else if (score >= 80 && score <= 100) {
            scoreLevel = 0;  // 高端设备
        }

        // Marks the cache as loaded, so a later getter does not call loadScore and overwrite this
        // score with the stored one.
        loaded = true;
        if (saveToCache) {
            saveScore(score);
        }
    }

    /**
     * 从持久化存储加载已缓存的评分
     */
    public static void loadScore() {
        String score = PreferenceUtils.getStringOrDefault(
                SystemUtils.sApplication,
                "hardware_score",
                null
        );
        if (score != null) {
            // saveScore writes the stored text as a decimal int; Integer.parseInt throws
            // NumberFormatException if it is anything else.
            applyHardwareScore(Integer.parseInt(score), false);
        }
        // Set even when nothing is stored, so the getters do not read the preference again.
        loaded = true;
    }

    /**
     * 保存评分到持久化存储
     *
     * @param score 评分值
     */
    public static void saveScore(int score) {
        PreferenceUtils.putString(SystemUtils.sApplication, "hardware_score", String.valueOf(score));
    }

    // ====== 内存缓存变量 ======
    /** 缓存的设备等级值 */
    private static int cachedLevel = -1;
    /** 设备等级缓存时间戳 */
    private static long cachedLevelTime = 0;
    /** 缓存的设备评分值 */
    private static float cachedScore = -1.0F;
    /** 设备评分缓存时间戳 */
    private static long cachedScoreTime = 0;

    /** 缓存有效期（毫秒） */
    private static final long CACHE_DURATION = 1000 * 60;

    /**
     * 获取设备等级
     *
     * <p>等级优先级：服务端下发 > Orange配置指定 > 本地检测</p>
     *
     * @return 设备等级(0-2)：0-高端, 1-中端, 2-低端
     */
    public static int getDeviceLevel() {
        // 确保已加载持久化数据
        if (!loaded) {
            loadScore();
        }

        // 检查缓存是否有效
        if (cachedLevelTime > 0 &&
                (System.currentTimeMillis() - cachedLevelTime) < CACHE_DURATION &&
                cachedLevel >= 0) {
            // Served from memory while the last computation is under 60 seconds old. The zero
            // starting timestamp forces the first call to compute, and a negative cached level is
            // never served from here.
            return cachedLevel;
        }

        // 获取本地检测的设备等级
        int localLevel = com.ali.alihadeviceevaluator.AliHardware.getDeviceLevel();

        // 检查Orange配置的设备等级调整
        if (TaoLiveOrangeConfig.isAdjustDeviceLevelEnabled()) {
            // Lists are checked high, then mid, then low, so a model that appears in more than one
            // list takes the highest level among them.
            if (DeviceModelChecker.isInList(Build.MODEL, TaoLiveOrangeConfig.getAdjustHighLevelDeviceList())) {
                localLevel = 0;  // 高端机型列表
            } else if (DeviceModelChecker.isInList(Build.MODEL, TaoLiveOrangeConfig.getAdjustMidLevelDeviceList())) {
                localLevel = 1;  // 中端机型列表
            } else if (DeviceModelChecker.isInList(Build.MODEL, TaoLiveOrangeConfig.getAdjustLowLevelDeviceList())) {
                localLevel = 2;  // 低端机型列表
            }
        }

        // 如果启用媒体平台设备等级，优先使用服务端数据
        if (TaoLiveOrangeConfig.isMediaPlatformDeviceLevelEnabled() &&
                scoreLevel >= 0 && scoreLevel <= 2) {
            // When the media-platform switch is on, a valid server level set by setHardwareScore
            // or loadScore overrides both the evaluator and the Orange model lists.
            localLevel = scoreLevel;
        }

        // 特殊处理：无检测数据时默认中端
        if (localLevel == -2 && TaoLiveOrangeConfig.isAdjustDeviceLevelNoDataEnabled()) {
            // The value -2 can only come from the evaluator, since every override above assigns a
            // level from 0 to 2.
            UtTracker.sendCustomHit("Page_Anchor_Performance", 2101, "deviceLevelNoData", "", null, new HashMap<>());
            localLevel = 1;
        }

        // Any result is cached with a fresh time, including -2 when the fallback is off. A
        // negative cached value is skipped by the check above, though, so such a result is
        // recomputed on the next call.
        cachedLevel = localLevel;
        cachedLevelTime = System.currentTimeMillis();
        return cachedLevel;
    }

    /**
     * 获取设备评分
     *
     * <p>评分优先级：服务端下发 > Orange配置调整 > 本地评分</p>
     *
     * @return 设备评分(0-100)，值越大表示设备性能越好
     */
    public static float getDeviceScore() {
        // 确保已加载持久化数据
        if (!loaded) {
            loadScore();
        }

        // 检查缓存是否有效
        if (cachedScoreTime > 0 &&
                (System.currentTimeMillis() - cachedScoreTime) < CACHE_DURATION &&
                cachedScore >= 0.0F) {
            return cachedScore;
        }

        // 获取本地检测的设备评分
        float localScore = com.ali.alihadeviceevaluator.AliHardware.getDeviceScore();

        // 检查Orange配置的设备评分调整
        if (TaoLiveOrangeConfig.isAdjustDeviceLevelEnabled()) {
            if (DeviceModelChecker.isInList(Build.MODEL, TaoLiveOrangeConfig.getAdjustHighLevelDeviceList())) {
                // These fixed scores fall inside the ranges that applyHardwareScore maps to
                // levels: 81 maps to 0, 59 to 1 and 19 to 2. This keeps the score and level
                // answers consistent for listed models.
                localScore = 81.0F;  // 高端机型列表 -> 评分81
            } else if (DeviceModelChecker.isInList(Build.MODEL, TaoLiveOrangeConfig.getAdjustMidLevelDeviceList())) {
                localScore = 59.0F;  // 中端机型列表 -> 评分59
            } else if (DeviceModelChecker.isInList(Build.MODEL, TaoLiveOrangeConfig.getAdjustLowLevelDeviceList())) {
                localScore = 19.0F;  // 低端机型列表 -> 评分19
            }
        }

        // 如果启用媒体平台设备评分，优先使用服务端数据
        if (TaoLiveOrangeConfig.isMediaPlatformDeviceLevelEnabled() &&
                hardwareScore > 0 && hardwareScore <= 100) {
            // Unlike the level path, this requires a score above 0, so an unset score (-1) or a
            // score of 0 leaves the local score in place.
            localScore = (float) hardwareScore;
        }

        // 特殊处理：无检测数据时默认中端评分
        if (localScore < 0.0F && TaoLiveOrangeConfig.isAdjustDeviceLevelNoDataEnabled()) {
            UtTracker.sendCustomHit("Page_Anchor_Performance", 2101, "deviceLevelNoData", "", null, new HashMap<>());
            // 59 is the same mid-range score used for the mid-level model list.
            localScore = 59.0F;
        }

        // A negative result is cached but not served by the check above, so it is recomputed on
        // each call while the fallback is off.
        cachedScore = localScore;
        cachedScoreTime = System.currentTimeMillis();
        return cachedScore;
    }

    // ====== 1080p分辨率支持状态 ======
    /** 缓存的1080p支持状态，-1表示未加载 */
    private static int cached1080pStatus = -1;

    /**
     * 设置1080p支持状态并保存
     *
     * @param status 1080p支持状态
     */
    public static void set1080pStatus(int status) {
        cached1080pStatus = status;
        save1080pStatus(status);
    }

    /**
     * 获取1080p支持状态
     *
     * @return 1080p支持状态
     */
    public static int get1080pStatus() {
        // A negative value means the status has not been loaded yet. Once loaded, the value is the
        // stored status or 0, so the preference is read again only if a negative status was
        // stored.
        if (cached1080pStatus < 0) {
            load1080pStatus();
        }
        return cached1080pStatus;
    }

    /**
     * 检查1080p是否可用
     *
     * @return true-可用, false-不可用
     */
    public static boolean is1080pAvailable() {
        // Any other status, including the default 0, means 1080p is not available.
        int status = get1080pStatus();
        // 状态1和3表示支持1080p
        return status == 1 || status == 3;
    }

    /**
     * 从持久化存储加载1080p状态
     */
    private static void load1080pStatus() {
        String status = PreferenceUtils.getStringOrDefault(
                SystemUtils.sApplication,
                "hardware_1080p_status",
                null
        );
        // A missing preference gives 0 rather than -1, so later calls use the cached value instead
        // of reading the preference again.
        cached1080pStatus = (status != null) ? Integer.parseInt(status) : 0;
    }

    /**
     * 保存1080p状态到持久化存储
     *
     * @param status 1080p状态值
     */
    private static void save1080pStatus(int status) {
        PreferenceUtils.putString(
                SystemUtils.sApplication,
                "hardware_1080p_status",
                String.valueOf(status)
        );
    }
}
