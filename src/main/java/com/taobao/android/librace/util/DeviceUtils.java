/*
 * Collects device facts for the native layer: OS version, model, a device level, device scores,
 * network type and CPU name. The level and score methods turn out-of-range values or exceptions
 * into "l0" or zero. getDeviceScoreNew reads a score set from SharedPrefsHelper, fetches it
 * through RaceMtopImpl when stale, and falls back to getDeviceScore. getCpuName and getCpuInfo
 * share two static caches, cachedCpuName and cachedCpuVendor, which are filled on the first
 * successful lookup.
 */
package com.taobao.android.librace.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.ali.alihadeviceevaluator.c_2;
import com.taobao.android.librace.Orange;
import com.taobao.android.librace.UserTrack;
import com.taobao.android.librace.config.RaceMtopImpl;
import com.taobao.c.a.d;

import java.lang.reflect.Method;
import java.util.HashMap;

public class DeviceUtils {
    public static final String NETWORN_NONE = "unknown";
    public static final String NETWORN_WIFI = "wifi";
    public static final String NETWORN_MOBILE = "mobile";
    public static final String NETWORN_2G = "2G";
    public static final String NETWORN_3G = "3G";
    public static final String NETWORN_4G = "4G";
    /**
     * Both caches are written only by getCpuInfo and start empty, which getCpuName reads as not
     * yet filled.
     */
    private static String cachedCpuName = "";
    private static String cachedCpuVendor = "";


    @Keep
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Keep
    public static String getDeviceModel() {
        return Build.MODEL;
    }


    @Keep
    public static String getDeviceLevelByApmManager(Context context) {
        int level;
        try {
            level = d.a().a("deviceLevel", -1);
            String msg = "ApmManager.getDeviceLevel() = " + level;
        } catch (Exception e) {
            e.printStackTrace();
            return "l0";
        }
        // A negative level, like an exception above, maps to "l0".
        if (level < 0) {
            Log.e("DeviceUtils", "getDeviceLevel() failed, reason: " + level);
            return "l0";
        }
        // The scale is inverted: a raw level of 0 becomes "l3", 1 becomes "l2" and 2 becomes "l1".
        level = 3 - level;
        String msg = "getDeviceLevelByApmManager() = " + level;
        return "l" + level;
    }

    @Keep
    public static String getDeviceLevel(Context context) {
        int level;
        try {
            level = c_2.a();
        } catch (Exception e) {
            e.printStackTrace();
            return "l0";
        }
        if (level < 0) {
            Log.e("DeviceUtils", "getDeviceLevel() failed, reason: " + level);
            return "l0";
        }
        // Same inversion as getDeviceLevelByApmManager, but applied to c_2.a(); for example, 1
        // becomes "l2".
        level = 3 - level;
        String msg = "getDeviceLevel() = " + level;
        return "l" + level;

    }

    @Keep
    public static float getDeviceScore(Context context) {
        float deviceScore;
        try {
            deviceScore = c_2.b();
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0F;
        }
        if (deviceScore < 0.0F) {
            Log.e("DeviceUtils", "getDeviceScore() failed, score: " + deviceScore);
            return 0.0F;
        }
        // Scores are capped at 100, and negative ones were already turned into 0 above, so results
        // lie in 0..100.
        if (deviceScore > 100.0F) {
            deviceScore = 100.0F;
        }
        String msg = "getDeviceScore() = " + deviceScore;
        return deviceScore;
    }

