/*
 * Registers BatteryInfoMonitor, hands a power-connected intent straight to a BatteryInfoReceiver,
 * and sends a battery-changed broadcast through the system. It then collects what DeviceStatCenter
 * hands its listener. Only the battery broadcast yields an update, with the temperature given in
 * tenths of a degree turned into Celsius, so 365 becomes 36.5.
 */
package com.taobao.tblive_opensdk.computility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.tblive_opensdk.widget.device.DeviceStatCenter;
import com.taobao.tblive_opensdk.widget.device.DeviceStatInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Registered by BatteryInfoMonitor, the receiver hands a battery broadcast to the device stats with its temperature; other broadcasts do not. */
@RunWith(RobolectricTestRunner.class)
public class BatteryInfoReceiverTest {
    @Test
    public void batteryChangeUpdatesDeviceStats() {
        List<DeviceStatInfo> seen = new ArrayList<>();
        // The listener only records updates; getShowOverall returns null because no overall view
        // is needed.
        DeviceStatCenter.getInstance().setListener(new DeviceStatCenter.DeviceStatListener() {
            public void onStatInfoUpdated(DeviceStatInfo info) { seen.add(info); }
            public com.taobao.tblive_opensdk.widget.device.DeviceStatShowOverall getShowOverall() { return null; }
        });
        // registered by its host, as the live page does at start
        SystemUtils.sApplication = RuntimeEnvironment.getApplication();
        BatteryInfoMonitor.getInstance().register();
        // This intent goes to the receiver directly and must add nothing to seen, since it is not
        // a battery change.
        new BatteryInfoReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_POWER_CONNECTED));
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, 365)
            .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
        // Sent through the application, the broadcast reaches a receiver only if register put one
        // on the application.
        RuntimeEnvironment.getApplication().sendBroadcast(battery);
        // Broadcast delivery is queued on the main looper, so the looper is idled to run the
        // receiver before unregistering.
        shadowOf(Looper.getMainLooper()).idle();
        // The monitor and the shared stat center listener are cleared before the asserts, so a
        // failing check does not leave them set for other tests.
        BatteryInfoMonitor.getInstance().unregister();
        DeviceStatCenter.getInstance().setListener(null);

        assertEquals(1, seen.size());
        assertEquals(36.5f, seen.get(0).temperatureInCelsius, 0.01f);
    }
}
