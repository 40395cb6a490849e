/*
 * Collects trace-debug events and forwards them to a TraceDataReporter once one is attached
 * through onStart. Startup times that arrive before a reporter is attached are stored and sent
 * from onStart. Custom and audit data that arrive without a reporter are dropped. onFinalized
 * detaches the reporter and clears the stored startup values, so custom and audit events are
 * discarded until the next onStart.
 */
package com.alibaba.triver.tracedebug;

import com.alibaba.ariver.tracedebug.bean.TraceDataBean;
import com.alibaba.ariver.tracedebug.core.TraceDataReporter;
import com.alibaba.ariver.tracedebug.point.TraceDebugPoint;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * @description 用于调试动作回调的实现。
 */
@SuppressWarnings("unused")
public class TRTraceDebugPointImpl implements TraceDebugPoint, TRTraceDebug {
    private static String MODULE_TB = "TB";
    private static String MODULE_TCD = "TCD";

    private static String TYPE_PERF = "P";
    private static String TYPE_AUDIT = "AUDIT";

    private TraceDataReporter reporter;
    private long startupTime;
    private long baseTime;

    /**
     * True until the first onStart, which sends the stored startup times exactly once. If no times
     * have arrived by then, zeros are sent.
     */
    private boolean startupPending = true;

    @Override
    public void receiveStartUpTime(long startupTime, long baseTime) {
        if (null != reporter) {
            reporter.sendStartupTime(MODULE_TB, String.valueOf(startupTime), String.valueOf(baseTime));
        } else {
            this.startupTime = startupTime;
            this.baseTime = baseTime;
        }
    }

    @Override
    public void receiveCustomData(String tag, long currentTime, String data) {
        if (null != reporter) {
            TraceDataBean tcdDataBean = TraceDataBean.obtain(MODULE_TB, MODULE_TCD, tag, String.valueOf(currentTime), data);
            reporter.sendTraceData(tcdDataBean);
        }
    }

    @Override
    public void receiveCustomData(String appId, long startTime, long endTime, String extra) {
        if (null != reporter) {
            TraceDataBean tcdDataBean = TraceDataBean.obtain(MODULE_TB, MODULE_TCD, appId, String.valueOf(startTime), String.valueOf(endTime), extra);
            reporter.sendTraceData(tcdDataBean);
        }
    }

    @Override
    public void receiveAuditData(String title, String desc, String appId) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", title);
        jsonObject.put("measure", desc);
        jsonObject.put("suggestion", appId);
        jsonObject.put("result", true);
        if (null != reporter) {
            // Audit beans use an empty module with the P/AUDIT type pair and are stamped with the
            // current wall-clock time.
            TraceDataBean traceDataBean = TraceDataBean.obtain("", TYPE_PERF, TYPE_AUDIT, String.valueOf(System.currentTimeMillis()), JSON.toJSONString(jsonObject));
            reporter.sendTraceData(traceDataBean);
        }
    }

    @Override
    public void receiveAuditData(String title, String desc, String suggestion, ArrayList<String> titles, ArrayList<ArrayList<String>> data) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", title);
        jsonObject.put("measure", desc);
        jsonObject.put("suggestion", suggestion);
        jsonObject.put("result", false);
        jsonObject.put("titles", titles);
        jsonObject.put("values", data);
        if (null != reporter) {
            TraceDataBean traceDataBean = TraceDataBean.obtain("", TYPE_PERF, TYPE_AUDIT, String.valueOf(System.currentTimeMillis()), JSON.toJSONString(jsonObject));
            reporter.sendTraceData(traceDataBean);
        }
    }

    @Override
    public void onWebViewClearCache() {

    }

    @Override
    public long onCheckBaseTime() {
        // The base time is the current wall-clock time in milliseconds at each call.
        return System.currentTimeMillis();
    }

    @Override
    public boolean onFiltWebViewResource(String url) {
        // Accepts every web view resource URL.
        return true;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onStart(TraceDataReporter reporter) {
        this.reporter = reporter;
        if (startupPending) {
            reporter.sendStartupTime(MODULE_TB, String.valueOf(startupTime), String.valueOf(baseTime));
            startupPending = false;
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onFinalized() {
        reporter = null;
        startupTime = 0L;
        baseTime = 0;
        startupPending = false;
    }
}
