/*
 * Watches live-push statistics and, when the device falls behind, switches off video effect
 * plugins one by one. onLocalStats is called with each local media stats sample. It uses
 * evaluateFps to count hits against frame rate, CPU, memory and render-cost limits. From the
 * middle of each counting window it compares the counts with thresholds and ORs the matching
 * effect bits into processType. runProcesses then acts on any bit that is not yet in
 * processTypeExecuted and records it there, so each effect is switched off once. All state is
 * static and shared, and resetCounters restores it.
 */
package com.taobao.pelrerix_opensdk.computility;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Build;

import com.valtebex.base.event.bus.EventCenter;
import com.taobao.android.debug.FeatureSwitch2;
import com.taobao.lego.VideoProcessor;
import com.taobao.lego.perf.PerfMonitor;
import com.taobao.living.camera.CameraController;
import com.taobao.living.api.TBConstants;
import com.taobao.login4android.Login;
import com.taobao.taobaoavsdk.util.DeviceModelChecker;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.NoBeautyReporter;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.trtc.api.TrtcDefines;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ComputeAbilityDetector {
    /**
     * Limits are read from TaoLiveOrangeConfig once, when the class loads; later changes to that
     * config do not reach these fields unless they are reassigned.
     */
    public static int runTimeCalMod = TaoLiveOrangeConfig.getComputilityCalMode();
    public static float fpsThreshold = TaoLiveOrangeConfig.getComputilityCaptureFpsCriticalValue();
    public static int inputFpsThreshold = TaoLiveOrangeConfig.getComputilityInputFpsCriticalValue();
    public static int sendFpsThreshold = TaoLiveOrangeConfig.getComputilitySendFpsCriticalValue();
    /**
     * Counts samples within the current window; the window ends when this reaches runTimeCalMod.
     */
    public static int runTimeCalCount = 0;
    /**
     * Counters of the samples in the current window that met each condition; they are zeroed at
     * the end of every window.
     */
    public static int vcFpsHitCount = 0;
    public static int inputHitCount = 0;
    public static int sendHitCount = 0;
    public static int legoCostHitCount = 0;

    /**
     * Each effect has its own bit, so processType and processTypeExecuted can hold any set of them
     * at once.
     */
    public static int processTypeNone = 0;
    public static int processMira = 1;       // 0001
    public static int processBeauty = 2;     // 0010
    public static int processGesture = 4;    // 0100
    public static int processPurity = 8;     // 1000
    public static int processLrc = 16;
    /**
     * 1|2|4|8|16 gives 31, the mask with every effect bit set.
     */
    public static int processAll = processMira | processBeauty | processGesture | processPurity | processLrc;

    /**
     * Effects chosen to be switched off; bits are only ever ORed in, and are cleared by
     * resetCounters or by an empty stats sample.
     */
    public static int processType = processTypeNone;
    /**
     * Record which strategy has fired; these flags stay set until resetCounters and are only sent
     * in the reports.
     */
    public static boolean hitVcFpsStrategy = false;
    public static boolean hitInputFpsStrategy = false;
    public static boolean hitSendFpsStrategy = false;
    public static boolean hitLegoCostStrategy = false;
    /**
     * Effects already handled; runProcesses skips any bit found here, and once it equals
     * processAll, onLocalStats stops evaluating.
     */
    public static int processTypeExecuted = processType;

    private static ExtendsCompat compat = new ExtendsCompat();

    /**
     * Starts a fresh session: zeroes every counter and flag, and clears the executed mask. On a
     * device in the live low-device list it sets the mask to processAll instead, so no effect is
     * switched off at run time there.
     */
    public static void resetCounters() {
        runTimeCalCount = 0;
        vcFpsHitCount = 0;
        inputHitCount = 0;
        sendHitCount = 0;
        legoCostHitCount = 0;
        processType = processTypeNone;

        hitVcFpsStrategy = false;
        hitInputFpsStrategy = false;
        hitSendFpsStrategy = false;
        hitLegoCostStrategy = false;
        if (DeviceModelChecker.isModelInList(Build.MODEL, TaoLiveOrangeConfig.getLiveLowDeviceList())) {
            processTypeExecuted = processAll;
        } else {
            processTypeExecuted = processTypeNone;
        }
    }

    /**
     * Returns false when the system reports low memory or when the free share of memory is too
     * small. For example, with a critical value of 80, more than 20% must be free, and 1.5 GB free
     * of 6 GB is 25%, which passes. A false result also marks every effect as executed, which
     * moves onLocalStats into its reduced branch.
     */
    public static boolean checkMemoryAvailable(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager there is nothing to measure, so memory is treated as
        // available.
        if (am == null) {
            return true;
        }

        ActivityManager.MemoryInfo oomi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(oomi);
        // Both values are turned from bytes to gigabytes; only their ratio is used, so the unit
        // does not change the result.
        float availMem = oomi.availMem / 1024l / 1024l / 1024f;
        float totalMem = oomi.totalMem / 1024l / 1024l / 1024f;
        System.out.println("====>设备总内存:" + totalMem);
        System.out.println("====>设备可用内存:" + availMem);
        System.out.println("====>设备可用内存占比:" + (availMem / totalMem));
        System.out.println("====>是否低内存状态:" + oomi.lowMemory);
        boolean result = !oomi.lowMemory && availMem / totalMem * 100 > (100 - TaoLiveOrangeConfig.getComputilityMemCriticalValue());
        // 内存不足时把所有处理过程标记为已执行
        if (result == false) {
            processTypeExecuted = processAll;
        }
        return result;
    }

    /**
     * Same test as checkMemoryAvailable, but it only returns the result and leaves
     * processTypeExecuted unchanged; countVcFpsHit uses this form.
     */
    private static boolean isMemoryAvailable(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return true;
        }

        ActivityManager.MemoryInfo oomi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(oomi);
        float availMem = oomi.availMem / 1024l / 1024l / 1024f;
        float totalMem = oomi.totalMem / 1024l / 1024l / 1024f;
        System.out.println("====>设备总内存:" + totalMem);
        System.out.println("====>设备可用内存:" + availMem);
        System.out.println("====>设备可用内存占比:" + (availMem / totalMem));
        System.out.println("====>是否低内存状态:" + oomi.lowMemory);
        return !oomi.lowMemory && availMem / totalMem * 100 > (100 - TaoLiveOrangeConfig.getComputilityMemCriticalValue());
    }

    // 按统计数据累计命中次数，达到阈值后关闭相应的处理过程
    public static void onLocalStats(TrtcDefines.TrtcLocalMediaStats localStats, float fps, LivePushInstance push, Activity activity, CameraController cameraController) {
        if (!TaoLiveOrangeConfig.isRuntimeComputilityEnabled()) {
            return;
        }
        // A sample without video stats ends the current window and clears processType.
        // processTypeExecuted and the hit flags are kept, so effects that are already off stay
        // off.
        if (localStats == null || localStats.localVideoStats == null) {
            runTimeCalCount = 0;
            vcFpsHitCount = 0;
            inputHitCount = 0;
            sendHitCount = 0;
            legoCostHitCount = 0;
            processType = processTypeNone;
            return;
        }
        // The XOR is zero only when processTypeExecuted equals 31. Then there is nothing left to
        // switch off, and only the window count and the capture-result closing go on.
        if ((processTypeExecuted ^ processAll) == 0) {
            runTimeCalCount++;
            // 伪降频
            if (runTimeCalCount >= runTimeCalMod) {
                if (cameraController != null && cameraController.getCaptureResult() != null) {
                    closeCaptureResult(cameraController.getCaptureResult());
                }
                runTimeCalCount = 0;
            }
        } else {
            evaluateFps(localStats, fps, activity);
            runTimeCalCount++;
            // runTimeCalCount keeps rising until the window ends, so these checks repeat on every
            // sample from the half-way point on. With runTimeCalMod 10 they run at counts 5
            // through 10.
            if (runTimeCalCount >= (runTimeCalMod / 2)) {
                if (cameraController != null && cameraController.getCaptureResult() != null) {
                    closeCaptureResult(cameraController.getCaptureResult());
                }

                // Each strategy takes either a config-driven threshold and bit mask, or a fixed
                // rule based on runTimeCalMod when its dynamic switch is off.
                if (TaoLiveOrangeConfig.isComputeVcFpsDynamicEnabled()) {
                    if (vcFpsHitCount >= TaoLiveOrangeConfig.getComputeVcFpsDetectThreshold()) {
                        processType |= TaoLiveOrangeConfig.getComputeVcFpsCloseStrategy();
                        hitVcFpsStrategy = true;
                    }
                } else {
                    // Fixed rule: with runTimeCalMod 10, five low capture-rate hits switch off
                    // mira and purity.
                    if (vcFpsHitCount >= (runTimeCalMod / 2)) {
                        processType |= processMira | processPurity;
                        hitVcFpsStrategy = true;
                    }
                }
                if (TaoLiveOrangeConfig.isComputeInputFpsDynamicEnabled()) {
                    if (inputHitCount >= TaoLiveOrangeConfig.getComputeInputFpsDetectThreshold()) {
                        processType |= TaoLiveOrangeConfig.getComputeInputFpsCloseStrategy();
                        hitInputFpsStrategy = true;
                    }
                } else {
                    if (inputHitCount >= (runTimeCalMod / 2)) {
                        processType |= (processMira | processGesture | processPurity | processLrc);
                        hitInputFpsStrategy = true;
                    }
                }
                if (TaoLiveOrangeConfig.isComputeSendFpsDynamicEnabled()) {
                    if (sendHitCount >= TaoLiveOrangeConfig.getComputeSendFpsDetectThreshold()) {
                        processType |= TaoLiveOrangeConfig.getComputeSendFpsCloseStrategy();
                        hitSendFpsStrategy = true;
                    }
                } else {
                    if (sendHitCount >= (runTimeCalMod / 2)) {
                        processType |= processAll;
                        hitSendFpsStrategy = true;
                    }
                }
                if (TaoLiveOrangeConfig.isComputeLegoCostDynamicEnabled()) {
                    if (legoCostHitCount >= TaoLiveOrangeConfig.getComputeLegoCostDetectThreshold()) {
                        processType |= TaoLiveOrangeConfig.getComputeLegoCostStrategy();
                        hitLegoCostStrategy = true;
                    }
                } else {
                    // The render-cost fixed rule needs 70% of the window: with runTimeCalMod 10,
                    // 10 * 7 / 10 gives 7 hits.
                    if (legoCostHitCount >= (runTimeCalMod * 7 / 10)) {
                        processType |= processAll;
                        hitLegoCostStrategy = true;
                    }
                }
            }

            // At the end of the window the report is sent before the counters are zeroed, so it
            // carries the counts for the full window. processType is not cleared here, so bits
            // chosen in earlier windows stay set.
            if (runTimeCalCount >= runTimeCalMod) {
                reportComputeDetect();
                vcFpsHitCount = 0;
                inputHitCount = 0;
                sendHitCount = 0;
                runTimeCalCount = 0;
                legoCostHitCount = 0;
            }

            // Called on every evaluated sample; bits that are already executed are skipped, so
            // repeated calls do not repeat any action.
            runProcesses(push, activity);
        }
    }

    /**
     * fps is the capture rate supplied by the caller; the stats supply the input and send rates.
     * Each check adds at most one hit per sample.
     */
    public static void evaluateFps(TrtcDefines.TrtcLocalMediaStats localStats, float fps, Activity activity) {
        int inputFps = localStats.localVideoStats.inputFps;
        int sendFps = localStats.localVideoStats.sendFps;
        if (fps < fpsThreshold) {
            countVcFpsHit(localStats, activity);
        }
        if (inputFps < inputFpsThreshold) {
            // An input hit needs a low input rate that is also more than the drop margin below the
            // capture rate. For example, with fps 25, inputFps 12, threshold 15 and margin 5: 12 +
            // 5 = 17 < 25, so it counts.
            if (inputFps + TaoLiveOrangeConfig.getComputeSendFpsDropCriticalValue() < fps) {
                countInputHit(localStats, activity);
            }
        }
        if (sendFps < sendFpsThreshold) {
            if (sendFps + TaoLiveOrangeConfig.getComputeSendFpsDropCriticalValue() < fps) {
                countSendHit(localStats);
            }
        }
        // Render cost is checked on every sample, whatever the frame rates are.
        countLegoCostHit();
    }

    private static void countLegoCostHit() {
        // Compares the cost time from PerfMonitor with the configured critical value; a value
        // equal to the limit does not count.
        if (PerfMonitor.getInstance().getCostTime() > TaoLiveOrangeConfig.getComputeLegoCostCriticalValue()) {
            legoCostHitCount++;
        }
    }

    /**
     * With the CPU and memory check on, a low capture rate counts only if CPU use is at or above
     * its limit or, failing that, if memory is short. With the check off, every low-rate sample
     * counts.
     */
    public static void countVcFpsHit(TrtcDefines.TrtcLocalMediaStats localStats, Activity activity) {
        if (TaoLiveOrangeConfig.isDetectCpuAndMemoryWhenLowVcFpsEnabled()) {
            boolean cpuCond = localStats.cpuRate >= TaoLiveOrangeConfig.getComputilityCpuCriticalValue();
            if (cpuCond) {
                vcFpsHitCount++;
            } else {
                boolean memCond = isMemoryAvailable(activity);
                if (!memCond) {
                    vcFpsHitCount++;
                }
            }
        } else {
            vcFpsHitCount++;
        }
    }

    public static void countInputHit(TrtcDefines.TrtcLocalMediaStats localStats, Activity activity) {
        inputHitCount++;
    }

    /**
     * Checks the send-rate limit again and also requires encoder-queue frame drops above their
     * critical value before counting.
     */
    public static void countSendHit(TrtcDefines.TrtcLocalMediaStats localStats) {
        int sendFps = localStats.localVideoStats.sendFps;
        int droppedLocalSend = localStats.localVideoStats.frameDropByEncoderQueue;
        if (sendFps < sendFpsThreshold) {
            if (droppedLocalSend > TaoLiveOrangeConfig.getComputilityDropFrameCriticalValue()) {
                sendHitCount++;
            }
        }
    }

    /**
     * Sends the window's counters, masks and flags as a custom tracking event keyed by the live
     * id.
     */
    private static void reportComputeDetect() {
        Map<String, String> map = new HashMap<>();
        map.put("accountId", Login.getUserId());
        map.put("liveId", LiveDataManager.getInstance().getLiveId());
        map.put("vcfpsHitCount", vcFpsHitCount + "");
        map.put("inputHitCount", inputHitCount + "");
        map.put("sendHitCount", sendHitCount + "");
        map.put("processType", processType + "");
        map.put("processTypeExecuted", processTypeExecuted + "");
        map.put("runTimeCalCount", runTimeCalCount + "");
        map.put("legoCostHitCount", legoCostHitCount + "");
        map.put("hitVcFpsStrategy", hitVcFpsStrategy + "");
        map.put("hitInputFpsStrategy", hitInputFpsStrategy + "");
        map.put("hitSendFpsStrategy", hitSendFpsStrategy + "");
        map.put("hitLegoCostStrategy", hitLegoCostStrategy + "");
        UTTracker.sendCustomEvent(
                "Page_Trace_Anchor_Live",
                2101,
                "mlComputeDetect",
                "",
                LiveDataManager.getInstance().getLiveId(),
                (Map) map
        );
    }

    /**
     * Sends one event for each effect that is switched off; func names the effect. It runs before
     * the effect's executed bit is set, so the reported mask does not yet include it.
     */
    private static void reportComputeClose(String func) {
        Map<String, String> map = new HashMap<>();
        map.put("accountId", Login.getUserId());
        map.put("liveId", LiveDataManager.getInstance().getLiveId());
        map.put("vcfpsHitCount", vcFpsHitCount + "");
        map.put("inputHitCount", inputHitCount + "");
        map.put("sendHitCount", sendHitCount + "");
        map.put("processType", processType + "");
        map.put("processTypeExecuted", processTypeExecuted + "");
        map.put("legoCostHitCount", legoCostHitCount + "");
        map.put("hitVcFpsStrategy", hitVcFpsStrategy + "");
        map.put("hitInputFpsStrategy", hitInputFpsStrategy + "");
        map.put("hitSendFpsStrategy", hitSendFpsStrategy + "");
        map.put("hitLegoCostStrategy", hitLegoCostStrategy + "");
        map.put("func", func);
        UTTracker.sendCustomEvent(
                "Page_Trace_Anchor_Live",
                2101,
                "mlComputeClose",
                "",
                LiveDataManager.getInstance().getLiveId(),
                (Map) map
        );
    }

    private static void logDebugState() {
        if (FeatureSwitch2.isEnabled()) {
            String msg = "vcfpsHitCount:" + vcFpsHitCount + "\nvcfpsHitCount:" + vcFpsHitCount + "\n" +
                    "inputHitCount:" + inputHitCount + "\n" +
                    "sendHitCount:" + sendHitCount + "\n" +
                    "processType:" + processType + "\n" +
                    "processTypeExecuted:" + processTypeExecuted + "\n" +
                    "mRunTimeCalCount:" + runTimeCalCount + "\n" +
                    "mRunTimeCalMod:" + runTimeCalMod + "\n" +
                    "mRunTimeLegoCostHitCount:" + legoCostHitCount + "\n" +
                    "mHitVcFpsStrategy:" + hitVcFpsStrategy + "\n" +
                    "mHitInputFpsStrategy:" + hitInputFpsStrategy + "\n" +
                    "mHitSendFpsStrategy:" + hitSendFpsStrategy + "\n" +
                    "mHitLegoCostStrategy:" + hitLegoCostStrategy;
        }
    }

    /**
     * Acts in a fixed order: mira, gesture, lrc, purity, then beauty. An effect is handled only
     * when its bit is set in processType and clear in processTypeExecuted, and the bit is marked
     * after the action and its report.
     */
    public static void runProcesses(LivePushInstance push, Context context) {
        logDebugState();
        if ((processType & processMira) != 0 && (processTypeExecuted & processMira) == 0) {
            destroyMiraPlugin(push, context);
            reportComputeClose("mira");
            processTypeExecuted |= processMira;
        }
        if ((processType & processGesture) != 0 && (processTypeExecuted & processGesture) == 0) {
            destroyGesturePlugin(push, context);
            reportComputeClose("gesture");
            processTypeExecuted |= processGesture;
        }
        if ((processType & processLrc) != 0 && (processTypeExecuted & processLrc) == 0) {
            destroyLrcPlugin(push, context);
            reportComputeClose("lrc");
            processTypeExecuted |= processLrc;
        }
        if ((processType & processPurity) != 0 && (processTypeExecuted & processPurity) == 0) {
            stopPurityStream();
            reportComputeClose("purity");
            processTypeExecuted |= processPurity;
        }
        if ((processType & processBeauty) != 0 && (processTypeExecuted & processBeauty) == 0) {
            applyBeautyPlugin(push, context);
            reportComputeClose("beauty");
            processTypeExecuted |= processBeauty;
        }
    }

    /**
     * Removes the vpm, gesture, mira and lrc plugins when a push instance exists. It then
     * reapplies the stored beauty settings and posts the purity-stream stop event whether or not
     * push is null.
     */
    public static void onLiveStop(LivePushInstance push, Context context) {
        if (push != null) {
            destroyVpmPlugin(push, context);
            destroyGesturePlugin(push, context);
            destroyMiraPlugin(push, context);
            destroyLrcPlugin(push, context);
            push.setCustomUTTrace("type:runTime_close");
        }
        applyBeautyParams(context, push);
        EventCenter.getInstance().postEvent("gardelix_anchor_live_stop_purity_stream");
    }

    // 使用各种边缘功能降级
    public static void onUnderClock(LivePushInstance push, Context context) {
        if (push != null) {
            compat.handleAddMiraFrequency(push, 10);
            destroyVpmPlugin(push, context);
            destroyGesturePlugin(push, context);
            push.setCustomUTTrace("type:runTime_underClock");
        }
        applyBeautyParams(context, push);
        EventCenter.getInstance().postEvent("gardelix_anchor_live_stop_purity_stream");
    }

    /**
     * Does nothing unless the config switch is on. The field and method found by reflection are
     * cached in static fields after the first lookup. Any reflection failure is printed and
     * ignored, so the caller continues either way.
     */
    public static void closeCaptureResult(TotalCaptureResult result) {
        if (!TaoLiveOrangeConfig.isRuntimeComputilityCmdNgcEnabled()) {
            return;
        }
        try {
            if (resultsField == null) {
                // Reads the private field from the result's superclass, since the field is
                // declared there and not on the result class itself.
                resultsField = result.getClass().getSuperclass().getDeclaredField("mResults");
                resultsField.setAccessible(true);
            }
            if (closeMetadataMethod == null) {
                Class clazz = Class.forName("android.hardware.camera2.impl.CameraMetadataNative");
                closeMetadataMethod = clazz.getDeclaredMethod("close");
                closeMetadataMethod.setAccessible(true);
            }
            Object obj = resultsField.get(result);
            closeMetadataMethod.invoke(obj);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until closeCaptureResult first succeeds in its lookup, then reused on every later call.
     */
    static Field resultsField;
    static Method closeMetadataMethod;

    /**
     * Skips devices in either low-device list. Otherwise it reads the current user's stored
     * whitening and smoothing strength, writes each value back so it is stored, and applies it
     * when the style id is 1.
     */
    public static void applyBeautyParams(Context context, LivePushInstance push) {
        if (push == null) {
            return;
        }
        if (DeviceModelChecker.isModelInList(Build.MODEL, TaoLiveOrangeConfig.getRenderLowDeviceList())) {
            return;
        }
        if (DeviceModelChecker.isModelInList(Build.MODEL, TaoLiveOrangeConfig.getLiveLowDeviceList())) {
            return;
        }
        // The stored strength is a percentage with a default of 50, so 50 becomes 0.5 when passed
        // to setFaceBeautyParams.
        int whitenessAlpha = PreferenceUtils.getInt2(context, "kb_beauty_alpha__whiteness_" + Login.getUserId(), 50);
        PreferenceUtils.putInt(context, "kb_beauty_alpha__whiteness_" + Login.getUserId(), whitenessAlpha);
        int whitenessId = PreferenceUtils.getInt2(context, "kb_beauty_id__whiteness_" + Login.getUserId(), 1);
        // Any style id above 1 is written back as 1, so the branch below always applies for those
        // values; ids below 1 leave it skipped.
        if (whitenessId > 1) {
            PreferenceUtils.putInt(context, "kb_beauty_id__whiteness_" + Login.getUserId(), 1);
            whitenessId = 1;
        }

        if (whitenessId == 1) {
            push.setFaceBeautyParams(TBConstants.BeautyType.SKIN_WHITEN, true, whitenessAlpha / 100.0f);
            push.setFaceBeautyParams(TBConstants.BeautyType.ENABLELOCALSKINWHITENING, false, 0.0f);
        }

        // Smoothing defaults to 40, which is applied as 0.4 with the local and GAN buffers
        // switched off.
        int smoothnessAlpha = PreferenceUtils.getInt2(context, "kb_beauty_alpha__smoothness_" + Login.getUserId(), 40);
        PreferenceUtils.putInt(context, "kb_beauty_alpha__smoothness_" + Login.getUserId(), smoothnessAlpha);
        int smoothnessId = PreferenceUtils.getInt2(context, "kb_beauty_id__smoothness_" + Login.getUserId(), 1);
        if (smoothnessId > 1) {
            PreferenceUtils.putInt(context, "kb_beauty_id__smoothness_" + Login.getUserId(), 1);
            smoothnessId = 1;
        }

        if (smoothnessId == 1) {
            push.setFaceBeautyParams(TBConstants.BeautyType.SKIN_BUFF, true, smoothnessAlpha / 100.0f);
            push.setFaceBeautyParams(TBConstants.BeautyType.ENABLELOCALBUFFER, false, 0.0f);
            push.setFaceBeautyParams(TBConstants.BeautyType.GAN_SKIN_BUFF, false, 0.5f);
        }
        NoBeautyReporter.reportNoBeauty(context, false);
    }

    /**
     * Each destroy helper looks up the plugin by name, destroys it and then unregisters it. When
     * push is null or the plugin is not registered, nothing happens.
     */
    private static void destroyVpmPlugin(LivePushInstance push, Context context) {
        if (push != null) {
            VideoProcessor vpm = push.findLiveMediaPlugin("vpm");
            if (vpm != null) {
                vpm.destroy();
                push.unregisterLiveMediaPlugin("vpm");
            }
        }
    }

    /**
     * Stops the purity stream only by posting an event; whatever listens for that event does the
     * actual stopping.
     */
    private static void stopPurityStream() {
        EventCenter.getInstance().postEvent("gardelix_anchor_live_stop_purity_stream");
    }

    /**
     * Switching off beauty here means reapplying the stored beauty settings through
     * applyBeautyParams.
     */
    private static void applyBeautyPlugin(LivePushInstance push, Context context) {
        applyBeautyParams(context, push);
    }

    private static void destroyGesturePlugin(LivePushInstance push, Context context) {
        if (push != null) {
            VideoProcessor gesture = push.findLiveMediaPlugin("gesture");
            if (gesture != null) {
                gesture.destroy();
                push.unregisterLiveMediaPlugin("gesture");
            }
        }
    }

    private static void destroyMiraPlugin(LivePushInstance push, Context context) {
        if (push != null) {
            VideoProcessor mira = push.findLiveMediaPlugin("mira");
            if (mira != null) {
                mira.destroy();
                push.unregisterLiveMediaPlugin("mira");
            }
        }
    }

    private static void destroyLrcPlugin(LivePushInstance push, Context context) {
        if (push != null) {
            VideoProcessor lrc = push.findLiveMediaPlugin("lrc");
            if (lrc != null) {
                lrc.destroy();
                push.unregisterLiveMediaPlugin("lrc");
            }
        }
    }
}
