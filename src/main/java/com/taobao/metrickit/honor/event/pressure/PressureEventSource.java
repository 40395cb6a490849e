/*
 * Subscribes to the Honor pressure diagnosis for CPU, memory, IO and temperature when started, and
 * turns each payload it receives into events sent through the EventSource base. onStart stores the
 * context, and onStop needs it to unsubscribe, so onStop does nothing if onStart never ran. Each
 * payload goes to four per-kind handlers, and each handler sends its own event type (50 CPU, 51
 * IO, 52 memory, 53 temperature) with the status name under "status". Subscribe and unsubscribe
 * errors are only printed, so a failed subscription leaves the source running but silent.
 */
package com.taobao.metrickit.honor.event.pressure;

import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.hihonor.mcs.system.diagnosis.core.pressure.CpuWatchPoint;
import com.hihonor.mcs.system.diagnosis.core.pressure.IoWatchPoint;
import com.hihonor.mcs.system.diagnosis.core.pressure.MemoryWatchPoint;
import com.hihonor.mcs.system.diagnosis.core.pressure.PressureCallback;
import com.hihonor.mcs.system.diagnosis.core.pressure.PressurePayload;
import com.hihonor.mcs.system.diagnosis.core.pressure.Resource;
import com.hihonor.mcs.system.diagnosis.core.pressure.TemperatureWatchPoint;
import com.hihonor.mcs.system.diagnosis.manager.PressureDiagnosis;
import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.event.EventSource;

import java.util.HashMap;
import java.util.Map;

/**
 * 接收荣耀系统压力事件
 */
public class PressureEventSource extends EventSource implements PressureCallback {
    /**
     * Set in onStart and read by onStop to reach the same PressureDiagnosis instance; it stays
     * null until onStart runs.
     */
    private MetricContext mContext;

    public PressureEventSource(@NonNull Handler handler) {
        super(handler);
    }

    @NonNull
    @Override
    protected int[] dispatchTypes() {
        // Each value matches one dispatchEvent call below: 50 CPU, 51 IO, 52 memory, 53
        // temperature.
        return new int[]{
                50,
                51,
                52,
                53
        };
    }

    @Override
    public void onStart(MetricContext context) {
        mContext = context;
        // 设定监听的性能状态
        Resource resourceReq = new Resource.Builder()
                .addKind(Resource.Kind.RESOURCE_CPU)
                .addKind(Resource.Kind.RESOURCE_MEMORY)
                .addKind(Resource.Kind.RESOURCE_IO)
                .addKind(Resource.Kind.RESOURCE_TEMPERATURE)
                .build();
        // 初始化
        PressureDiagnosis pressureDiag = PressureDiagnosis.getInstance(context.getApplication());
        // Catching Throwable also covers Errors such as linkage failures, so nothing escapes
        // onStart; the failure is only printed.
        try {
            // 开始监听
            pressureDiag.subscribePressure(resourceReq, this, context.getDefaultInnerHandler());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        // If onStop runs before onStart, there is no application to look up the diagnosis
        // instance, so it returns.
        if (mContext == null) {
            return;
        }
        PressureDiagnosis pressureDiag = PressureDiagnosis.getInstance(mContext.getApplication());
        try {
            pressureDiag.unSubscribePressure(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPressurePayload(PressurePayload payload) {
        // Each handler checks only its own watch point, so one payload yields zero to four events,
        // sent in the order CPU, IO, memory, temperature.
        onCpuPressureReported(payload);
        onIoPressureReported(payload);
        onMemoryPressureReported(payload);
        onTemperaturePressureReported(payload);
    }

    private void onCpuPressureReported(PressurePayload payload) {
        CpuWatchPoint cpuWatchPoint = payload.getCpuWatchPoint();
        // A null watch point or null status sends nothing for this kind.
        if (cpuWatchPoint == null || cpuWatchPoint.getCpuStatus() == null) {
            return;
        }
        // The NONE status is filtered out, so only the remaining CPU states are counted
        // downstream.
        if (cpuWatchPoint.getCpuStatus() == CpuWatchPoint.CpuStatus.CPU_STATUS_NONE) {
            return;
        }
        // The enum's toString goes under "status", which PressureCounterProcessor uses as its
        // storage key.
        Map data = new HashMap();
        data.put("status", cpuWatchPoint.getCpuStatus().toString());
        dispatchEvent(50, data);
    }

    private void onIoPressureReported(PressurePayload payload) {
        IoWatchPoint ioWatchPoint = payload.getIoWatchPoint();
        if (ioWatchPoint == null || ioWatchPoint.getIoStatus() == null) {
            return;
        }
        // Same NONE filtering as CPU, applied to IO.
        if (ioWatchPoint.getIoStatus() == IoWatchPoint.IoStatus.IO_STATUS_NONE) {
            return;
        }
        Map data = new HashMap();
        data.put("status", ioWatchPoint.getIoStatus().toString());
        dispatchEvent(51, data);
    }

    private void onMemoryPressureReported(PressurePayload payload) {
        MemoryWatchPoint memoryWatchPoint = payload.getMemoryWatchPoint();
        if (memoryWatchPoint == null || memoryWatchPoint.getMemoryStatus() == null) {
            return;
        }
        // Same NONE filtering as CPU, applied to memory.
        if (memoryWatchPoint.getMemoryStatus() == MemoryWatchPoint.MemoryStatus.MEMORY_STATUS_NONE) {
            return;
        }
        Map data = new HashMap();
        data.put("status", memoryWatchPoint.getMemoryStatus().toString());
        dispatchEvent(52, data);
    }

    private void onTemperaturePressureReported(PressurePayload payload) {
        TemperatureWatchPoint temperatureWatchPoint = payload.getTemperatureWatchPoint();
        if (temperatureWatchPoint == null || temperatureWatchPoint.getTemperatureStatus() == null) {
            return;
        }
        // Temperature has no NONE filter, so every non-null temperature status is sent; it also
        // carries the enum ordinal and the uptime in milliseconds.
        Map data = new HashMap();
        data.put("status", temperatureWatchPoint.getTemperatureStatus().toString());
        data.put("status_ordinal", temperatureWatchPoint.getTemperatureStatus().ordinal());
        data.put("time", SystemClock.uptimeMillis());

        dispatchEvent(53, data);
    }

    @NonNull
    @Override
    public String geTag() {
        return "switch_honor_pressure_event";
    }
}
