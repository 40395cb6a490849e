/*
 * Single-method listener that is handed a PressurePayload holding the four watch points.
 */
package com.hihonor.mcs.system.diagnosis.core.pressure;

public interface PressureCallback {
    void onPressurePayload(PressurePayload pressurePayload);
}
