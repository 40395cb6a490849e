package com.hihonor.mcs.system.diagnosis.core.powerthermal;

/**
 * Receives power and thermal payloads as they are delivered.
 */
public interface PowerThermalListener {
    /**
     * The callback function of powerThermal payload.
     *
     * @param payload the specific PowerThermal payload object.
     */
    void onPayloadReceived(PowerThermalPayload payload);
}
