/*
 * Battery temperature stage of the diagnosis, and also a source of regular battery tracking
 * events. While the battery monitor is enabled, a receiver for ACTION_BATTERY_CHANGED handles each
 * broadcast that is not throttled. It updates the shared batteryStatus and reports temperature,
 * health, charge state and level. When the stage starts, it adds a performance category to the
 * overall result. The stage then finishes by merging the temperature verdict, marking progress as
 * done and posting the notify event. This happens either at once in start() when started is
 * already true, or in updateHealth() on a later reading while started is true.
 */
package com.taobao.pelrerix_opensdk.widget.device.prestat.stats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.valtebex.common.event.center.EventCenter;
import com.taobao.android.feature.FeatureSwitch;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.util.TLiveLogger;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.debugcontrol.DeviceStats;
import com.taobao.tblive_opensdk.widget.device.DeviceStatShowOverall;
import com.taobao.pelrerix_opensdk.widget.device.prestat.PreStatReporter;
import com.taobao.pelrerix_opensdk.widget.device.prestat.PreStatState;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.tlog.adapter.AdapterForTLog;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class BatteryPreStat extends BasePreStat {

    /**
     * Latest reading, written by the receiver and read by updateBatteryInfo(). It holds the mapped
     * health 0, 1 or 2, not the system constant.
     */
    private final BatteryStatus batteryStatus = new BatteryStatus();

    /**
     * One category object reused across runs. Each start() replaces its level and its item list.
     */
    private final DeviceStatShowOverall.DeviceStatShowCategory category = new DeviceStatShowOverall.DeviceStatShowCategory();

    /**
     * Non-null only between a successful registration in init() and destroy().
     */
    private BatteryInfoReceiver receiver;

    public BatteryPreStat(LivePushInstance livePushInstance, PreStatState stateProxy, int id) {
        super(livePushInstance, stateProxy, id);
    }

    @Override
    public void init() {
        super.init();
        TLiveLogger.logError("DevicePreStatCenter", "电池播前检测初始化");

        // If the monitor is disabled or there is no application context, no receiver is
        // registered, and batteryStatus is never updated.
        if (!TaoLiveOrangeConfig.isBatteryMonitorEnabled()) {
            return;
        }
        Context context = SystemUtils.sApplication;
        if (context == null) {
            return;
        }

        receiver = new BatteryInfoReceiver(this);
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver is soon called with the
        // current battery state. With no handler argument, onReceive runs on the main thread.
        context.registerReceiver(receiver, batteryFilter);
    }

    @Override
    public void destroy() {
        super.destroy();
        TLiveLogger.logError("DevicePreStatCenter", "电池播前检测销毁");

        Context context = SystemUtils.sApplication;
        if (context == null) {
            return;
        }
        // Clearing the field makes a repeated destroy() do nothing.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void start() {
        super.start();
        TLiveLogger.logError("DevicePreStatCenter", "电池播前检测开始");

        // Depends on startDiagnose() having set state.overall. The category is appended to
        // overall.items on every start.
        category.category = "performance";
        category.level = 0;
        category.items = new LinkedList<>();
        state.overall.items.add(category);

        // If started is already true here, the result is merged from the last reading straight
        // away. Otherwise the receiver's updateHealth() finishes the stage on the next broadcast
        // it handles.
        if (started) {
            // 合并结果
            updateBatteryInfo();
            stop();
            state.progress.running = false;
            startNext();
            // Uses uptimeMillis, the same clock as the startTime set in startDiagnose(), so the
            // reported duration is consistent.
            state.endTime = SystemClock.uptimeMillis();
            EventCenter.getInstance().postEvent("gardelix_anchor_pre_stat_notify", state);
            TLiveLogger.logError("DevicePreStatCenter", "发送检测结束消息: " + getClass().getSimpleName() + ", PreStatState: " + JSON.toJSONString(state));
            PreStatReporter.reportDiagnose(state);
        }
    }

    @Override
    public void stop() {
        super.stop();
        TLiveLogger.logError("DevicePreStatCenter", "电池播前检测停止");
    }

    private void updateBatteryInfo() {
        // Only a non-zero health adds a visible item. For example, health 1 sets the category
        // level to 1, and with overall.level at 0 it raises overall.level to 1. Health 0 never
        // lowers a level that another stage has set.
        if (batteryStatus.batteryHealth > 0) {
            category.level = batteryStatus.batteryHealth;

            DeviceStatShowOverall.DeviceStatShowItem item = new DeviceStatShowOverall.DeviceStatShowItem();
            item.category = "performance";
            item.type = "temperature";
            item.level = batteryStatus.batteryHealth;
            item.value = JSON.toJSONString(batteryStatus);
            item.issue = "当前设备温度过高";
            item.suggestion = "建议移除充电设备、手机壳，使用手持风扇、散热贴等进行降温";
            category.items.add(item);
        } else {
            category.level = 0;
        }
        state.overall.level = Math.max(state.overall.level, category.level);
    }

    static class BatteryInfoReceiver extends BroadcastReceiver {

        private final BatteryPreStat batteryPreStat;
        private final long startTime;
        /**
         * -10 passes the later below -1 test, so the first reading handled becomes the baseline.
         */
        private float startTemperature = -10;
        /**
         * elapsedRealtime of the last broadcast handled. A value of 0 means none has been handled
         * yet, so the first broadcast is never throttled.
         */
        private long lastReportTime;

        public BatteryInfoReceiver(BatteryPreStat batteryPreStat) {
            this.batteryPreStat = batteryPreStat;
            this.startTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {

                // Checked again on each broadcast, so turning the monitor off stops the handling
                // without unregistering the receiver.
                if (!TaoLiveOrangeConfig.isBatteryMonitorEnabled()) {
                    return;
                }

                final long curTime = SystemClock.elapsedRealtime();
                // Unless FeatureSwitch is enabled, a broadcast that falls within the configured
                // minimum interval of the last one handled is skipped entirely, including the
                // health update. With a 5-minute interval, 4 min 59 s after the last gives
                // toMinutes 4 and is skipped, while 5 min 0 s is handled.
                if (!FeatureSwitch.isEnabled() && (lastReportTime > 0) && (TimeUnit.MILLISECONDS.toMinutes(
                        curTime - lastReportTime) < TaoLiveOrangeConfig
                        .getBatteryMonitorMinInterval())) {
                    return;
                }
                lastReportTime = curTime;

                Map<String, String> params = new HashMap<>();


                // EXTRA_TEMPERATURE is in tenths of a degree, so 312 becomes 31.2, and a missing
                // extra gives -0.1. The format keeps at most one decimal and drops a trailing
                // zero, so 31.0 prints as 31.
                DecimalFormat decimalFormat = new DecimalFormat("#.#");
                //电池当前温度
                float temperatureInCelsius = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1) / 10f;
                //记录首次收到的温度作为初始温度
                if (startTemperature < -1) {
                    startTemperature = temperatureInCelsius;
                }


                String temperatureInCelsiusTxt = decimalFormat.format(temperatureInCelsius);
                params.put("temperature", temperatureInCelsiusTxt);
                DeviceStats.getInstance().setTemperature(temperatureInCelsiusTxt);

                //当前电池温度减去初始温度
                float temperatureDiffStart = temperatureInCelsius - startTemperature;
                params.put("temperatureDiffStart", decimalFormat.format(temperatureDiffStart));

                //自接收器创建起经过的分钟数
                long timeDiffStart = TimeUnit.MILLISECONDS.toMinutes(curTime - startTime);
                // Whole minutes since the receiver was created in init().
                params.put("timeDiffStart", timeDiffStart + "");

                // 电池健康状态
                int batteryHealth = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
                params.put("health", healthToString(batteryHealth));
                // Updates batteryStatus and may finish the stage. This runs before the status,
                // plug and level extras are read.
                updateHealth(batteryHealth, temperatureInCelsius, temperatureDiffStart);

                //电池当前状态
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                params.put("status", statusToString(status));

                //电池当前的充电方式
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                // Reports NotPlugged for 0 and for any value that is not exactly AC, USB or
                // wireless.
                params.put("plugged", pluggedToString(plugged));

                //电池当前电量
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // A percentage rounded to the nearest whole number: level 45 on scale 50 gives
                // 4500 / 50 = 90.
                params.put("level", (Math.round((float) (level * 100) / scale)) + "");

                AdapterForTLog.logi("Anchor_Performance", "batteryStat:" + JSON.toJSONString(params));
                UTTracker.sendCustomEvent("Page_Anchor_Performance", 2101, "batteryStat", "", LiveDataManager.getInstance().getLiveId(), params);
            }
        }

        /**
         * Maps the system health first. A mapped health of 0 is raised to 1 when the temperature
         * is above the absolute threshold or the rise since the first reading is above the
         * increase threshold. With thresholds of 45 and 8, a reading of 46.3, or a rise from 30 to
         * 38.5, gives 1. Temperature never changes a health of 2.
         */
        public void updateHealth(int batteryHealth, float temperatureInCelsius, float temperatureDiffStart) {
            batteryPreStat.batteryStatus.batteryHealth = mapHealth(batteryHealth);
            batteryPreStat.batteryStatus.temperatureInCelsius = temperatureInCelsius;
            batteryPreStat.batteryStatus.temperatureDiffStart = temperatureDiffStart;

            float temperatureLevel1 = TaoLiveOrangeConfig.getBatteryTemperatureLevel1();
            float temperatureIncreaseLevel1 = TaoLiveOrangeConfig.getBatteryTemperatureIncreaseLevel1();

            if (batteryPreStat.batteryStatus.batteryHealth == 0) {
                if (temperatureInCelsius > temperatureLevel1) {
                    batteryPreStat.batteryStatus.batteryHealth = 1;
                }
                if (batteryPreStat.batteryStatus.temperatureDiffStart > temperatureIncreaseLevel1) {
                    batteryPreStat.batteryStatus.batteryHealth = 1;
                }
            }
            TLiveLogger.logError("DevicePreStatCenter", "电池播前检测更新：batteryHealth: " + batteryPreStat.batteryStatus.batteryHealth +
                    ", temperature: " + batteryPreStat.batteryStatus.temperatureInCelsius +
                    ", temperatureDiffStart: " + batteryPreStat.batteryStatus.temperatureDiffStart +
                    ", temperatureLevel1 阈值: " + temperatureLevel1 +
                    ", temperatureIncreaseLevel1 阈值: " + temperatureIncreaseLevel1);

            // Finishes the stage the same way start() does when started is already true, except
            // that PreStatReporter.reportDiagnose is not called here.
            if (batteryPreStat.started) {
                // 合并结果
                batteryPreStat.updateBatteryInfo();
                batteryPreStat.stop();
                batteryPreStat.state.progress.running = false;
                batteryPreStat.startNext();
                batteryPreStat.state.endTime = SystemClock.uptimeMillis();

                EventCenter.getInstance().postEvent("gardelix_anchor_pre_stat_notify", batteryPreStat.state);
                TLiveLogger.logError("DevicePreStatCenter", "发送检测结束消息: " + getClass().getSimpleName() + ", PreStatState: " + JSON.toJSONString(batteryPreStat.state));
            }
        }

        /**
         * OVERHEAT maps to 1. Dead, over-voltage and unspecified failure map to 2. Good, cold,
         * unknown values and a missing extra map to 0.
         */
        private int mapHealth(int batteryHealth) {
            switch (batteryHealth) {
                case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                    return 1;
                case BatteryManager.BATTERY_HEALTH_DEAD:
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                    return 2;
                default:
                    return 0;
            }
        }

        private String healthToString(int batteryHealth) {
            switch (batteryHealth) {
                case BatteryManager.BATTERY_HEALTH_GOOD:
                    return "Good";
                case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                    return "OverHeat";
                case BatteryManager.BATTERY_HEALTH_DEAD:
                    return "Dead";
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                    return "OverVoltage";
                case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                    return "UnspecifiedFailure";
                case BatteryManager.BATTERY_HEALTH_COLD:
                    return "Cold";
                default:
                    return "Unknown";

            }
        }

        private String statusToString(int status) {
            switch (status) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    return "Charging";
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    return "Discharging";
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    return "NotCharging";
                case BatteryManager.BATTERY_STATUS_FULL:
                    return "Full";
                default:
                    return "Unknown";
            }
        }

        private String pluggedToString(int plugged) {
            if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
                return "AC";
            } else if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                return "USB";
            } else if (plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                return "Wireless";
            } else {
                return "NotPlugged";
            }
        }

    }

    /**
     * fastjson writes this object into the temperature item's value, so its public fields become
     * the reported keys.
     */
    static class BatteryStatus implements Serializable {
        public int batteryHealth;
        public float temperatureInCelsius;
        public float temperatureDiffStart;
    }
}
