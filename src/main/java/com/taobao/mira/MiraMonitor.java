/*
 * Runs a periodic monitoring loop on a dedicated handler thread. scheduleCheck() posts the first
 * message after 5 seconds. Each handled message collects device data and adds, for each registered
 * FrameProcessor, its name and whether its result is ready, along with memory and CPU readings. It
 * hands the map to Analytics.trackAllMonitor and then reschedules itself after a configurable
 * delay. destroy() stops the loop, quits the thread and clears the lazily created singleton, so
 * the next getInstance() builds a new one.
 */
package com.taobao.mira;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.ali.alihadeviceevaluator.AliHAHardware;
import com.ali.alihadeviceevaluator.AliHardware;
import com.taobao.mira.core.adapter.AdapterManager;
import com.taobao.mira.core.adapter.config.AdapterConfig;
import com.taobao.mira.core.config.Analytics;
import com.taobao.mira.core.processor.FrameProcessor;

import java.util.ArrayList;
import java.util.HashMap;

public class MiraMonitor {
    /**
     * volatile makes the double-checked locking in getInstance() publish a fully constructed
     * monitor to other threads.
     */
    private static volatile MiraMonitor instance;

    /**
     * Each listener adds one entry keyed by its getName(), so listeners with the same name
     * overwrite each other's entry.
     */
    private ArrayList<FrameProcessor> listeners = new ArrayList<>();

    private HandlerThread monitorThread = new HandlerThread("mira_monitor");
    private Handler handler;

    /**
     * The thread is started before the handler is created because the handler binds to that
     * thread's looper.
     */
    private MiraMonitor() {
        monitorThread.start();
        handler = new Handler(monitorThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                collectAndReport();
                // Rescheduling after each report keeps the loop running. The delay is read again
                // on every cycle, so a config change takes effect on the next cycle.
                sendEmptyMessageDelayed(0, getMonitorDelay());
            }
        };
    }

    public static MiraMonitor getInstance() {
        if (instance == null) {
            synchronized (MiraMonitor.class) {
                if (instance == null) {
                    instance = new MiraMonitor();
                }
            }
        }
        return instance;
    }

    private void collectAndReport() {
        String threadInfo = "thread Name:" + Thread.currentThread().getName();
        long start = System.currentTimeMillis();

        // Device
        HashMap<String, String> deviceInfo = collectDeviceInfo();

        //Listeners
        try {
            // Listener status, memory and CPU readings share one try block. An exception stops the
            // entries after it from being added, but the partial map is still tracked.
            for (FrameProcessor frameProcessor : listeners) {
                deviceInfo.put(frameProcessor.getName(), String.valueOf(frameProcessor.isResultReady()));
            }
            long totalPss = AliHAHardware.getInstance().getMemoryInfo().totalPSSMemory;
            long nativePss = AliHAHardware.getInstance().getMemoryInfo().nativePSSMemory;
            long dalvikPss = AliHAHardware.getInstance().getMemoryInfo().dalvikPSSMemory;
            deviceInfo.put("totalPSSMemory", String.valueOf(totalPss));
            deviceInfo.put("nativePSSMemory", String.valueOf(nativePss));
            deviceInfo.put("dalvikPSSMemory", String.valueOf(dalvikPss));
            deviceInfo.put("cpuUsageOfApp", String.valueOf(AliHAHardware.getInstance().getCpuInfo().cpuUsageOfApp));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Analytics.trackAllMonitor(deviceInfo);
        String info = "checkMonitor time:" + (System.currentTimeMillis() - start);
    }

    /**
     * All three reads come before any put, so an exception in any read returns an empty map.
     */
    public HashMap<String, String> collectDeviceInfo() {
        HashMap<String, String> deviceInfo = new HashMap<>();
        try {
            int cpuCount = AliHAHardware.getInstance().getCpuInfo().cpuCoreNum;
            long memTotal = AliHAHardware.getInstance().getMemoryInfo().deviceTotalMemory;
            int deviceLevel = AliHardware.getDeviceLevel();

            deviceInfo.put("cpuCount", String.valueOf(cpuCount));
            deviceInfo.put("memDeviceTotal", String.valueOf(memTotal));
            deviceInfo.put("deviceLevel", String.valueOf(deviceLevel));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    private int getMonitorDelay() {
        // The default is 5000 ms. A config value for "monitor_delay" under "mira" replaces it, and
        // a value that is not a number is caught, leaving the default.
        int minute = 5 * 1000;
        try {

            AdapterConfig adapterConfig = AdapterManager.getInstance().getConfig();
            if (adapterConfig != null) {
                minute = Integer.parseInt(adapterConfig.getConfigValue("mira", "monitor_delay", String.valueOf(5 * 1000)));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return minute;
    }

    /**
     * Each call starts another chain of messages that reschedule themselves, so calling it twice
     * doubles the check rate.
     */
    public void scheduleCheck() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    public void destroy() {
        listeners = null;

        instance = null;

        if (handler != null) {
            // Removing every callback and message ends the rescheduling chain before the thread
            // quits.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (monitorThread != null) {
            monitorThread.quit();
            monitorThread = null;
        }

    }

    public void addListener(FrameProcessor innerFrameProcessor) {
        // The list is recreated here if destroy() has set it to null.
        if (listeners == null) {
            listeners = new ArrayList<FrameProcessor>();
        }
        listeners.add(innerFrameProcessor);
    }
}
