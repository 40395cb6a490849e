/*
 * Samples the app's total, native and Dalvik PSS memory and its CPU usage on a background thread,
 * and reports each sample as a custom tracking event. Each event also carries device facts and the
 * growth since the first sample. One lazily created instance owns a HandlerThread and a Handler.
 * Each message runs one check and then posts the next message after a configurable delay, so a
 * single message keeps the loop going. start() clears pending messages and schedules the first
 * check six seconds later. destroy() stops the loop, quits the thread and clears the singleton, so
 * the next getInstance() builds a new monitor with a new baseline time.
 */
package com.taobao.tblive_opensdk.extend.monitor;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.ali.alihadeviceevaluator.AliHAHardware;
import com.ali.alihadeviceevaluator.c_2;
import com.taobao.lego.perf.PerfMonitor;
import com.taobao.lego.config.RenderConfig;
import com.taobao.pelrerix_opensdk.b.DeviceLevelCache;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * 内存监控/硬件等级
 */
public class AliHardwareMonitor {
    /**
     * Delay before the first check after start(), in milliseconds (6 s). Later intervals come from
     * getDelayTime().
     */
    private static final int MSG_DELAY = 6 * 1000;
    private static volatile AliHardwareMonitor sInstance;
    private HandlerThread myHandlerThread = new HandlerThread(
            "anchor_alihardware_monitor");
    private Handler mHandler;

    /**
     * Set in the constructor, not in start(), so timeDiffStart counts from when the instance was
     * created.
     */
    private long mStartMonitorTime = 0;
    /**
     * -10 marks "no baseline yet". checkMonitor() fills all three baselines on the first read that
     * finds the total still below -1.
     */
    private float mStartMonitorTotalPSSMemory = -10.0F;
    private float mStartMonitorNativePSSMemory = -10.0F;
    private float mStartMonitorDalvikPSSMemory = -10.0F;

    /**
     * Double-checked locking on a volatile field, so concurrent first callers share one instance
     * and one HandlerThread.
     */
    public static AliHardwareMonitor getInstance() {
        if (sInstance == null) {
            synchronized (AliHardwareMonitor.class) {
                if (sInstance == null) {
                    sInstance = new AliHardwareMonitor();
                }
            }
        }
        return sInstance;
    }

    /**
     * Static, so the values survive destroy() and are seen by the next instance. Only mToken is
     * read by the shown code.
     */
    static String mToken;
    static String mLiveId;

    public void setParams(String token, String liveId) {
        mToken = token;
        mLiveId = liveId;
    }

    private AliHardwareMonitor() {
        mStartMonitorTime = SystemClock.elapsedRealtime();
        myHandlerThread.start();

        // Bound to the background thread's looper, so checkMonitor() runs off the caller's thread.
        // Re-posting inside handleMessage is what makes the checks periodic.
        mHandler = new Handler(myHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                checkMonitor();
                sendEmptyMessageDelayed(0, getDelayTime());
            }
        };
    }

    private void checkMonitor() {
        HashMap<String, String> args = getCommonUt();
        try {
            long pipeTotal = AliHAHardware.getInstance().getMemoryInfo().totalPSSMemory;
            long pipeNative = AliHAHardware.getInstance().getMemoryInfo().nativePSSMemory;
            long pipeDalvik = AliHAHardware.getInstance().getMemoryInfo().dalvikPSSMemory;

            // The first sample becomes the baseline, so its own diff fields are all 0.0.
            if (mStartMonitorTotalPSSMemory < -1.0) {
                mStartMonitorTotalPSSMemory = pipeTotal;
                mStartMonitorNativePSSMemory = pipeNative;
                mStartMonitorDalvikPSSMemory = pipeDalvik;
            }

            //整体从管道回来的参数
            args.put("totalPSSMemory", String.valueOf(pipeTotal));
            args.put("nativePSSMemory", String.valueOf(pipeNative));
            args.put("dalvikPSSMemory", String.valueOf(pipeDalvik));
            args.put("cpuUsageOfApp", String.valueOf(AliHAHardware.getInstance().getCpuInfo().cpuUsageOfApp));

            long tempElaps = SystemClock.elapsedRealtime();
            // Whole minutes since creation, truncated. For example, 185000 ms gives "3".
            args.put("timeDiffStart", "" + TimeUnit.MILLISECONDS.toMinutes(tempElaps - mStartMonitorTime));
            // Subtracting a float baseline from a long yields a float string. For example, 250000
            // - 200000.0 gives "50000.0".
            args.put("totalPSSDiffStart", "" + (pipeTotal - mStartMonitorTotalPSSMemory));
            args.put("nativePSSDiffStart", "" + (pipeNative - mStartMonitorNativePSSMemory));
            args.put("dalvikPSSDiffStart", "" + (pipeDalvik - mStartMonitorDalvikPSSMemory));

            // Surface render costs are added only while render recording is switched on.
            if (RenderConfig.recordSurfaceRender) {
                args.put("legoScreen", "" + PerfMonitor.getInstance().getScreenSurfaceCost());
                args.put("legoDefault", "" + PerfMonitor.getInstance().getDefaultSurfaceCost());
                args.put("legoPush", "" + PerfMonitor.getInstance().getPushSurfaceCost());
            }

            // The token comes from setParams(), but the live id is read from LiveDataManager
            // rather than from mLiveId.
            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "clHardwareMonitor", mToken, LiveDataManager.getInstance().getLiveId(), args);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取硬件信息，用于打点或者埋点
     */

    public HashMap<String, String> getCommonUt() {
        // Entries put before a failure stay in the map, so callers may get a partial map but never
        // null.
        HashMap<String, String> args = new HashMap<>();
        try {
            int mCpuCount = AliHAHardware.getInstance().getCpuInfo().cpuCoreNum;
            long mMemDeviceTotal = AliHAHardware.getInstance().getMemoryInfo().deviceTotalMemory;
            int deviceLevel = c_2.a();
            args.put("cpuCount", String.valueOf(mCpuCount));
            args.put("memDeviceTotal", String.valueOf(mMemDeviceTotal));
            args.put("deviceLevel", String.valueOf(deviceLevel));
            args.put("deviceLevelAdjust", String.valueOf(DeviceLevelCache.getDeviceLevel()));
            args.put("hardware", Build.HARDWARE);
            args.put("build_product", Build.PRODUCT);
            args.put("build_fingerprint", Build.FINGERPRINT);
            args.put("build_board", Build.BOARD);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return args;
    }

    /**
     * Reads the interval from remote config as a string. If that string does not parse as an int,
     * the default of 60000 ms is used. For example, "30000" gives 30 s.
     */
    private int getDelayTime() {
        int delayTime = 60 * 1000;
        try {
            String time = TaoLiveOrangeConfig.getStringConfig("alihardware_delay", String.valueOf(delayTime));
            delayTime = Integer.parseInt(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return delayTime;
    }

    public void start() {
        if (mHandler != null) {
            // Clearing pending messages first keeps repeated start() calls from running two loops.
            // After destroy() the handler is null, so this does nothing.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(0, MSG_DELAY);
        }
    }

    public void destroy() {
        // The singleton is cleared first, so later getInstance() calls build a new monitor instead
        // of returning this stopped one.
        sInstance = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (myHandlerThread != null) {
            myHandlerThread.quit();
            myHandlerThread = null;
        }
    }
}
