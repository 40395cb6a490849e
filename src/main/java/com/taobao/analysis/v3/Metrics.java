/*
 * Reports tracing spans to AppMonitor under the "networkAnalysis" module, doing all work in tasks
 * given to ThreadPoolExecutorFactory.submitFullTraceTask. start() buffers a span in spanBuffer
 * under its trace id. commit() sends that span to the full_trace_v3 point and then checks its
 * buffered trace: once every span is finished and one has failed, every span of the trace goes to
 * the full_trace_monitor_v3 point. A sweep then reports spans left unfinished too long to a
 * timeout point. commitUT sorts a span's tags into dimensions, numeric measures or a JSON "tags"
 * string, using the key lists built in the constructor.
 */
package com.taobao.analysis.v3;

import android.support.annotation.NonNull;

import anet.channel.util.ALog;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.analysis.util.ThreadPoolExecutorFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Metrics commit to UT
 */
public class Metrics {
    /**
     * Module name used in every AppMonitor register and commit call here; the three point names
     * below pick the table a record goes to.
     */
    private static String UT_MODULE                      = "networkAnalysis";
    private static String UT_FULL_TRACE_POINT            = "full_trace_v3";
    private static String UT_FULL_TRACE_MONITOR_POINT    = "full_trace_monitor_v3";
    private static String UT_FULL_TRACE_TIMEOUT_MODULE_POINT    = "full_trace_v3_timeout_module";
    /**
     * Static, but assigned by the constructor; start() and commit() return at once while it is
     * false, so no AppMonitor class is used when the library is absent.
     */
    private static boolean appMonitorValid;

    /**
     * Each flag flips once through compareAndSet, so its point is registered only before the first
     * commit to it, even when two tasks reach it together.
     */
    private AtomicBoolean isRegisteredFullTrace = new AtomicBoolean(false);
    private AtomicBoolean isRegisteredFullTraceMonitor = new AtomicBoolean(false);
    private AtomicBoolean isRegisteredFullTraceTimeout = new AtomicBoolean(false);
    /**
     * Keyed by trace id. start() appends each span to its trace's list. An entry is removed once
     * all its spans have finished, and a trace with a failed span is sent to the monitor point first.
     */
    private Map<String, List<FalcoSpanImpl>> spanBuffer = new HashMap<>(); // traceId -> 对应的span list
    /**
     * Filled once in the constructor and used twice: as the schema passed to registerUT, and in
     * commitUT to decide where each tag goes; a tag whose key is in neither list ends up in the
     * "tags" JSON.
     */
    private List<String> dimensionKeys = new ArrayList<>();
    private List<String> measureKeys = new ArrayList<>();

    private Metrics() {
        try {
            // Probes the classpath for AppMonitor; the resulting ClassNotFoundException is caught
            // as an Exception and turns reporting off.
            Class.forName("com.alibaba.mtl.appmonitor.AppMonitor");
            appMonitorValid = true;
        } catch (Exception e) {
            appMonitorValid = false;
            ALog.e("falco.Metrics", "AppMonitor not support.", null);
        }

        // The key lists are filled even when AppMonitor is missing; they are simply never used
        // then.
        fillDimension();
        fillMeasure();
    }

