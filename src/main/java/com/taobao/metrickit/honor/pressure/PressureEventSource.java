/*
 * Turns resource-pressure reports for CPU, IO, memory and temperature from the diagnosis library
 * into events 50 to 53. onStart builds one Resource with all four kinds and passes it to manager.a
 * on the c_2 class along with this object and the context's inner handler. onStop passes this
 * object to manager.a when a context is stored. Each payload that reaches a is split into four
 * checks, one per resource, and each check dispatches at most one event holding the status as a
 * string.
 */
package com.taobao.metrickit.honor.pressure;

import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.hihonor.mcs.system.diagnosis.core.pressure.CpuWatchPoint;
import com.hihonor.mcs.system.diagnosis.core.pressure.IoWatchPoint;
import com.hihonor.mcs.system.diagnosis.core.pressure.MemoryWatchPoint;
import com.hihonor.mcs.system.diagnosis.core.pressure.PressurePayload;
import com.hihonor.mcs.system.diagnosis.core.pressure.Resource;
import com.hihonor.mcs.system.diagnosis.core.pressure.TemperatureWatchPoint;
import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.event.SdkLog;

import java.util.HashMap;
import java.util.Map;

public class PressureEventSource extends SdkLog implements com.hihonor.mcs.system.diagnosis.core.pressure.a_2 {

    /**
     * Null until onStart runs; onStop returns at once while it is null.
     */
    private MetricContext metricContext ;

    public PressureEventSource(@NonNull Handler handler) {
        super(handler);
    }



    @Override
    @NonNull
    protected int[] getEventTypes() {
        return new int[]{50, 51,
                52,53};
    }

    @Override
    public void onStart(MetricContext metricContext) {
        this.metricContext = metricContext;
        Resource resource = new Resource.a_2()
                .a(Resource.Kind.RESOURCE_CPU)
                .a(Resource.Kind.RESOURCE_MEMORY)
                .a(Resource.Kind.RESOURCE_IO)
                .a(Resource.Kind.RESOURCE_TEMPERATURE)
                .a();

        com.hihonor.mcs.system.diagnosis.a.c_2 manager = com.hihonor.mcs.system.diagnosis.a.c_2.a(metricContext.getApplication());
        try {
            // A failure in this call is printed, not rethrown.
            manager.a(resource,this,metricContext.getDefaultInnerHandler());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        if(metricContext == null){ return;}

        com.hihonor.mcs.system.diagnosis.a.c_2 manager = com.hihonor.mcs.system.diagnosis.a.c_2.a(metricContext.getApplication());
        try {
            manager.a(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void a(PressurePayload pressurePayload) {
        //上报cpu 相关数据
        reportCpu(pressurePayload);
        // The four reports run in this fixed order and are independent: a missing or idle watch
        // point skips only its own event, so one payload can give anywhere from zero to four
        // events.
        reportIo(pressurePayload);
        reportMemory(pressurePayload);
        reportTemperature(pressurePayload);
    }

    private void reportCpu(PressurePayload pressurePayload) {
        CpuWatchPoint point = pressurePayload.getCpuWatchPoint();
        if(point == null ||  point.getCpuStatus() == null){ return;}

        // A CPU_STATUS_NONE status counts as nothing to report, so only other statuses reach event
        // 50; the IO and memory checks below follow the same pattern with their own NONE values
        // and events 51 and 52.
        if(point.getCpuStatus() == CpuWatchPoint.CpuStatus.CPU_STATUS_NONE){
            return;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("status", point.getCpuStatus().toString());
        dispatchEvent(50, data);
    }

    private void reportIo(PressurePayload pressurePayload) {
        IoWatchPoint point = pressurePayload.getIoWatchPoint();
        if(point == null ||  point.getIoStatus() == null){ return;}

        if(point.getIoStatus() == IoWatchPoint.IoStatus.IO_STATUS_NONE){
            return;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("status", point.getIoStatus().toString());
        dispatchEvent(51, data);
    }

    private void reportMemory(PressurePayload pressurePayload) {
        MemoryWatchPoint point = pressurePayload.getMemoryWatchPoint();
        if(point == null ||  point.getMemoryStatus() == null){ return;}

        if(point.getMemoryStatus() == MemoryWatchPoint.MemoryStatus.MEMORY_STATUS_NONE){
            return;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("status", point.getMemoryStatus().toString());
        dispatchEvent(52, data);
    }

    private void reportTemperature(PressurePayload pressurePayload) {
        TemperatureWatchPoint point = pressurePayload.getTemperatureWatchPoint();
        // Unlike the three checks above, no status value is filtered out: any non-null temperature
        // status is sent as event 53, together with its enum ordinal and SystemClock.uptimeMillis
        // taken at dispatch time, which is milliseconds since boot not counting deep sleep.
        if(point == null ||  point.getTemperatureStatus() == null){ return;}


        Map<String, Object> data = new HashMap<>();
        data.put("status", point.getTemperatureStatus().toString());
        data.put("status_ordinal",point.getTemperatureStatus().ordinal());
        data.put("time", SystemClock.uptimeMillis());
        dispatchEvent(53, data);
    }


    @NonNull
    @Override
    public String getEventName() {
        return "switch_honor_pressure_event";
    }
}
