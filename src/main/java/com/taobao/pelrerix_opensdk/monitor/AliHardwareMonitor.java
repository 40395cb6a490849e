/*
 * Samples process memory and CPU through AliHAHardware on its own HandlerThread and reports them
 * as a custom UT event. The singleton's handler runs checkMonitor for each message and then posts
 * the next one after the delay from Orange config. Once start posts the first message, the loop
 * keeps going until start resets it or destroy clears the handler and quits the thread. The token
 * passed to setParams is sent with each report.
 */
package com.taobao.pelrerix_opensdk.monitor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.ali.alihadeviceevaluator.AliHAHardware;
import com.ali.alihadeviceevaluator.AliHardware;
import com.taobao.pelrerix_opensdk.util.OrangeUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.HashMap;

public class AliHardwareMonitor {

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile AliHardwareMonitor sInstance;
    /**
     * Started in the constructor. Its looper runs all sampling away from the caller's thread.
     */
    private HandlerThread myHandlerThread = new HandlerThread("anchor_alihardware_monitor");
    private Handler mHandler;

    /**
     * destroy nulls sInstance, so the next call here builds a fresh instance with a new thread.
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

    private AliHardwareMonitor() {
        myHandlerThread.start();
        // Every handled message schedules the next one, so a single posted message keeps the loop
        // running.
        mHandler = new Handler(myHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                checkMonitor();
                sendEmptyMessageDelayed(0, getDelayTime());
            }
        };
    }

    /**
     * These are static, so they are shared by every instance and keep their values after destroy.
     */
    static String mToken;
    static String mLiveId;


    public void setParams(String token, String liveId) {
        mToken = token;
        mLiveId = liveId;
    }

    /**
     * Adds the three PSS readings and the app's CPU usage to the device properties from
     * getCommonUt. If anything throws, the stack trace is printed and this sample is skipped. The
     * loop still continues, because handleMessage reschedules whatever happens here.
     */
    private void checkMonitor() {
        HashMap<String, String> propertys = getCommonUt();
        try {
            long totalPSSMemory = AliHAHardware.getInstance().getMemoryInfo().totalPSSMemory;
            long nativePSSMemory = AliHAHardware.getInstance().getMemoryInfo().nativePSSMemory;
            long dalvikPSSMemory = AliHAHardware.getInstance().getMemoryInfo().dalvikPSSMemory;

            propertys.put("totalPSSMemory", String.valueOf(totalPSSMemory));
            propertys.put("nativePSSMemory", String.valueOf(nativePSSMemory));
            propertys.put("dalvikPSSMemory", String.valueOf(dalvikPSSMemory));

            float cpuUsageOfApp = AliHAHardware.getInstance().getCpuInfo().cpuUsageOfApp;
            propertys.put("cpuUsageOfApp", String.valueOf(cpuUsageOfApp));

            UT.utCustom("Page_Trace_Anchor_Live", 2101, "clHardwareMonitor",
                    mToken, LiveDataManager.getInstance().getLiveId(), propertys);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns a new map on each call. All three reads come before any put, so a failed read gives
     * an empty map rather than a partial one.
     */
    public HashMap<String, String> getCommonUt() {
        HashMap<String, String> propertys = new HashMap<>();
        try {
            int cpuCount = AliHAHardware.getInstance().getCpuInfo().cpuCoreNum;
            long memDeviceTotal = AliHAHardware.getInstance().getMemoryInfo().deviceTotalMemory;
            int deviceLevel = AliHardware.getDeviceLevel();
            propertys.put("cpuCount", String.valueOf(cpuCount));
            propertys.put("memDeviceTotal", String.valueOf(memDeviceTotal));
            propertys.put("deviceLevel", String.valueOf(deviceLevel));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return propertys;
    }

    /**
     * Reads "alihardware_delay" in milliseconds, with a default of 60000, which is one minute. A
     * value of "30000" gives a 30-second interval, and a value that is not a number falls back to
     * 60000.
     */
    private int getDelayTime() {
        int time = 60 * 1000;
        try {
            String rawString = OrangeUtils.getConfig("alihardware_delay", String.valueOf(60 * 1000));
            time = Integer.parseInt(rawString);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }


    /**
     * Pending messages are cleared first so that repeated calls don't start parallel loops. The
     * first sample comes after 6000 ms.
     */
    public void start() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(0, 6 * 1000);
        }
    }

    /**
     * After this, start does nothing on this instance, because mHandler is null. Callers must get
     * a new instance from getInstance.
     */
    public void destroy() {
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