    /**
     * The order here is the order in which dimensions are registered. "tags" and "baggage" are
     * JSON columns that commitUT builds, and "scene" comes from span.getScene().
     */
    private void fillDimension() {
        // span
        dimensionKeys.add("traceID");
        dimensionKeys.add("spanID");
        dimensionKeys.add("operationName");
        dimensionKeys.add("startTime");
        dimensionKeys.add("finishTime");
        dimensionKeys.add("tags");
        dimensionKeys.add("baggage");

        // common dimension module
        dimensionKeys.add(FalcoSpanImpl.MODULE.getKey());
        dimensionKeys.add(FalcoSpanImpl.LAYER.getKey());
        dimensionKeys.add(FalcoSpanImpl.STATUS.getKey());
        dimensionKeys.add("scene");

        // ability span
        dimensionKeys.add(AbilitySpanImpl.PRE_PROCESS_START.getKey());
        dimensionKeys.add(AbilitySpanImpl.INVOKE_START.getKey());
        dimensionKeys.add(AbilitySpanImpl.POST_PROCESS_START.getKey());
        dimensionKeys.add(AbilitySpanImpl.POST_PROCESS_END.getKey());

        // networkAbility Span
        dimensionKeys.add(NetworkAbilitySpanImpl.REQUEST_START.getKey());
        dimensionKeys.add(NetworkAbilitySpanImpl.REQUEST_PROCESS_START.getKey());
        dimensionKeys.add(NetworkAbilitySpanImpl.REQUEST_SEND_START.getKey());
        dimensionKeys.add(NetworkAbilitySpanImpl.RESPONSE_RECEIVE_START.getKey());
        dimensionKeys.add(NetworkAbilitySpanImpl.RESPONSE_RECEIVE_END.getKey());
        dimensionKeys.add(NetworkAbilitySpanImpl.RESPONSE_PROCESS_START.getKey());
        dimensionKeys.add(NetworkAbilitySpanImpl.CALL_BACK_DISPATCH.getKey());
        dimensionKeys.add(NetworkAbilitySpanImpl.CALL_BACK_START.getKey());
        dimensionKeys.add(NetworkAbilitySpanImpl.CALL_BACK_END.getKey());

        // business span
        dimensionKeys.add(BusinessSpanImpl.PRE_PROCESS_START.getKey());
        dimensionKeys.add(BusinessSpanImpl.NETWORK_REQUEST_START.getKey());
        dimensionKeys.add(BusinessSpanImpl.DATA_PARSE_START.getKey());
        dimensionKeys.add(BusinessSpanImpl.VIEW_RENDER_START.getKey());
        dimensionKeys.add(BusinessSpanImpl.VIEW_RENDER_END.getKey());

        // error
        dimensionKeys.add(FalcoSpan.ERROR_CODE.getKey());

        // network module
        dimensionKeys.add(FalcoNetworkAbilitySpan.URL.getKey());
        dimensionKeys.add(FalcoNetworkAbilitySpan.HOST.getKey());
        dimensionKeys.add(FalcoNetworkAbilitySpan.IP.getKey());
        dimensionKeys.add(FalcoNetworkAbilitySpan.RETRY_TIMES.getKey());
        dimensionKeys.add(FalcoNetworkAbilitySpan.NET_TYPE.getKey());
        dimensionKeys.add(FalcoNetworkAbilitySpan.PROTOCOL_TYPE.getKey());
        dimensionKeys.add(FalcoNetworkAbilitySpan.RET.getKey());
        dimensionKeys.add(FalcoNetworkAbilitySpan.BIZ_ID.getKey());
        dimensionKeys.add(FalcoNetworkAbilitySpan.API_NAME.getKey());
        dimensionKeys.add(FalcoNetworkAbilitySpan.IS_REQ_SYNC.getKey());

        // network dimension module
        dimensionKeys.add(FalcoNetworkAbilitySpan.IS_REQ_MAIN.getKey());
        dimensionKeys.add(FalcoNetworkAbilitySpan.IS_CB_MAIN.getKey());
        dimensionKeys.add(FalcoNetworkAbilitySpan.SERVER_TRACE_ID.getKey());
        dimensionKeys.add(FalcoNetworkAbilitySpan.PIC_DATA_FROM.getKey());
        dimensionKeys.add(FalcoNetworkAbilitySpan.PAGE_INDEX.getKey());
        dimensionKeys.add(FalcoNetworkAbilitySpan.TOPIC.getKey());

        // common dimension
        dimensionKeys.add(FalcoNetworkAbilitySpan.LAUNCH_TYPE.getKey());

    }

    /**
     * Values under these keys are sent as doubles. SERVER_RT is the only NetworkAbilitySpanImpl
     * key here; the other stage timestamps are dimensions and are sent as text.
     */
    private void fillMeasure() {
        // network module
        measureKeys.add(NetworkAbilitySpanImpl.SERVER_RT.getKey());
        measureKeys.add(FalcoNetworkAbilitySpan.REQ_INFLATE_SIZE.getKey());
        measureKeys.add(FalcoNetworkAbilitySpan.REQ_DEFLATE_SIZE.getKey());
        measureKeys.add(FalcoNetworkAbilitySpan.RSP_INFLATE_SIZE.getKey());
        measureKeys.add(FalcoNetworkAbilitySpan.RSP_DEFLATE_SIZE.getKey());
        measureKeys.add(FalcoNetworkAbilitySpan.DESERIALIZE_TIME.getKey());
        measureKeys.add(FalcoNetworkAbilitySpan.MTOP_SIGN_TIME.getKey());
        measureKeys.add(FalcoNetworkAbilitySpan.FIRST_DATA_TIME.getKey());
        measureKeys.add(FalcoNetworkAbilitySpan.SEND_DATA_TIME.getKey());
        measureKeys.add(FalcoNetworkAbilitySpan.DISK_CACHE_LOOKUP_TIME.getKey());
    }

    /**
     * Initialization-on-demand holder: Metrics is built on the first getInstance() call, and the
     * JVM runs class initialization once, even under concurrent first calls.
     */
    private static class Holder {
        private static final Metrics INSTANCE = new Metrics();
    }

    public static Metrics getInstance() {
        return Holder.INSTANCE;
    }


