/*
 * Starts Honor-device metric collection as a split-feature initializer. init reads the shared
 * MetricContext and the previous launch timestamp from the bundle, fills the SdkLog header fields,
 * registers four event sources on the MetricEventBus singleton, then registers processors in
 * MetricProcessorRegistry, each gated by its MetricSwitches key. All event sources are built on
 * the context's default inner handler. The killed-process processor is added only when a directory
 * for the previous session exists on disk.
 */
package com.taobao.metrickit.honor;

import android.annotation.TargetApi;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.alibaba.split.api.IFeatureInitial;
import com.hihonor.mcs.system.diagnosis.manager.b_2;
import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.context.MetricSwitches;
import com.taobao.metrickit.event.MetricEventBus;
import com.taobao.metrickit.honor.collector.powerthermal.TemperatureChangeCollector;
import com.taobao.metrickit.honor.killed.KilledEventSource;
import com.taobao.metrickit.honor.powerthermal.PowerThermalEventSource;
import com.taobao.metrickit.honor.pressure.PressureEventSource;
import com.taobao.metrickit.honor.stability.StabilityEventSource;
import com.taobao.metrickit.honor.processor.killed.ProcessKilledProcessor;
import com.taobao.metrickit.honor.processor.powerthermal.PowerThermalProcessor;
import com.taobao.metrickit.honor.processor.pressure.PressureStatusProcessor;
import com.taobao.metrickit.honor.processor.pressure.TemperatureRiseProcessor;
import com.taobao.metrickit.honor.processor.tombstone.TombstoneProcessor;
import com.taobao.metrickit.registry.MetricProcessorRegistry;
import com.taobao.metrickit.store.MetricFiles;
import com.taobao.metrickit.store.MetricStore;
import com.taobao.metrickit.store.MetricTag;
import com.taobao.metrickit.store.SdkLog;
import com.taobao.metrickit.time.SystemTimeProvider;

import java.io.File;
import java.util.Date;

@TargetApi(18)
@Keep
public class FlexaLauncher implements IFeatureInitial {

    @Override
    public void init(final Application application, final Bundle bundle) {
        // The bundle must carry a Serializable MetricContext under "context"; if it is missing the
        // cast yields null and the first getDefaultInnerHandler call in initEventSource throws a
        // NullPointerException.
        MetricContext metricContext = ((MetricContext) bundle.getSerializable("context"));
        // getLong returns 0 when the key is absent, so the previous-session directory is then
        // computed for timestamp 0.
        long lastLaunchSession = bundle.getLong("lastLaunchSession");
        bundle.getInt("lastPid");

        // Calls run in a fixed order: header fields, then event sources, then current-session
        // processors, then the previous-session processor.
        initHeader(application);
        initEventSource(metricContext);
        initMetric(application, metricContext);
        initLastProcessMetric(application, metricContext, lastLaunchSession);
    }

    /**
     * The SdkLog fields are static, so these values are process-wide and are overwritten on every
     * init call.
     */
    private void initHeader(Application application) {
        SdkLog.vendorInfo = b_2.a(application);
        SdkLog.vendorSdkVersion = "1.0.0.304";
    }

    /**
     * 初始化事件源
     *
     * @param metricContext 元数据上下文
     */
    private void initEventSource(MetricContext metricContext) {
        // Each source is constructed with the same handler from the context and registered along
        // with that context.
        MetricEventBus.getInstance().registerEventSource(new PowerThermalEventSource(metricContext.getDefaultInnerHandler()), metricContext);
        MetricEventBus.getInstance().registerEventSource(new PressureEventSource(metricContext.getDefaultInnerHandler()), metricContext);
        MetricEventBus.getInstance().registerEventSource(new StabilityEventSource(metricContext.getDefaultInnerHandler()), metricContext);
        MetricEventBus.getInstance().registerEventSource(new KilledEventSource(metricContext.getDefaultInnerHandler()), metricContext);
    }

    private void initMetric(Application application, MetricContext metricContext) {
        // The switch key string is reused as the registry key, so each processor is registered
        // under the name of the switch that enabled it.
        if (MetricSwitches.isEnabled("switch_honor_power_thermal_metric")) {
            PowerThermalProcessor powerThermalProcessor = new PowerThermalProcessor(metricContext, new MetricStore(application, "honorPowerThermal"),
                    new MetricFiles(application, "honorPowerThermal", MetricTag.LAUNCH_SESSION), new SystemTimeProvider());
            MetricProcessorRegistry.getInstance().register("switch_honor_power_thermal_metric", powerThermalProcessor);
        }

        if (MetricSwitches.isEnabled("switch_honor_pressure_counter_metric")) {
            PressureStatusProcessor pressureProcessor = new PressureStatusProcessor(metricContext, new MetricStore(application, "honorPressure"),
                    new SystemTimeProvider());
            MetricProcessorRegistry.getInstance().register("switch_honor_pressure_counter_metric", pressureProcessor);
        }

        if (MetricSwitches.isEnabled("switch_honor_tombstone_metric")) {
            TombstoneProcessor tombstoneProcessor = new TombstoneProcessor(metricContext, new MetricStore(application, "tombstone"),
                    new SystemTimeProvider());
            MetricProcessorRegistry.getInstance().register("switch_honor_tombstone_metric", tombstoneProcessor);
        }

        if (MetricSwitches.isEnabled("switch_honor_temperature_rise_metric")) {
            // This processor writes MetricFiles under the "honorPressure" name, the same name the
            // pressure processor's MetricStore uses, but its files are keyed by
            // MetricTag.LAUNCH_SESSION.
            TemperatureRiseProcessor temperatureRiseProcessor = new TemperatureRiseProcessor(metricContext,
                    new MetricFiles(application, "honorPressure", MetricTag.LAUNCH_SESSION),
                    new TemperatureChangeCollector(application));
            MetricProcessorRegistry.getInstance().register("switch_honor_temperature_rise_metric", temperatureRiseProcessor);
        }
    }

    /**
     * lastLaunchTimestamp both selects the dated directory and becomes the MetricFiles tag, so
     * this processor's files are addressed by the previous session rather than by
     * MetricTag.LAUNCH_SESSION as in initMetric.
     */
    private static void initLastProcessMetric(Application application, MetricContext metricContext, long lastLaunchTimestamp) {
        // The directory path is built from the date of the previous session's launch plus its
        // launch timestamp, so it resolves to that session's directory.
        final File lastMetricDir = new File(MetricFiles.getBaseDir(application) + MetricFiles.buildSessionPath(MetricTag.SIMPLE_DATE_FORMAT.format(new Date(lastLaunchTimestamp)), lastLaunchTimestamp));

        // Both conditions must hold; the existence check happens once here, so if the previous
        // session left no directory no killed-process processor is registered for this run.
        if (MetricSwitches.isEnabled("switch_honor_killed_metric") && lastMetricDir.exists()) {
            ProcessKilledProcessor processKilledProcessor = new ProcessKilledProcessor(metricContext, new MetricFiles(
                    application, "honorApplicationExitMetrics", lastLaunchTimestamp), new SystemTimeProvider());
            MetricProcessorRegistry.getInstance().register("switch_honor_killed_metric", processKilledProcessor);
        }
    }
}
