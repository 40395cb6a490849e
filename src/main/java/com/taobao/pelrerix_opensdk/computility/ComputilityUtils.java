/*
 * Watches a live push session's frame rates and render cost and, when they stay low, switches off
 * costly video features by destroying their plugins or posting events. runtimeComputilityMonitor
 * takes one stats sample per call, and calComputilityLevel and its helpers bump static hit
 * counters. From the middle of each window of mRunTimeCalMod samples, the counters are compared
 * with thresholds and turned into bits OR-ed into mRunTimeProcessType. processComputility then
 * closes each requested feature whose bit is not yet in mRunTimeProcessTypeExecuted, reports it
 * through UT and records it, so it is closed once until initState resets the masks. All state is
 * static and shared.
 */
package com.taobao.pelrerix_opensdk.computility;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.hardware.camera2.TotalCaptureResult;
import android.util.Log;

import com.valtebex.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.android.utils.Debuggable;
import com.taobao.lego.PelreRixMediaPlugin;
import com.taobao.lego.performace.LegoPerfRecord;
import com.taobao.living.api.TBConstants;
import com.taobao.living.camera.CameraCompat;
import com.taobao.login4android.Login;
import com.taobao.taobaoavsdk.util.AndroidUtils;
import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.util.OrangeUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.ItemNoBeautyBCTAGManager;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.trtc.api.TrtcDefines;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ComputilityUtils {
    /**
     * These four values are read from OrangeUtils once, when the class is initialised, so later
     * config changes do not reach them.
     */
    public static int mRunTimeCalMod = OrangeUtils.getComputilityCalMod();
    public static float mRunTimeCaptureFpsCriticalValue = OrangeUtils.getComputilityCaptureFpsCriticalValue();
    public static int mRunTimeInputFpsCriticalValue = OrangeUtils.getComputilityInputFpsCriticalValue();
    public static int mRunTimeSendFpsCriticalValue = OrangeUtils.getComputilitySendFpsCriticalValue();

    /**
     * Samples seen in the current window; it is reset to 0 when it reaches mRunTimeCalMod.
     */
    public static int mRunTimeCalCount = 0;

    /**
     * Per-window hit counters, one per symptom, compared against thresholds from half a window on
     * and cleared at the end of each window.
     */
    public static int mRunTimeVcFpsHitCount = 0;
    public static int mRunTimeInputFpsHitCount = 0;
    public static int mRunTimeSendFpsHitCount = 0;

    public static int mRunTimeLegoCostHitCount = 0;

    //edgecomputility
    public static int PROCESS_TYPE_NONE = 0;
    /**
     * Bit flags, one per feature, combined with | into the masks below; PROCESS_TYPE_CLOSE_ALL is
     * 1|2|4|8|16 = 31.
     */
    public static int PROCESS_TYPE_CLOSE_MIRA = 1;
    public static int PROCESS_TYPE_CLOSE_BEAUTY = 2;
    public static int PROCESS_TYPE_CLOSE_GESTURE = 4;
    public static int PROCESS_TYPE_CLOSE_PURITY = 8;
    public static int PROCESS_TYPE_CLOSE_LRC = 16;
    public static int PROCESS_TYPE_CLOSE_ALL = PROCESS_TYPE_CLOSE_MIRA | PROCESS_TYPE_CLOSE_BEAUTY | PROCESS_TYPE_CLOSE_GESTURE | PROCESS_TYPE_CLOSE_PURITY | PROCESS_TYPE_CLOSE_LRC;
    /**
     * Features requested for closing. It only grows by OR until initState or a null stats sample
     * sets it back to PROCESS_TYPE_NONE.
     */
    public static int mRunTimeProcessType = PROCESS_TYPE_NONE;
    /**
     * Set to true when the matching strategy contributed bits to mRunTimeProcessType; only
     * initState clears them, so they stay true after a null stats sample.
     */
    public static boolean mHitVcFpsStrategy = false;
    public static boolean mHitInputFpsStrategy = false;
    public static boolean mHitSendFpsStrategy = false;
    public static boolean mHitLegoCostStrategy = false;
    /**
     * processComputility adds a bit only after the feature is closed. Both initState and
     * isComputilityEnable may set the whole mask up front.
     */
    public static int mRunTimeProcessTypeExecuted = mRunTimeProcessType;//执行后的processType，用于判断是否一下子全部降容了

    /**
     * Used only by underClock.
     */
    private static ExtendsCompat extendsCompat = new ExtendsCompat();

    /**
     * Resets the counters and masks for a new session. The executed mask starts at CLOSE_ALL for
     * models in the live low-device list, which puts runtimeComputilityMonitor into its
     * recycle-only branch from the first sample.
     */
    public static void initState() {
        mRunTimeCalCount = 0;
        mRunTimeVcFpsHitCount = 0;
        mRunTimeInputFpsHitCount = 0;
        mRunTimeSendFpsHitCount = 0;

        mRunTimeProcessType = PROCESS_TYPE_NONE;

        mHitVcFpsStrategy = false;
        mHitInputFpsStrategy = false;
        mHitSendFpsStrategy = false;
        mHitLegoCostStrategy = false;

        if (AndroidUtils.isInList(android.os.Build.MODEL, OrangeUtils.liveLowDeviceList())) {
            mRunTimeProcessTypeExecuted = PROCESS_TYPE_CLOSE_ALL;
        } else {
            mRunTimeProcessTypeExecuted = PROCESS_TYPE_NONE;
        }
    }

    /**
     * Returns whether free memory is high enough, treating a missing ActivityManager as enough.
     * When memory is short, it marks every feature as already closed so that the monitor stops
     * evaluating.
     */
    public static boolean isComputilityEnable(Activity activity) {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null)
            return true;
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Bytes are integer-divided twice by 1024 to whole MiB, then float-divided to GiB; only
        // the ratio of the two values is used in the decision.
        float memAvail = memoryInfo.availMem / 1024l / 1024l / 1024f;
        float memTotal = memoryInfo.totalMem / 1024l / 1024l / 1024f;
        System.out.println("====>设备总内存:" + memTotal);
        System.out.println("====>设备可用内存:" + memAvail);
        System.out.println("====>设备可用内存占比:" + (memAvail / memTotal));
        System.out.println("====>是否低内存状态:" + memoryInfo.lowMemory);

        // Enabled only if the system is not in low-memory state and the free share exceeds 100
        // minus the critical value. With a critical value of 30 and 8 GiB total, 6 GiB free gives
        // 75 > 70 (enabled), while 2 GiB free gives 25 > 70 (disabled).
        boolean bMemEnable = !memoryInfo.lowMemory && ((memAvail / memTotal) * 100f > 100 - (OrangeUtils.getComputilityMemCriticalValue()));
        if (!bMemEnable) {
            mRunTimeProcessTypeExecuted = PROCESS_TYPE_CLOSE_ALL;
        }
        return bMemEnable;
    }

    /**
     * Same memory test as isComputilityEnable, but it leaves mRunTimeProcessTypeExecuted
     * untouched; calVCFPSLevel uses it so that a memory check cannot switch the monitor into
     * recycle-only mode.
     */
    private static boolean isComputilityMEnable(Activity activity) {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null)
            return true;
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        float memAvail = memoryInfo.availMem / 1024l / 1024l / 1024f;
        float memTotal = memoryInfo.totalMem / 1024l / 1024l / 1024f;
        System.out.println("====>设备总内存:" + memTotal);
        System.out.println("====>设备可用内存:" + memAvail);
        System.out.println("====>设备可用内存占比:" + (memAvail / memTotal));
        System.out.println("====>是否低内存状态:" + memoryInfo.lowMemory);

        boolean bMemEnable = !memoryInfo.lowMemory && ((memAvail / memTotal) * 100f > 100 - (OrangeUtils.getComputilityMemCriticalValue()));

        return bMemEnable;
    }

    /**
     * Entry point for each stats sample. Does nothing when runtime computility is disabled in
     * OrangeUtils.
     */
    public static void runtimeComputilityMonitor(TrtcDefines.TrtcLocalMediaStats stats, float captureFps, LivePushInstance livePushInstance, Activity activity, CameraCompat cameraCompat) {
        if (!OrangeUtils.enableRuntimeComputility())
            return;
        // A sample without video stats drops the current window and any requested but unexecuted
        // features; features already closed stay recorded in mRunTimeProcessTypeExecuted.
        if (stats == null || stats.localVideoStats == null) {
            mRunTimeCalCount = 0;
            mRunTimeVcFpsHitCount = 0;
            mRunTimeInputFpsHitCount = 0;
            mRunTimeSendFpsHitCount = 0;
            mRunTimeLegoCostHitCount = 0;

            mRunTimeProcessType = PROCESS_TYPE_NONE;
            return;
        }
        // The XOR is 0 only when the executed mask equals CLOSE_ALL exactly. In that state, no
        // stats are evaluated and the counter only paces a metadata recycle once per window.
        if ((mRunTimeProcessTypeExecuted ^ PROCESS_TYPE_CLOSE_ALL) == 0) {
            mRunTimeCalCount++;
            if (mRunTimeCalCount >= mRunTimeCalMod) {
                if (cameraCompat != null && cameraCompat.getTotalCaptureResult() != null) {
                    recycle(cameraCompat.getTotalCaptureResult());
                }
                mRunTimeCalCount = 0;
            }
        } else {
            // Counting happens before the increment, so this sample's hits are already included
            // when the thresholds are checked below.
            calComputilityLevel(stats, captureFps, activity);
            mRunTimeCalCount++;
            // With mRunTimeCalMod = 10, checks run on samples 5 through 10 of each window. The
            // fixed thresholds are 10/2 = 5 hits for frame-rate symptoms and 10*7/10 = 7 for
            // render cost, using integer division.
            if (mRunTimeCalCount >= mRunTimeCalMod/2) {
                if (cameraCompat != null && cameraCompat.getTotalCaptureResult() != null)
                    recycle(cameraCompat.getTotalCaptureResult());
                // Each symptom uses either a configured threshold and configured close mask or the
                // fixed threshold and fixed mask below; the results only add bits, never remove
                // them.
                if (OrangeUtils.enableComputeVcFpsDynamic()) {
                    if (mRunTimeVcFpsHitCount >= OrangeUtils.getComputeVcFpsDetectThreshold()) {
                        mRunTimeProcessType |= OrangeUtils.getComputeVcFpsCloseStrategy();
                        mHitVcFpsStrategy = true;
                    }
                } else {
                    if (mRunTimeVcFpsHitCount >= mRunTimeCalMod/2) {
                        mRunTimeProcessType |= PROCESS_TYPE_CLOSE_MIRA | PROCESS_TYPE_CLOSE_PURITY;
                        mHitVcFpsStrategy = true;
                    }
                }

                if (OrangeUtils.enableComputeInputFpsDynamic()) {
                    if (mRunTimeInputFpsHitCount >= OrangeUtils.getComputeInputFpsDetectThreshold()) {
                        mRunTimeProcessType |= OrangeUtils.getComputeInputFpsCloseStrategy();
                        mHitInputFpsStrategy = true;
                    }
                } else {
                    if (mRunTimeInputFpsHitCount >= mRunTimeCalMod/2) {
                        mRunTimeProcessType |= PROCESS_TYPE_CLOSE_MIRA | PROCESS_TYPE_CLOSE_GESTURE | PROCESS_TYPE_CLOSE_PURITY | PROCESS_TYPE_CLOSE_LRC;
                        mHitInputFpsStrategy = true;
                    }
                }

                if (OrangeUtils.enableComputeSendFpsDynamic()) {
                    if (mRunTimeSendFpsHitCount >= OrangeUtils.getComputeSendFpsDetectThreshold()) {
                        mRunTimeProcessType |= OrangeUtils.getComputeSendFpsCloseStrategy();
                        mHitSendFpsStrategy = true;
                    }
                } else {
                    if (mRunTimeSendFpsHitCount >= mRunTimeCalMod/2) {
                        mRunTimeProcessType |= PROCESS_TYPE_CLOSE_ALL;
                        mHitSendFpsStrategy = true;
                    }
                }

                if (OrangeUtils.enableComputeLegoCostDynamic()) {
                    if (mRunTimeLegoCostHitCount >= OrangeUtils.getComputeLegoCostDetectThreshold()) {
                        mRunTimeProcessType |= OrangeUtils.getComputeLegoCostCloseStrategy();
                        mHitLegoCostStrategy = true;
                    }
                } else {
                    if (mRunTimeLegoCostHitCount >= mRunTimeCalMod*7/10) {
                        mRunTimeProcessType |= PROCESS_TYPE_CLOSE_ALL;
                        mHitLegoCostStrategy = true;
                    }
                }
            }

            // At the end of the window, the report goes out before the counters are cleared, so it
            // carries the full window's totals.
            if (mRunTimeCalCount >= mRunTimeCalMod) {
                recordRunTimeDetect();

                mRunTimeVcFpsHitCount = 0;
                mRunTimeInputFpsHitCount = 0;
                mRunTimeSendFpsHitCount = 0;
                mRunTimeCalCount = 0;
                mRunTimeLegoCostHitCount = 0;
            }

            // Runs on every sample in this branch, acting on whatever bits have accumulated so
            // far.
            processComputility(livePushInstance, activity);
        }
    }

    /**
     * stats.localVideoStats must be non-null; runtimeComputilityMonitor checks this before
     * calling. Each symptom test can add at most one hit per sample, and render cost is checked on
     * every sample.
     */
    public static void calComputilityLevel(TrtcDefines.TrtcLocalMediaStats stats, float captureFps, Activity activity) {
        TrtcDefines.TrtcLocalVideoStats localVideoStats = stats.localVideoStats;
        int inputFps = localVideoStats.inputFps;
        int sendFps = localVideoStats.sendFps;
        if (captureFps < mRunTimeCaptureFpsCriticalValue) {
            calVCFPSLevel(stats, activity);
        }
        // Counts only when input is both below its critical value and clearly behind capture. With
        // a critical value of 15, a margin of 5 and capture at 25, input 12 hits (12 < 15 and 17 <
        // 25); with capture at 16 it does not (17 < 16 fails).
        if (inputFps < mRunTimeInputFpsCriticalValue && inputFps + OrangeUtils.getComputeSendFpsDropCriticalValue() < captureFps) {
            calInputFPSLevel(stats, activity);
        }
        if (sendFps < mRunTimeSendFpsCriticalValue && sendFps + OrangeUtils.getComputeSendFpsDropCriticalValue() < captureFps) {
            calSendFPSLevel(stats);
        }
        calRenderLevel();
    }

    private static void calRenderLevel() {
        // Compares the total cost reported by LegoPerfRecord against the critical value from
        // OrangeUtils.
        long cost = LegoPerfRecord.getInstance().getLegoTotalCost();
        if (cost > OrangeUtils.getComputeLegoCostCriticalValue()) {
            mRunTimeLegoCostHitCount++;
        }
    }

    /**
     * When CPU/memory detection is on, a low-capture sample counts only if the CPU rate is at or
     * above its critical value or memory is short; otherwise every low-capture sample counts.
     */
    public static void calVCFPSLevel(TrtcDefines.TrtcLocalMediaStats stats, Activity activity) {
        if (OrangeUtils.enableDetectCpuAndMemoryWhenLowVCFPS()) {
            boolean bCpuEnable = stats.cpuRate < OrangeUtils.getComputilityCpuCriticalValue();
            if (bCpuEnable) {
                boolean bMemEnable = isComputilityMEnable(activity);
                if (bMemEnable)
                    return;//CPU和内存都满足条件，不用计算监控值
                else {
                    mRunTimeVcFpsHitCount++;
                }
            } else {
                //CPU不足，计入命中次数
                mRunTimeVcFpsHitCount++;
            }
        } else {
            mRunTimeVcFpsHitCount++;
        }
    }

    /**
     * Counts unconditionally; calComputilityLevel has already applied the frame-rate conditions.
     */
    public static void calInputFPSLevel(TrtcDefines.TrtcLocalMediaStats stats, Activity activity) {
        mRunTimeInputFpsHitCount++;

    }

    public static void calSendFPSLevel(TrtcDefines.TrtcLocalMediaStats stats) {
        TrtcDefines.TrtcLocalVideoStats localVideoStats = stats.localVideoStats;
        int sendFps = localVideoStats.sendFps;
        int dropFrameByEncoderQueue = localVideoStats.frameDropByEncoderQueue;
        // Besides the low send rate, a hit also requires encoder-queue frame drops above the
        // configured critical value.
        if (sendFps < mRunTimeSendFpsCriticalValue && dropFrameByEncoderQueue > OrangeUtils.getComputilityDropFrameCriticalValue()) {
            mRunTimeSendFpsHitCount++;
        }
    }

    /**
     * Sends the window's counters, both masks and the strategy flags as a custom UT event named
     * mlComputeDetect.
     */
    private static void recordRunTimeDetect() {
        //上传UT数据
        Map<String, String> params = new HashMap<>();
        params.put("accountId", Login.getUserId());
        params.put("liveId", LiveDataManager.getInstance().getLiveId());
        params.put("vcfpsHitCount", "" + mRunTimeVcFpsHitCount);
        params.put("inputHitCount", "" + mRunTimeInputFpsHitCount);
        params.put("sendHitCount", "" + mRunTimeSendFpsHitCount);
        params.put("processType", "" + mRunTimeProcessType);
        params.put("processTypeExecuted", "" + mRunTimeProcessTypeExecuted);
        params.put("runTimeCalCount", "" + mRunTimeCalCount);
        params.put("legoCostHitCount", "" + mRunTimeLegoCostHitCount);
        params.put("hitVcFpsStrategy", "" + mHitVcFpsStrategy);
        params.put("hitInputFpsStrategy", "" + mHitInputFpsStrategy);
        params.put("hitSendFpsStrategy", "" + mHitSendFpsStrategy);
        params.put("hitLegoCostStrategy", "" + mHitLegoCostStrategy);

        UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlComputeDetect", "", LiveDataManager.getInstance().getLiveId(), params);

    }

    /**
     * Reports one closed feature, named by type. processComputility calls it before setting that
     * feature's executed bit, so processTypeExecuted in the report does not yet include it.
     */
    private static void recordRunTimeClose(String type) {
        //上传UT数据
        Map<String, String> params = new HashMap<>();
        params.put("accountId", Login.getUserId());
        params.put("liveId", LiveDataManager.getInstance().getLiveId());
        params.put("vcfpsHitCount", "" + mRunTimeVcFpsHitCount);
        params.put("inputHitCount", "" + mRunTimeInputFpsHitCount);
        params.put("sendHitCount", "" + mRunTimeSendFpsHitCount);
        params.put("processType", "" + mRunTimeProcessType);
        params.put("processTypeExecuted", "" + mRunTimeProcessTypeExecuted);

        params.put("legoCostHitCount", "" + mRunTimeLegoCostHitCount);

        params.put("hitVcFpsStrategy", "" + mHitVcFpsStrategy);
        params.put("hitInputFpsStrategy", "" + mHitInputFpsStrategy);
        params.put("hitSendFpsStrategy", "" + mHitSendFpsStrategy);
        params.put("hitLegoCostStrategy", "" + mHitLegoCostStrategy);
        params.put("func", type);

        UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlComputeClose", "", LiveDataManager.getInstance().getLiveId(), params);

    }

    /**
     * Logs the monitor state only in debug builds.
     */
    private static void debugPrintPerformanceInfo() {
        if (Debuggable.isDebug()) {
            Log.d("compute",
                    "vcfpsHitCount:" + mRunTimeVcFpsHitCount +
                            "\nvcfpsHitCount:" + mRunTimeVcFpsHitCount +
                            "\ninputHitCount:" + mRunTimeInputFpsHitCount +
                            "\nsendHitCount:" + mRunTimeSendFpsHitCount +
                            "\nprocessType:" + mRunTimeProcessType +
                            "\nprocessTypeExecuted:" + mRunTimeProcessTypeExecuted +
                            "\nmRunTimeCalCount:" + mRunTimeCalCount +
                            "\nmRunTimeCalMod:" + mRunTimeCalMod +
                            "\nmRunTimeLegoCostHitCount:" + mRunTimeLegoCostHitCount +
                            "\nmHitVcFpsStrategy:" + mHitVcFpsStrategy +
                            "\nmHitInputFpsStrategy:" + mHitInputFpsStrategy +
                            "\nmHitSendFpsStrategy:" + mHitSendFpsStrategy +
                            "\nmHitLegoCostStrategy:" + mHitLegoCostStrategy
            );
        }
    }

    /**
     * For each feature, acts only if its bit is requested and not yet executed, so repeated calls
     * close each feature at most once. Closing order is mira, gesture, lrc, purity, then beauty.
     */
    public static void processComputility(LivePushInstance livePushInstance, Context context) {
        debugPrintPerformanceInfo();
        if ((mRunTimeProcessType & PROCESS_TYPE_CLOSE_MIRA) != 0 && ((mRunTimeProcessTypeExecuted & PROCESS_TYPE_CLOSE_MIRA) == 0)) {
            closeMira(livePushInstance, context);
            // The report is sent before the executed bit is set.
            recordRunTimeClose("mira");
            mRunTimeProcessTypeExecuted |= PROCESS_TYPE_CLOSE_MIRA;
        }
        if ((mRunTimeProcessType & PROCESS_TYPE_CLOSE_GESTURE) != 0 && ((mRunTimeProcessTypeExecuted & PROCESS_TYPE_CLOSE_GESTURE) == 0)) {
            closeGesture(livePushInstance, context);
            recordRunTimeClose("gesture");
            mRunTimeProcessTypeExecuted |= PROCESS_TYPE_CLOSE_GESTURE;
        }
        if ((mRunTimeProcessType & PROCESS_TYPE_CLOSE_LRC) != 0 && ((mRunTimeProcessTypeExecuted & PROCESS_TYPE_CLOSE_LRC) == 0)) {
            closeLrc(livePushInstance, context);
            recordRunTimeClose("lrc");
            mRunTimeProcessTypeExecuted |= PROCESS_TYPE_CLOSE_LRC;
        }
        if ((mRunTimeProcessType & PROCESS_TYPE_CLOSE_PURITY) != 0 && ((mRunTimeProcessTypeExecuted & PROCESS_TYPE_CLOSE_PURITY) == 0)) {
            closePurity();
            recordRunTimeClose("purity");
            mRunTimeProcessTypeExecuted |= PROCESS_TYPE_CLOSE_PURITY;
        }

        if ((mRunTimeProcessType & PROCESS_TYPE_CLOSE_BEAUTY) != 0 && ((mRunTimeProcessTypeExecuted & PROCESS_TYPE_CLOSE_BEAUTY) == 0)) {
            closeBeauty(livePushInstance, context);
            recordRunTimeClose("beauty");
            mRunTimeProcessTypeExecuted |= PROCESS_TYPE_CLOSE_BEAUTY;
        }

    }

    /**
     * 关闭几个消耗性能大的功能，并记录下来
     */
    public static void close(LivePushInstance livePushInstance, Context context) {

        if (livePushInstance != null) {
            closeVPM(livePushInstance, context);
            closeGesture(livePushInstance, context);
            closeMira(livePushInstance, context);
            closeLrc(livePushInstance, context);
            livePushInstance.setCustomUTTrace("type:runTime_close");
        }
        // Runs even with a null instance; onBeautyDegree returns early in that case.
        onBeautyDegree(context, livePushInstance);
        PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_live_stop_purity_stream");
    }

    /**
     * Lighter variant of close: passes 10 to handleAddMiraFrequency and removes vpm and gesture,
     * but leaves mira and lrc registered.
     */
    public static void underClock(LivePushInstance livePushInstance, Context context) {

        if (livePushInstance != null) {
            extendsCompat.handleAddMiraFrequency(livePushInstance, 10);
            closeVPM(livePushInstance, context);
            closeGesture(livePushInstance, context);
            livePushInstance.setCustomUTTrace("type:runTime_underClock");
        }
        onBeautyDegree(context, livePushInstance);
        PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_live_stop_purity_stream");
    }

    /**
     * Reflection handles cached after the first successful lookup and shared by every later
     * recycle call.
     */
    static Field sTargetField;
    static Method sTargetMethod;

    /**
     * Calls CameraMetadataNative.close on the object held in mResults, a field declared in the
     * superclass of the capture result's class. Does nothing unless the OrangeUtils switch is on.
     */
    public static void recycle(TotalCaptureResult captureResult) {
        if (!OrangeUtils.enableRuntimeComputilityCMDNGC())
            return;
        try {
            // Each lookup happens once; if it fails, the handle stays null and the lookup is
            // retried on the next call.
            if (null == sTargetField) {
                sTargetField = captureResult.getClass().getSuperclass().getDeclaredField("mResults");
                sTargetField.setAccessible(true);
            }
            if (null == sTargetMethod) {
                Class<?> meta = Class.forName("android.hardware.camera2.impl.CameraMetadataNative");
                sTargetMethod = meta.getDeclaredMethod("close");
                sTargetMethod.setAccessible(true);
            }
            // Only the listed reflection exceptions are caught; each is printed, and the call then
            // returns.
            sTargetMethod.invoke(sTargetField.get(captureResult));
        } catch (final NoSuchFieldException e) {
            e.printStackTrace();
        } catch (final ClassNotFoundException e) {
            e.printStackTrace();
        } catch (final NoSuchMethodException e) {
            e.printStackTrace();
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        } catch (final InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies whitening and smoothing from the per-user values saved in SharedPreferences. It does
     * nothing for a null instance or for models in either low-device list.
     */
    public static void onBeautyDegree(Context context, LivePushInstance livePushInstance) {
        if (livePushInstance == null)
            return;
        if (AndroidUtils.isInList(android.os.Build.MODEL, OrangeUtils.renderLowDeviceList())) {
            return;
        }
        if (AndroidUtils.isInList(android.os.Build.MODEL, OrangeUtils.liveLowDeviceList())) {
            return;
        }

        // Reading with a default of 50 and writing the result back stores the default for users
        // who had no value yet; 50 becomes a strength of 0.5.
        int whitenessAlpha = SharedPreferencesHelper.getInt(context, "kb_beauty_alpha__whiteness_" + Login.getUserId(), 50);
        SharedPreferencesHelper.setInt(context, "kb_beauty_alpha__whiteness_" + Login.getUserId(), whitenessAlpha);

        int whitenessId = SharedPreferencesHelper.getInt(context, "kb_beauty_id__whiteness_" + Login.getUserId(), 1);
        // Any id above 1 is clamped to 1 and saved. An id below 1 is kept, and whitening is then
        // left unchanged.
        if(whitenessId > 1){
            whitenessId = 1;
            SharedPreferencesHelper.setInt(context, "kb_beauty_id__whiteness_" + Login.getUserId(), whitenessId);
        }

        // Turns on standard whitening and turns off the local variant.
        if (whitenessId == 1) {
            livePushInstance.setFaceBeautyParams(TBConstants.BeautyType.SKIN_WHITEN, true, (float) whitenessAlpha / 100f);
            livePushInstance.setFaceBeautyParams(TBConstants.BeautyType.ENABLELOCALSKINWHITENING, false, 0.0f);
        }


        // Same pattern as whitening, with a default strength of 40, which becomes 0.4.
        int smoothnessAlpha = SharedPreferencesHelper.getInt(context, "kb_beauty_alpha__smoothness_" + Login.getUserId(), 40);
        SharedPreferencesHelper.setInt(context, "kb_beauty_alpha__smoothness_" + Login.getUserId(), smoothnessAlpha);

        int smoothnessId = SharedPreferencesHelper.getInt(context, "kb_beauty_id__smoothness_" + Login.getUserId(), 1);
        if(smoothnessId > 1){
            smoothnessId = 1;
            SharedPreferencesHelper.setInt(context, "kb_beauty_id__smoothness_" + Login.getUserId(), smoothnessId);
        }
        // Turns on standard smoothing and turns off the local and GAN variants.
        if (smoothnessId == 1) {
            livePushInstance.setFaceBeautyParams(TBConstants.BeautyType.SKIN_BUFF, true, (float) smoothnessAlpha / 100f);
            livePushInstance.setFaceBeautyParams(TBConstants.BeautyType.ENABLELOCALBUFFER, false, 0.0f);
            livePushInstance.setFaceBeautyParams(TBConstants.BeautyType.GAN_SKIN_BUFF, false, 0.5f);
        }


        // Called even when neither beauty block applied.
        ItemNoBeautyBCTAGManager.BeautyTagChange(context, false);
    }

    /**
     * Destroys the plugin registered as vpm, then unregisters it; with a null instance or no such
     * plugin, nothing happens.
     */
    private static void closeVPM(LivePushInstance livePushInstance, Context context) {
        if (livePushInstance != null) {
            PelreRixMediaPlugin vpmPlugin = livePushInstance.findLiveMediaPlugin("vpm");
            if (vpmPlugin != null) {
                vpmPlugin.destroy();
                livePushInstance.unregisterLiveMediaPlugin("vpm");
            }
        }
    }

    /**
     * Stops purity by posting an event, not by touching a plugin.
     */
    private static void closePurity() {
        PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_live_stop_purity_stream");
    }

    /**
     * Closing beauty means applying the saved whitening and smoothing settings through
     * onBeautyDegree.
     */
    private static void closeBeauty(LivePushInstance livePushInstance, Context context) {
        onBeautyDegree(context, livePushInstance);
    }


    /**
     * Same destroy-then-unregister pattern as closeVPM, for the gesture plugin.
     */
    private static void closeGesture(LivePushInstance livePushInstance, Context context) {
        if (livePushInstance != null) {
            PelreRixMediaPlugin gesturePlugin = livePushInstance.findLiveMediaPlugin("gesture");
            if (gesturePlugin != null) {
                gesturePlugin.destroy();
                livePushInstance.unregisterLiveMediaPlugin("gesture");
            }
        }
    }

    /**
     * Same destroy-then-unregister pattern, for the mira plugin.
     */
    private static void closeMira(LivePushInstance livePushInstance, Context context) {
        if (livePushInstance != null) {
            final PelreRixMediaPlugin mira = livePushInstance.findLiveMediaPlugin("mira");
            if (mira != null) {
                mira.destroy();
                livePushInstance.unregisterLiveMediaPlugin("mira");
            }
        }
    }

    /**
     * Same destroy-then-unregister pattern, for the lrc plugin.
     */
    private static void closeLrc(LivePushInstance livePushInstance, Context context) {
        if (livePushInstance != null) {
            PelreRixMediaPlugin lrcPlugin = livePushInstance.findLiveMediaPlugin("lrc");
            if (lrcPlugin != null) {
                lrcPlugin.destroy();
                livePushInstance.unregisterLiveMediaPlugin("lrc");
            }
        }
    }
}
