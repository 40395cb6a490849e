/*
 * Turns battery-changed broadcasts into a stats map: temperature, its rise since the first report,
 * minutes since creation, health, charge status, plug type and charge percent. It logs the map,
 * stores the temperature on DeviceStats, passes health and temperatures to DeviceStatCenter, and
 * sends a performance tracking event for the current live id. The config switch is checked on
 * every broadcast. Outside debuggable builds, reports are throttled by a remote minimum interval
 * in minutes.
 */
package com.taobao.tblive_opensdk.computility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.debugcontrol.DeviceStats;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.tlog.adapter.AdapterForTLog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BatteryInfoReceiver extends BroadcastReceiver {
    /**
     * Elapsed-realtime millis of the last report; 0 means none yet, which lets the first broadcast
     * pass the throttle.
     */
    private long lastReportTime;
    /**
     * Values below -1 mean unset; the first report stores its temperature here as the baseline for
     * temperatureDiffStart.
     */
    private float lastTemperature = -10.f;
    /**
     * Set when the receiver is built, which BatteryInfoMonitor does on each register, so
     * timeDiffStart counts from registration.
     */
    private final long startElapsedTime = SystemClock.elapsedRealtime();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            if (!TaoLiveOrangeConfig.isBatteryMonitorEnabled()) {
                return;
            }

            long timeElapsed = SystemClock.elapsedRealtime();
            // Returns early only when the build is not debuggable, a report was already sent, and
            // fewer whole minutes than the interval have passed; with interval 5 and 4.9 minutes
            // elapsed, toMinutes gives 4, so it returns.
            if (!com.taobao.android.env.AppEnvironment.isDebuggable() && lastReportTime > 0L &&
                    TimeUnit.MILLISECONDS.toMinutes(timeElapsed - lastReportTime)
                            < TaoLiveOrangeConfig.getBatteryMonitorMinInterval()) {
                return;
            }
            // Stamped before the stats are built, so the next throttle window starts from this
            // broadcast.
            lastReportTime = timeElapsed;

            Map<String, String> stats = new HashMap<>();

            DecimalFormat decimalFormatter = new DecimalFormat("#.#");

            // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 352 becomes 35.2; the
            // missing-extra default of -1 becomes -0.1.
            float temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
            temperature /= 10;
            if (lastTemperature < -1.0f) {
                lastTemperature = temperature;
            }
            // The #.# pattern keeps at most one decimal and drops a trailing zero, so 35.0 prints
            // as 35.
            String currentTemStr = decimalFormatter.format(temperature);
            stats.put("temperature", currentTemStr);
            DeviceStats.getInstance().setTemperature(currentTemStr);
            // Rise since the baseline: with 33.0 stored and 35.5 now, the diff is 2.5; the first
            // report always gives 0, because it just set the baseline.
            float startDiffValue = temperature - lastTemperature;
            String diffValueStr = decimalFormatter.format(startDiffValue);
            stats.put("temperatureDiffStart", diffValueStr);
            // Whole minutes, truncated, since the receiver was created.
            stats.put("timeDiffStart", "" + TimeUnit.MILLISECONDS.toMinutes(timeElapsed - startElapsedTime));

            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
            String healthStr = healthName(health);
            stats.put("health", healthStr);

            // Gets the raw health code and unformatted temperatures, not the strings placed in the
            // map.
            com.taobao.tblive_opensdk.widget.device.DeviceStatCenter.getInstance().updateBatteryStat(health, temperature, startDiffValue);

            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            String statusStr = statusName(status);
            stats.put("status", statusStr);
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            String pluggedStr = pluggedName(plugged);
            stats.put("plugged", pluggedStr);
            //得到电池电量
            int power = Math.round(
                    ((float) intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100) /
                            (float) intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            );
            // The level is scaled to a percent and rounded: level 37 on a scale of 50 gives 74.
            stats.put("level", "" + power);

            // The same map is logged as JSON and then sent as the tracking event's arguments.
            AdapterForTLog.logi("Anchor_Performance", "batteryStat:" + JSON.toJSONString(stats));
            UTTracker.sendCustomEvent("Page_Anchor_Performance", 2101, "batteryStat", "", LiveDataManager.getInstance().getLiveId(), stats);
        }
    }

    /**
     * Maps a BatteryManager health code to a label; any other code, including the -1 default,
     * gives Unknown.
     */
    private String healthName(int health) {
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_COLD:
                return "Cold";
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return "Dead";
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return "Good";
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return "OverHeat";
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return "OverVoltage";
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                return "UnspecifiedFailure";
        }
        return "Unknown";
    }

    /**
     * Maps a charge status code to a label; any other code, including the -1 default, gives
     * Unknown.
     */
    private String statusName(int status) {
        switch (status) {
            case BatteryManager.BATTERY_STATUS_FULL:
                return "Full";
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return "NotCharging";
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return "Charging";
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                return "Discharging";
        }
        return "Unknown";
    }

    /**
     * Any value other than AC, USB or wireless, including 0 and the -1 default, is reported as
     * NotPlugged.
     */
    private String pluggedName(int plugged) {
        switch (plugged) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                return "AC";
            case BatteryManager.BATTERY_PLUGGED_USB:
                return "USB";
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                return "Wireless";
        }
        return "NotPlugged";
    }
}
