/*
 * Forwards JavaScript errors from both the worker and the JS engine to the reporter as SCRIPT
 * trace records. Each error becomes a JSON object with message and page fields and is stamped with
 * the current time in milliseconds. The lifecycle hooks do nothing.
 */
package com.alibaba.ariver.tracedebug.extension;

import com.alibaba.ariver.engine.api.point.JsErrorInterceptPoint;
import com.alibaba.ariver.tracedebug.bean.TraceDataBean;
import com.alibaba.ariver.tracedebug.core.TraceDataReporter;
import com.alibaba.fastjson.JSONObject;

public class JsErrorInterceptionExtension  implements JsErrorInterceptPoint {
    private TraceDataReporter reporter;

    public JsErrorInterceptionExtension(TraceDataReporter reporter) {
        this.reporter = reporter;
    }

    public void onInitialized(){
    }

    public void onFinalized(){
    }

    @Override
    public void onWorkerErrorIntercept(String errorFileName, String errorMsg) {
        reportErrorMessage(errorFileName, errorMsg);
    }

    @Override
    public void onJsEngineErrorIntercept(String errorFileName, String errorMsg) {
        reportErrorMessage(errorFileName, errorMsg);
    }

    private void reportErrorMessage(String errorFileName, String errorMsg) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("message", errorMsg);
        jsonObject.put("page", errorFileName);

        // Uses the single-timestamp form of obtain with the interception time, unlike network
        // records, which pass a start and an end.
        TraceDataBean traceData = TraceDataBean.obtain("", "J", "SCRIPT",
                String.valueOf(System.currentTimeMillis()),
                jsonObject.toJSONString());
        reporter.sendTraceData(traceData);
    }
}