    /**
     * A span takes part in the failed-trace check only if start() ran for it. A commit whose trace
     * has no buffered list skips the monitor step.
     */
    public void start(@NonNull final FalcoSpanImpl span) {
        if (!appMonitorValid) {
            return;
        }
        ThreadPoolExecutorFactory.submitFullTraceTask(new Runnable() {
            @Override
            public void run() {
                // Get-or-create on the trace id, so spans of one trace share a list; starting the
                // same span twice adds it twice.
                String traceId = span.context().toTraceId();
                List<FalcoSpanImpl> list = spanBuffer.get(traceId);
                if (list == null) {
                    list = new ArrayList<>();
                    spanBuffer.put(traceId, list);
                }
                list.add(span);

            }
        });
    }

    public void commit(@NonNull final FalcoSpanImpl span) {
        if (!appMonitorValid) {
            return;
        }
        ThreadPoolExecutorFactory.submitFullTraceTask(new Runnable() {
            @Override
            public void run() {
                // Cancelled spans, including those cancelled by cleanExpiredRecord, are not
                // reported, and this task skips the sweep as well.
                if (span.status == "cancel") {
                    return;
                }
                try {
                    // Order matters: each span that is not cancelled reaches full_trace_v3 first,
                    // then its trace is checked as a whole, then the sweep scans all buffered
                    // traces.
                    commitSpanToSamplingTable(span);
                    commitSpanToFullSamplingTable(span);
                    cleanExpiredRecord();
                }catch (Exception e) {}
            }
        });

    }

    private void commitSpanToSamplingTable(FalcoSpanImpl span) {
        if (isRegisteredFullTrace.compareAndSet(false, true)) {
            registerUT(UT_FULL_TRACE_POINT);
        }
        try {
            commitUT(UT_FULL_TRACE_POINT, span);
        } catch (Exception e) {
            ALog.e("falco.Metrics", "[commitSpanToSamplingTable] error.", null, e);
        }
    }

    /**
     * Example: trace T buffers A and B. A ends "failed" and is committed while B is "unfinished",
     * so T stays buffered. When B's commit finds no unfinished span and A failed, both A and B are
     * sent and T is removed.
     */
    private void commitSpanToFullSamplingTable(FalcoSpanImpl span) {
        List<FalcoSpanImpl> list = spanBuffer.get(span.context().toTraceId());
        if (list == null || list.isEmpty()) {
            return;
        }

        boolean findNode = false;

        // 所有span都finished且有一个span 异常
        for (FalcoSpanImpl sp : list) {
            // Returning here keeps the list buffered; the check runs again on each later commit of
            // a span from the same trace.
            if (sp.status == "unfinished") return;
            if (sp.status == "failed") findNode = true;
        }

        // A finished trace with no failed span is dropped without a monitor report.
        if (!findNode) {
            spanBuffer.remove(span.context().toTraceId());
            return;
        }

        if (isRegisteredFullTraceMonitor.compareAndSet(false, true)) {
            registerUT(UT_FULL_TRACE_MONITOR_POINT);
        }


        // Each span is committed on its own, so one that throws is logged and the rest are still
        // sent.
        for (FalcoSpanImpl sp: list) {
            try {
                commitUT(UT_FULL_TRACE_MONITOR_POINT, sp);
            } catch (Exception e) {
                ALog.e("falco.Metrics", "[commitSpanToFullSamplingTable] error", null, e);
            }
        }


        spanBuffer.remove(span.context().toTraceId());
    }

    /**
     * Both full_trace_v3 and full_trace_monitor_v3 are registered with this same schema, built
     * from the two key lists.
     */
    private void registerUT(String pointName) {
        DimensionSet dimensionSet = DimensionSet.create();
        MeasureSet measureSet = MeasureSet.create();

        for (String key: dimensionKeys) {
            dimensionSet.addDimension(key);
        }

        for (String key: measureKeys) {
            measureSet.addMeasure(key);
        }

        AppMonitor.register(UT_MODULE,
                pointName,
                measureSet,
                dimensionSet);
    }

