/*
 * Callback interface through which a StabilityPayload is handed to a receiver.
 */
package com.hihonor.mcs.system.diagnosis.core.stability;

public interface StabilityPayloadListener {
    public void onPayload(StabilityPayload payload);
}
