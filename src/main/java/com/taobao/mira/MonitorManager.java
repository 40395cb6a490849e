/*
 * Runs a periodic sampling loop on its own handler thread. Each tick records whether each
 * registered processor is running, plus device CPU count, total memory and device level, process
 * PSS memory figures and app CPU usage, then hands the map to TrackUtils.allMonitor. The first
 * tick comes 5000 ms after start(), and each tick schedules the next with a delay read from
 * config. destroy() stops the loop and quits the thread.
 */
package com.taobao.mira;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.ali.alihadeviceevaluator.AliHAHardware;
import com.ali.alihadeviceevaluator.AliHardware;
import com.taobao.mira.core.adapter.TMiraAdapter;
import com.taobao.mira.core.adapter.orange.IMiraConfig;
import com.taobao.mira.core.processor.Processor;
import com.taobao.mira.core.utils.TrackUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MonitorManager {

    private static volatile MonitorManager sInstance = null;
    private ArrayList<Processor> mProcessors = new ArrayList<>();
    private HandlerThread myHandlerThread = new HandlerThread("mira_monitor");
    private Handler mHandler;

    private MonitorManager() {
        // The thread is started in the constructor so its looper exists before the Handler is
        // bound to it.
        myHandlerThread.start();

        mHandler = new Handler(myHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                checkMonitor();
                // Rescheduling after each check keeps the loop going; removeCallbacksAndMessages
                // in destroy() ends it.
                sendEmptyMessageDelayed(0, getDelayTime());
            }
        };
    }

    public static MonitorManager getInstance() {
        // Double-checked locking on the volatile field so concurrent callers share one instance.
        if (sInstance == null) {
            synchronized (MonitorManager.class) {
                if (sInstance == null) {
                    sInstance = new MonitorManager();
                }
            }
        }
        return sInstance;
    }



    private void checkMonitor() {
        // 各处理器运行状态
        // cpu
        // 内存

        Log.d("checkMonitor", "thread Name:" + Thread.currentThread().getName());

        long start = System.currentTimeMillis();
        HashMap<String, String> map = getCommonUt();
        // One try covers all samples, so a failure part way leaves earlier entries in the map and
        // the map is still reported.
        try {
            for (Processor processor : mProcessors) {
                map.put(processor.getProcessorName(), String.valueOf(processor.isRunning()));
            }

            long totalPSSMemory = AliHAHardware.getInstance().getMemoryInfo().totalPSSMemory;
            long nativePSSMemory = AliHAHardware.getInstance().getMemoryInfo().nativePSSMemory;
            long dalvikPSSMemory = AliHAHardware.getInstance().getMemoryInfo().dalvikPSSMemory;
            map.put("totalPSSMemory", String.valueOf(totalPSSMemory));
            map.put("nativePSSMemory", String.valueOf(nativePSSMemory));
            map.put("dalvikPSSMemory", String.valueOf(dalvikPSSMemory));

            map.put("cpuUsageOfApp", String.valueOf(AliHAHardware.getInstance().getCpuInfo().cpuUsageOfApp));
        } catch (Exception e) {
            e.printStackTrace();
        }


        TrackUtils.allMonitor(map);
        Log.d("checkMonitor", "checkMonitor time:" + (System.currentTimeMillis() - start));

    }

    /**
     * Builds the device fields shared by each report; if a hardware lookup fails the map may be
     * partly filled or empty but is still returned.
     */
    public HashMap<String, String> getCommonUt() {
        HashMap<String, String> map = new HashMap<>();
        try {
            int cpuCoreNum = AliHAHardware.getInstance().getCpuInfo().cpuCoreNum; // cpu数目
            long deviceTotalMemory = AliHAHardware.getInstance().getMemoryInfo().deviceTotalMemory; // 内存大小
            int deviceLevel = AliHardware.getDeviceLevel(); //获取设备level（机型性能）
            map.put("cpuCount", String.valueOf(cpuCoreNum));
            map.put("memDeviceTotal", String.valueOf(deviceTotalMemory));
            map.put("deviceLevel", String.valueOf(deviceLevel));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    private int getDelayTime() {
        // Falls back to 5000 ms when no config adapter exists or the configured value is not a
        // parseable integer.
        int delay = 5000;
        try {
            IMiraConfig configAdapter = TMiraAdapter.getInstance().getConfigAdapter();
            if (configAdapter!= null) {
                String monitor_delay = configAdapter.getString("mira", "monitor_delay", String.valueOf(5000));
                delay = Integer.parseInt(monitor_delay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return delay;
    }


    public void start() {
        if (mHandler != null) {
            // The first check fires 5000 ms later regardless of the configured delay.
            mHandler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    public void destroy() {
        mProcessors = null;
        // Clearing the singleton means a later getInstance() creates a new manager with a new
        // thread.
        sInstance = null;

        if (mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (myHandlerThread != null){
            myHandlerThread.quit();
            myHandlerThread = null;
        }
    }

    public void addProcessor(Processor processor) {
        // Recreates the list when destroy() has nulled it.
        if (mProcessors == null) {
            mProcessors = new ArrayList<>();
        }
        mProcessors.add(processor);
    }

}