    /**
     * Sends one record for one span: fixed span fields, then tags sorted by key list, then baggage
     * as JSON. Throws on JSON failures; both callers catch and log.
     */
    private void commitUT(String pointName, FalcoSpanImpl span) throws Exception {
        DimensionValueSet dimensionValue = DimensionValueSet.create();
        MeasureValueSet measureValue = MeasureValueSet.create();

        // 公共字段
        dimensionValue.setValue("traceID", span.context().toTraceId());
        dimensionValue.setValue("spanID", span.context().toSpanId());
        dimensionValue.setValue("operationName", span.operationName());
        dimensionValue.setValue("startTime", String.valueOf(span.startTime()));
        dimensionValue.setValue("finishTime", String.valueOf(span.finishTime()));
        dimensionValue.setValue("scene", span.getScene());

        // Built only when level-1 logging is on, and it holds only measures, for the debug line
        // below.
        Map<String, Object> commitMap = null;


        JSONObject otherTags = new JSONObject();
        if (ALog.isPrintLog(1)) {
            commitMap = new HashMap<>();

        }
        // 填充tags中的字段
        for (Map.Entry<String, Object> entry: span.tags().entrySet()) {
            String key = entry.getKey();
            String value = String.valueOf(entry.getValue());

            // Dimension values are String.valueOf of the tag, so a null tag value is sent as the
            // text "null".
            if (dimensionKeys.contains(key)) {
                dimensionValue.setValue(key, value);
            } else if (measureKeys.contains(key)) {
                // Example: a SERVER_RT tag of 120 becomes "120" and then the measure 120.0; text
                // that does not parse, such as "abc", is sent as 0.0.
                double doubleValue = 0;
                try {
                    doubleValue = Double.valueOf(value);
                } catch (Exception e) {}
                measureValue.setValue(key, doubleValue);

                if (commitMap != null) {
                    commitMap.put(key, doubleValue);
                }
            } else {
                otherTags.put(key, value);
            }
        }

        // When no tag falls outside the two lists, no "tags" dimension is set at all.
        if (otherTags.length() > 0) {
            dimensionValue.setValue("tags", otherTags.toString());
        }


        // 填充baggage内容
        JSONObject baggageJson = new JSONObject();
        for (Map.Entry<String, String> entry : span.context().baggageItems()) {
            String key = entry.getKey();
            String value = entry.getValue();

            // "scene" is skipped here because it is already set above as its own dimension from
            // getScene().
            if ("scene".equals(key)) continue;
            baggageJson.put(key, value);
        }

        if (baggageJson.length() > 0) {
            dimensionValue.setValue("baggage", baggageJson.toString());
        }

        if (ALog.isPrintLog(1)) {
            ALog.d("falco.Metrics", "[commitUT]", null, "point", pointName, "dimension", dimensionValue.getMap(), "measure", commitMap);
        }
        AppMonitor.Stat.commit(UT_MODULE, pointName, dimensionValue, measureValue);
    }

    /**
     * 清除过期没有存储到UT的数据
     */
    private void cleanExpiredRecord() {
        // Walks every buffered trace, not only the one just committed. Entries are never removed
        // here; removal happens only in commitSpanToFullSamplingTable.
        Iterator<Map.Entry<String,List<FalcoSpanImpl>>> iterator = spanBuffer.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String,List<FalcoSpanImpl>> entry = iterator.next();
            List<FalcoSpanImpl> list = entry.getValue();

            for (FalcoSpanImpl span: list) {
                if (span.isFinished()) continue;
                long period = System.currentTimeMillis() - span.startTime();
                // The limit is 10 * 60 * 100 = 60000, compared with System.currentTimeMillis()
                // minus span.startTime().
                if (period > 10 * 60 * 100) {
                    // The timeout record is sent before finish("cancel"), so getModule() and
                    // getScene() are read while the span is still unfinished.
                    reportTimeoutModule(span);
                    span.finish("cancel");

                    ALog.e("falco.Metrics", "[cleanExpiredRecord]span timeout.", "traceId", span.context().toTraceId(), "spanId", span.context().toSpanId());
                }
            }

        }
    }

    /**
     * The timeout point gets its own schema: four dimensions and an empty measure set, registered
     * once through its flag.
     */
    private void reportTimeoutModule(FalcoSpanImpl span) {
        if (isRegisteredFullTraceTimeout.compareAndSet(false, true)) {
            DimensionSet dimensionSet = DimensionSet.create();
            MeasureSet measureSet = MeasureSet.create();

            dimensionSet.addDimension("module");
            dimensionSet.addDimension("scene");
            dimensionSet.addDimension("traceID");
            dimensionSet.addDimension("spanID");

            AppMonitor.register(UT_MODULE,
                    UT_FULL_TRACE_TIMEOUT_MODULE_POINT,
                    measureSet,
                    dimensionSet);
        }

        DimensionValueSet dimensionValue = DimensionValueSet.create();
        MeasureValueSet measureValue = MeasureValueSet.create();

        dimensionValue.setValue("module", span.getModule());
        dimensionValue.setValue("scene", span.getScene());
        dimensionValue.setValue("traceID", span.context().toTraceId());
        dimensionValue.setValue("spanID", span.context().toSpanId());

        if (ALog.isPrintLog(1)) {
            ALog.d("falco.Metrics", "[commitUT]", null, "point", UT_FULL_TRACE_TIMEOUT_MODULE_POINT, "dimension", dimensionValue.getMap());
        }

        AppMonitor.Stat.commit(UT_MODULE, UT_FULL_TRACE_TIMEOUT_MODULE_POINT, dimensionValue, measureValue);
    }
}