    @Keep
    public static HashMap<String, Float> getDeviceScoreNew(Context context) {
        HashMap<String, Float> scoreMap = new HashMap<>();
        float score = 0f;
        float cpuScore = 0f;
        float gpuScore = 0f;
        float npuScore = 0f;
        long currentTime = System.currentTimeMillis();
        String deviceScoreSrc = "ARTCweb";
        try {
            if (context != null) {
                // Cached scores are used only when they were stored with the "ARTCweb" label and
                // expireTimeStamp is later than now. A missing timestamp defaults to now and so
                // fails the test. Scores are stored as ints and widened to float.
                if (deviceScoreSrc.equals(SharedPrefsHelper.getPrefs(context).getString("deviceScoreSrc", "none"))
                        && SharedPrefsHelper.getPrefs(context).getLong("expireTimeStamp", currentTime) > currentTime) {
                    score = SharedPrefsHelper.getPrefs(context).getInt("score", 0);
                    cpuScore = SharedPrefsHelper.getPrefs(context).getInt("cpuScore", 0);
                    gpuScore = SharedPrefsHelper.getPrefs(context).getInt("gpuScore", 0);
                    npuScore = SharedPrefsHelper.getPrefs(context).getInt("npuScore", 0);
                } else {
                    // An empty config value counts as true, so the fetch runs synchronously unless
                    // the config holds some other value.
                    String is_sync = Orange.getConfig("deviceutil_devicescore_service_run_sync");
                    boolean isSync = is_sync.isEmpty() || "true".equals(is_sync);
                    RaceMtopImpl.mtopGetMediaDeviceScore(context, isSync);
                    // The prefs are read again, since the fetch may have just stored fresh scores
                    // under the same keys.
                    if (deviceScoreSrc.equals(SharedPrefsHelper.getPrefs(context).getString("deviceScoreSrc", "none"))
                            && SharedPrefsHelper.getPrefs(context).getLong("expireTimeStamp", currentTime) > currentTime) {
                        score = SharedPrefsHelper.getPrefs(context).getInt("score", 0);
                        cpuScore = SharedPrefsHelper.getPrefs(context).getInt("cpuScore", 0);
                        gpuScore = SharedPrefsHelper.getPrefs(context).getInt("gpuScore", 0);
                        npuScore = SharedPrefsHelper.getPrefs(context).getInt("npuScore", 0);
                    } else {
                        // Fallback: only the overall score is filled, and the source stays "none"
                        // unless getDeviceScore returns a non-zero value.
                        deviceScoreSrc = "none";
                        score = getDeviceScore(context);
                        if (score != 0) {
                            deviceScoreSrc = "alihadeviceevaluator";
                        }
                    }
                }
            } else {
                deviceScoreSrc = "none";
            }

        } catch (Exception e) {
            // Any exception discards partial results, so the report and the returned map agree on
            // zeros and "none".
            deviceScoreSrc = "none";
            score = 0f;
            cpuScore = 0f;
            gpuScore = 0f;
            npuScore = 0f;
            e.printStackTrace();
        }

        HashMap<String, String> tracks = new HashMap<>();
        tracks.put("cpuName", getCpuName());
        tracks.put("brand", android.os.Build.BRAND);
        tracks.put("model", android.os.Build.MODEL);
        tracks.put("deviceScoreSrc", deviceScoreSrc);
        tracks.put("score", String.valueOf(score));
        tracks.put("cpuScore", String.valueOf(cpuScore));
        tracks.put("gpuScore", String.valueOf(gpuScore));
        tracks.put("npuScore", String.valueOf(npuScore));
        // The event reports the values before clamping, so out-of-range cached scores show up
        // there but not in the returned map.
        UserTrack.UTEventReport(2101, "RACE_MediaEngine_DeviceScore", tracks);

        // Each score is clamped into 0..100; for example, a cached 130 becomes 100 and -5 becomes
        // 0.
        score = Math.min(100.0F, Math.max(0.0F, score));
        cpuScore = Math.min(100.0F, Math.max(0.0F, cpuScore));
        gpuScore = Math.min(100.0F, Math.max(0.0F, gpuScore));
        npuScore = Math.min(100.0F, Math.max(0.0F, npuScore));
        String msg = "getDeviceScoreNew(), deviceModel = " + android.os.Build.MODEL
                + ", score = " + score + ", CPU Score: " + cpuScore
                + ", GPU Score: " + gpuScore + ", NPU Score: " + npuScore
                + ", deviceScoreSrc = " + deviceScoreSrc;

        // The map always holds these four keys, set to zero when no source supplied them.
        scoreMap.put("score", score);
        scoreMap.put("cpuScore", cpuScore);
        scoreMap.put("gpuScore", gpuScore);
        scoreMap.put("npuScore", npuScore);

        return scoreMap;
    }

