/*
 * Registers a battery-changed receiver on the application context when the remote config switch
 * allows it, and unregisters it again later. The shared instance keeps the receiver from the
 * latest register; unregister releases it and clears the field, so a second unregister does
 * nothing.
 */
package com.taobao.tblive_opensdk.computility;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;

public class BatteryInfoMonitor {
    private static final BatteryInfoMonitor instance = new BatteryInfoMonitor();
    public static BatteryInfoMonitor getInstance() {
        return instance;
    }

    private BatteryInfoReceiver batteryReceiver;

    private BatteryInfoMonitor() {

    }

    public void register() {
        // With the switch off nothing is registered and batteryReceiver keeps its earlier value.
        if (!TaoLiveOrangeConfig.isBatteryMonitorEnabled()) {
            return;
        }

        Context applicationContext = SystemUtils.sApplication;
        if (applicationContext == null) {
            return;
        }

        batteryReceiver = new BatteryInfoReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the new receiver gets the current
        // battery state right after registering.
        applicationContext.registerReceiver(batteryReceiver, intentFilter);
    }

    public void unregister() {
        Context applicationContext = SystemUtils.sApplication;
        if (applicationContext == null) {
            return;
        }

        if (batteryReceiver != null) {
            applicationContext.unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
    }
}
