/*
 * Turns power-drain reports from the diagnosis library into events 40, 41 and 42, chosen by each
 * metric's power type. onStart builds a PowerThermal with only the POWER_EXCESSIVE_DRAIN kind and
 * passes it to manager.a along with this object and the context's inner handler. onStop passes
 * this object to manager.a once a context is stored. The callback a walks the payload's metrics
 * and hands each one to reportMetric, which builds the map and dispatches it.
 */
package com.taobao.metrickit.honor.powerthermal;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.hihonor.mcs.system.diagnosis.core.powerthermal.PowerThermal;
import com.hihonor.mcs.system.diagnosis.core.powerthermal.PowerThermalMetric;
import com.hihonor.mcs.system.diagnosis.core.powerthermal.PowerThermalPayload;
import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.event.SdkLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PowerThermalEventSource extends SdkLog implements com.hihonor.mcs.system.diagnosis.core.powerthermal.a_2 {
    /**
     * Stored by onStart so that onStop can reach the application; it is null until then, which
     * makes onStop do nothing.
     */
    private MetricContext metricContext;

    public PowerThermalEventSource(Handler handler) {
        super(handler);
    }

    @Override
    @NonNull
    protected int[] getEventTypes() {
        return new int[] { 40,
                41,
                42
        };
    }

    @Override
    public void onStart(MetricContext metricContext) {
        this.metricContext = metricContext;
        PowerThermal powerThermal = new PowerThermal.a_2()
                .a(PowerThermal.Kind.POWER_EXCESSIVE_DRAIN)
                .a();
        com.hihonor.mcs.system.diagnosis.a.a_2 manager = com.hihonor.mcs.system.diagnosis.a.a_2.a(metricContext.getApplication());
        try {
            // Throwables are printed and not rethrown, so a failure here still lets onStart return
            // normally.
            manager.a(powerThermal, this, metricContext.getDefaultInnerHandler());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        if (metricContext != null) {
            com.hihonor.mcs.system.diagnosis.a.a_2 manager = com.hihonor.mcs.system.diagnosis.a.a_2.a(metricContext.getApplication());
            try {
                manager.a(this);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 耗电检测数据回调
     *
     * @param powerThermalPayload 耗电检测数据
     */
    @Override
    public void a(PowerThermalPayload powerThermalPayload) {
        List<PowerThermalMetric> metrics = powerThermalPayload.getPowerThermalMetrics();
        if (metrics == null || metrics.isEmpty()) {
            return;
        }

        for (PowerThermalMetric metric : metrics) {
            // This break ends the whole loop, not just one pass, so a null type skips that metric
            // and every metric after it; for example, [CPU, null, NETWORK] yields only event 41.
            if (metric.getPowerType() == null) {
                break;
            }

            switch (metric.getPowerType()) {
                case CPU:
                    // Every type uses break, which leaves only the switch, so the loop carries
                    // on. For example, the list [OTHER, CPU, NETWORK] yields events 40, 41 and
                    // 42.
                    reportMetric(41, metric);
                    break;
                case NETWORK:
                    reportMetric(42, metric);
                    break;
                // Any type other than CPU and NETWORK lands here and is reported as 40.
                default:
                    reportMetric(40, metric);
                    break;
            }
        }
    }

    /**
     * Called only after the power type was checked to be non-null, which the toString call below
     * depends on.
     */
    private void reportMetric(int eventType, PowerThermalMetric metric) {
        Map<String, Object> data = new HashMap<>();
        data.put("pid", metric.getPid());
        data.put("powerType", metric.getPowerType().toString());
        data.put("happenTime", metric.getHappenTime());
        data.put("diagInfo", metric.getDiagInfo());
        dispatchEvent(eventType, data);
    }

    @NonNull
    @Override
    public String getEventName() {
        return "switch_honor_power_thermal_event";
    }
}
