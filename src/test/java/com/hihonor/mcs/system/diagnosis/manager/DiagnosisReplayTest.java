/*
 * Covers three paths of the diagnosis kit. A Robolectric binding maps the diag service's component
 * to a local IDiagKitInterface stub, so a stability registration made before the connection can be
 * seen reaching the service once the main looper runs. A Stability value is written to a Parcel
 * and read back. A BinderCallbackWrapper with a queuing executor shows that payloads arriving
 * before any task runs are neither lost nor doubled.
 */
package com.hihonor.mcs.system.diagnosis.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.hihonor.mcs.system.diagnosis.core.BinderCallbackWrapper;
import com.hihonor.mcs.system.diagnosis.core.ICallbackPayload;
import com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface;
import com.hihonor.mcs.system.diagnosis.core.IPressureCallbackPayload;
import com.hihonor.mcs.system.diagnosis.core.PressureCallbackPayload;
import com.hihonor.mcs.system.diagnosis.core.pressure.PressurePayload;
import com.hihonor.mcs.system.diagnosis.core.resource.IPowerUsageCallback;
import com.hihonor.mcs.system.diagnosis.core.stability.Stability;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A stability listener registered before the diag service is bound is replayed to it once it connects. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisReplayTest {
    /**
     * Each stub method that matters here appends a tag, so the list records the order in which the
     * manager talks to the service.
     */
    private final List<String> calls = new ArrayList<>();

    private final IDiagKitInterface.Stub service = new IDiagKitInterface.Stub() {
        public void registerStabilityPayload(List<String> list, ICallbackPayload cb) { calls.add("stability" + list); }
        public void unregisterStabilityPayload(ICallbackPayload cb) { calls.add("unregister"); }
        public void registerPerformancePayload(List<String> list, ICallbackPayload cb) { }
        public void unregisterPerformancePayload(ICallbackPayload cb) { }
        public void registerPowerThermalPayload(List<String> list, ICallbackPayload cb) { }
        public void unregisterPowerThermalPayload(ICallbackPayload cb) { }
        public void registerPressurePayload(List<String> list, IPressureCallbackPayload cb) { }
        public void unregisterPressurePayload(IPressureCallbackPayload cb) { }
        // This is the version the stub reports; the test expects the same string in the later aar
        // push.
        public String getServiceVersion() { return "1.0.0.304"; }
        public void pushAarVersionToService(String version) { calls.add("aar " + version); }
        public void queryPowerUsage(long start, long end, IPowerUsageCallback cb) { }
    };

    @Test
    public void registrationWaitsForServiceThenIsReplayed() {
        ComponentName name = new ComponentName("com.hihonor.hiview", "com.hihonor.mcs.system.diagnosis.service.DiagKitService");
        // Binding to this intent connects to the stub above. Robolectric delivers the connection
        // on the main looper, not inside bindService.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(name), name, service);
        // Kinds are added as CRASH then ANR but reach the service as [ANR, CRASH], so the list
        // sent is not in insertion order.
        Stability crashAndAnr = new Stability.StabilityBuilder().addKind(Stability.Kind.CRASH).addKind(Stability.Kind.ANR).build();

        DiagnosisListenerManager manager = DiagnosisListenerManager.getInstance(RuntimeEnvironment.getApplication());
        // The registration is made before the main looper has run, so no connection exists yet
        // when it is called.
        manager.registerStabilityCallback(crashAndAnr, payload -> { }, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[stability[ANR, CRASH], aar 1.0.0.304]", calls.toString());
    }

    @Test
    public void stabilityKindsSurviveParcel() {
        Stability kinds = new Stability.StabilityBuilder().addKind(Stability.Kind.KILLED).addKind(Stability.Kind.TOMBSTONE).build();
        Parcel parcel = Parcel.obtain();
        kinds.writeToParcel(parcel, 0);
        // The read has to start from the beginning of the written data, so the position is rewound
        // first.
        parcel.setDataPosition(0);
        Stability read = Stability.CREATOR.createFromParcel(parcel);
        assertTrue(read.equals(kinds));
        assertEquals(kinds.hashCode(), read.hashCode());
    }

    @Test
    public void twoPressurePayloadsQueuedBeforeTheExecutorRunsAreEachDeliveredOnce() {
        List<PressurePayload> delivered = new ArrayList<>();
        List<Runnable> queued = new ArrayList<>();
        BinderCallbackWrapper wrapper = new BinderCallbackWrapper(delivered::add);
        // The executor only queues tasks, so both payloads are received before any delivery runs.
        wrapper.setExecutor(queued::add);
        PressureCallbackPayload first = new PressureCallbackPayload();
        first.setPressurePayload(new PressurePayload());
        PressureCallbackPayload second = new PressureCallbackPayload();
        second.setPressurePayload(new PressurePayload());

        wrapper.receivePayloadData(first, null);
        wrapper.receivePayloadData(second, null);
        for (Runnable task : queued) {
            task.run();
        }

        // Each payload object arrives exactly once and in the order it was received.
        assertEquals(Arrays.asList(first.getPressurePayload(), second.getPressurePayload()), delivered);
    }
}
