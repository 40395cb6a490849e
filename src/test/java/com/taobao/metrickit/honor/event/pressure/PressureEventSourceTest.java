/*
 * Overrides dispatchEvent in a PressureEventSource (built with null) so that each event is
 * recorded as "type:status". The payload holds a high CPU point, a memory point with status NONE,
 * and a temperature point with the enum's second constant. The expected result is two events: 50
 * for CPU and 53 for temperature. The NONE memory point dispatches nothing.
 */
package com.taobao.metrickit.honor.event.pressure;

import static org.junit.Assert.assertEquals;

import com.hihonor.mcs.system.diagnosis.core.pressure.CpuWatchPoint;
import com.hihonor.mcs.system.diagnosis.core.pressure.MemoryWatchPoint;
import com.hihonor.mcs.system.diagnosis.core.pressure.PressurePayload;
import com.hihonor.mcs.system.diagnosis.core.pressure.TemperatureWatchPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A pressure report becomes one event per watch point that reports a real status. */
@RunWith(RobolectricTestRunner.class)
public class PressureEventSourceTest {
    @Test
    public void quietAndMissingWatchPointsDispatchNothing() {
        List<String> events = new ArrayList<>();
        PressureEventSource source = new PressureEventSource(null) {
            @Override
            protected void dispatchEvent(int eventType, Map<String, Object> data) {
                events.add(eventType + ":" + data.get("status"));
            }
        };
        PressurePayload payload = new PressurePayload();
        payload.setCpuWatchPoint(new CpuWatchPoint(CpuWatchPoint.CpuStatus.CPU_STATUS_HIGH));
        // The NONE status must produce no event.
        payload.setMemoryMonitor(new MemoryWatchPoint(MemoryWatchPoint.MemoryStatus.MEMORY_STATUS_NONE));
        // The constant is picked by position; the expectation at the end is built from the same
        // constant, so it holds whatever that constant's name is.
        payload.setTemperatureMonitor(new TemperatureWatchPoint(TemperatureWatchPoint.TemperatureStatus.values()[1]));

        source.onPressurePayload(payload);

        assertEquals("[50:CPU_STATUS_HIGH, 53:" + TemperatureWatchPoint.TemperatureStatus.values()[1] + "]", events.toString());
    }
}
