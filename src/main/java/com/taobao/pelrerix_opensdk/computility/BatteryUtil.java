/*
 * Eager singleton that registers a BatteryInfoReceiver for battery-changed broadcasts on the
 * application context and later removes it. Starting does nothing when
 * OrangeUtils.enableBatteryMonitor() is false or no application context exists. Closing
 * unregisters only a receiver it still holds.
 */
package com.taobao.pelrerix_opensdk.computility;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.tblive_opensdk.computility.BatteryInfoReceiver;
import com.taobao.pelrerix_opensdk.util.OrangeUtils;

public class BatteryUtil {
    private static final BatteryUtil sInstance = new BatteryUtil();

    private BatteryInfoReceiver mBatteryInfoReceiver;

    public static BatteryUtil getInstance() {
        return sInstance;
    }

    private BatteryUtil() {

    }

    public void startBatteryMonitor() {
        if (!OrangeUtils.enableBatteryMonitor()) {
            return;
        }
        Context context = SystemUtils.sApplication;
        if (context == null) {
            return;
        }
        // The receiver is kept so that closeBatteryMonitor can unregister this same instance.
        mBatteryInfoReceiver = new BatteryInfoReceiver();
        IntentFilter mIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(mBatteryInfoReceiver, mIntentFilter);
    }

    public void closeBatteryMonitor() {
        Context context = SystemUtils.sApplication;
        if (context == null) {
            return;
        }
        if (mBatteryInfoReceiver != null) {
            context.unregisterReceiver(mBatteryInfoReceiver);
            // Cleared so that a second close call skips unregistering.
            mBatteryInfoReceiver = null;
        }
    }
}
