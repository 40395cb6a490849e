package com.hihonor.mcs.system.diagnosis.core.powerthermal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the diagnosis service reports about power and heat: its power-thermal metrics. It arrives
 * serialized through shared memory.
 */
public class PowerThermalPayload implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<PowerThermalMetric> powerThermalMetrics = new ArrayList<>();

    public PowerThermalPayload() {
    }

    public List<PowerThermalMetric> getPowerThermalMetrics() {
        return powerThermalMetrics;
    }
}