    @Keep
    public static String getNetworkType(Context context) {
        // Checks run in order. No context, no service, or no available active network gives
        // "unknown". A connected or connecting Wi-Fi network wins over any other.
        if (context == null) {
            return NETWORN_NONE;
        } else {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return NETWORN_NONE;
            } else {
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    NetworkInfo netWorkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    NetworkInfo.State wifiState;
                    if (netWorkInfo != null) {
                        wifiState = netWorkInfo.getState();
                        if (wifiState != null && (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING)) {
                            return NETWORN_WIFI;
                        }
                    }

                    // The network of type 0 is checked next, but the subtype used below comes from
                    // the active network info, not from this one.
                    netWorkInfo = cm.getNetworkInfo(0);
                    if (netWorkInfo != null) {
                        wifiState = netWorkInfo.getState();
                        String subTypeName = netWorkInfo.getSubtypeName();
                        if (wifiState != null && (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING)) {
                            // Subtype codes are grouped into fixed 2G, 3G and 4G lists. Any other
                            // code gives 3G only when the subtype name is one of the three names
                            // below, and "mobile" otherwise.
                            switch (info.getSubtype()) {
                                case 1:
                                case 2:
                                case 4:
                                case 7:
                                case 11:
                                    return NETWORN_2G;
                                case 3:
                                case 5:
                                case 6:
                                case 8:
                                case 9:
                                case 10:
                                case 12:
                                case 14:
                                case 15:
                                    return NETWORN_3G;
                                case 13:
                                    return NETWORN_4G;
                                default:
                                    return !subTypeName.equalsIgnoreCase("TD-SCDMA") && !subTypeName.equalsIgnoreCase("WCDMA") && !subTypeName.equalsIgnoreCase("CDMA2000") ? NETWORN_MOBILE : NETWORN_3G;
                            }
                        }
                    }
                    // Reached when the type-0 network is absent, or is neither connected nor
                    // connecting.
                    return NETWORN_NONE;
                } else {
                    return NETWORN_NONE;
                }
            }
        }
    }


    @Keep
    public static String getCpuName() {
        try {
            // A non-empty cache skips the lookup. getCpuInfo fills the cache as a side effect, and
            // its return value is not used here.
            if (!TextUtils.isEmpty(cachedCpuName)) {
                return cachedCpuName;
            }
            getCpuInfo();
            return cachedCpuName;
        } catch (Exception e) {
            return "Unknown cpu";
        }
    }

    @Keep
    private static String getCpuInfo() {
        String hardware = Build.HARDWARE.toUpperCase();
        // An empty hardware string returns null without touching the caches, so getCpuName then
        // returns the cache unchanged.
        if (!TextUtils.isEmpty(hardware) && hardware != null) {
            // Both caches must be set to skip the lookup; a cached name without a vendor is
            // recomputed.
            if (!TextUtils.isEmpty(cachedCpuName) && !TextUtils.isEmpty(cachedCpuVendor)) {
                return cachedCpuName;
            } else {
                String cpuName = null;
                if (hardware.contains("EXYNOS")) {
                    cpuName = hardware.replace("samsung", "");
                } else {
                    try {
                        // Build.getString is reached by reflection, with setAccessible, to read
                        // the ro.board.platform property. A failure before assignment leaves
                        // cpuName null.
                        Class cls = Class.forName("android.os.Build");
                        Method method = cls.getDeclaredMethod("getString", new Class[]{String.class});
                        method.setAccessible(true);
                        cpuName = (String) method.invoke(Build.class, new Object[]{"ro.board.platform"});
                        if (cpuName != null && cpuName.equals("mtk")) {
                            cpuName = hardware;
                        }
                    } catch (Exception e) {
                        ;
                    }

                    // Falls back to the hardware name when the property is empty, "unknown" or
                    // contains one of the listed values, provided hardware has at least four
                    // characters.
                    if (hardware != null && hardware.length() >= 4 && (TextUtils.isEmpty(cpuName) || cpuName.equals("unknown") || cpuName.contains("samsungexynos") || cpuName.contains("mrvl"))) {
                        cpuName = hardware;
                    }
                }

                if (cpuName != null) {
                    cpuName = cpuName.toUpperCase();
                }

                // A null name returns "" and leaves both caches empty, so the next call tries
                // again.
                if (cpuName == null) {
                    return "";
                } else {
                    // Vendor rules are tested in this order, and the first substring match wins.
                    // For example, "SDM845" hits the second group, and "SC9863A" passes all
                    // earlier tests to reach the SP/SC group. A name that matches no rule uses the
                    // hardware string as its vendor.
                    if (!cpuName.contains("EXYNOS") && !cpuName.contains("SMDK") && !cpuName.contains("UNIVERSAL")) {
                        if (!cpuName.contains("MSM") && !cpuName.contains("APQ") && !cpuName.contains("QSD") && !cpuName.contains("SDM")) {
                            if (!cpuName.contains("REDHOOKBAY") && !cpuName.contains("MOOREFIELD") && !cpuName.contains("MERRIFIELD")) {
                                if (cpuName.contains("MT")) {
                                    cachedCpuVendor = "联发科";
                                } else if (cpuName.contains("OMAP")) {
                                    cachedCpuVendor = "德州仪器";
                                } else if (cpuName.contains("PXA")) {
                                    cachedCpuVendor = "Marvell";
                                } else if (!cpuName.contains("HI") && !cpuName.contains("K3")) {
                                    if (!cpuName.contains("SP") && !cpuName.contains("SC")) {
                                        if (!cpuName.contains("TEGRA") && !cpuName.contains("NVIDIA")) {
                                            if (cpuName.startsWith("LC")) {
                                                cachedCpuVendor = "联芯科技";
                                            } else {
                                                cachedCpuVendor = hardware;
                                            }
                                        } else {
                                            cachedCpuVendor = "NVIDIA";
                                        }
                                    } else {
                                        cachedCpuVendor = "展讯";
                                    }
                                } else {
                                    cachedCpuVendor = "华为海思";
                                }
                            } else {
                                cachedCpuVendor = "英特尔";
                            }
                        } else {
                            cachedCpuVendor = "高通";
                        }
                    } else {
                        cachedCpuVendor = "三星";
                    }

                    // The name is cached only here, after a vendor has been chosen.
                    return cachedCpuName = cpuName;
                }
            }
        } else {
            return null;
        }
    }
}
