/*
 * Turns tombstone diagnostic strings into business error reports. process() parses the "diagInfo"
 * JSON and rebuilds a Throwable from its "trustStack" frame strings through buildStackTrace. It
 * then sends the Throwable, with the raw text attached, through BizErrorReporter. When parsing
 * fails, it records a TombstoneProcessError event under a child tag named after the exception
 * class.
 */
package com.taobao.metrickit.honor.processor.tombstone;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.taobao.metrickit.collector.MetricSample;
import com.taobao.metrickit.collector.SystemTimeProvider;
import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.metric.MetricInfo;
import com.taobao.metrickit.metric.MetricTag;
import com.taobao.metrickit.processor.BaseProcessor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类用于处理系统事件中的tombstone事件
 */
public class TombstoneProcessor extends BaseProcessor<SystemTimeProvider, MetricSample> {

    public TombstoneProcessor(@NonNull MetricContext mctx, @Nullable MetricTag p, @NonNull SystemTimeProvider tp) {
        super(mctx, p, tp);
    }

    @Override
    protected int[] getSubscribedEvents() {
        return new int[]{60};
    }

    @Override
    protected void process(@NonNull MetricSample sampleData) {
        String tombstoneInfo = sampleData.getString("diagInfo", null);
        // A missing string and an empty string are both skipped before any parsing happens.
        if (tombstoneInfo == null || TextUtils.isEmpty(tombstoneInfo)) {
            return;
        }
        try {
            JSONObject JSON = new JSONObject(tombstoneInfo);
            com.alibaba.ha.bizerrorreporter.module.BizErrorModule exceptionArg = new com.alibaba.ha.bizerrorreporter.module.BizErrorModule();
            exceptionArg.businessType = "EVENT_METRICKIT_TOMBSTONE";
            exceptionArg.aggregationType = AggregationType.STACK;
            // The id is the business type followed by the uptime in milliseconds, for example
            // EVENT_METRICKIT_TOMBSTONE123456.
            exceptionArg.exceptionId = exceptionArg.businessType + SystemClock.uptimeMillis();
            // getJSONArray throws JSONException when trustStack is absent, so that input goes to
            // the catch block and no report is sent.
            exceptionArg.throwable = buildStackTrace(JSON.getJSONArray("trustStack"));
            exceptionArg.thread = null;
            exceptionArg.exceptionVersion = MetricInfo.TOMBSTONE;
            // The whole unparsed JSON text is attached, so the full diagnostic payload travels
            // with the report.
            exceptionArg.exceptionArg1 = tombstoneInfo;
            exceptionArg.exceptionArg2 = "";
            exceptionArg.exceptionArg3 = "";
            com.alibaba.ha.bizerrorreporter.BizErrorReporter.getInstance().send(getMetricContext().getApplication(), exceptionArg);
        } catch (JSONException | NumberFormatException | IndexOutOfBoundsException e) {
            e.printStackTrace();
            getTag().child(e.getClass().getName()).newRecord().event("TombstoneProcessError").commit();
        }
    }

    /**
     * trustStack = ["com.taobao.flowcard.photosheet.layer.a.setData(Unknown Source:14)","com.taobao.flowcard.flowmanager.a.setData(Unknown Source:23)"]
     * @param trustStackJSONArray trustStack JSON
     * @return Throwable 对象
     */
    private Throwable buildStackTrace(JSONArray trustStackJSONArray) throws JSONException, NumberFormatException, IndexOutOfBoundsException {
        // An empty or absent array gives null, and the report is then sent without a throwable.
        if (trustStackJSONArray == null || trustStackJSONArray.length() == 0) return null;
        StackTraceElement[] elements = new StackTraceElement[trustStackJSONArray.length()];
        for (int i = 0; i < trustStackJSONArray.length(); i++) {
            String temp = trustStackJSONArray.getString(i);
            // For "a.b.C.run(Foo.java:14)", splitting on "(" gives "a.b.C.run" and "Foo.java:14)".
            // The method is the last dot segment "run", the class is what comes before it,
            // "a.b.C", the file is "Foo.java", and the line is 14 once ")" is removed.
            String[] split = temp.split("\\(");
            String methodName = split[0].split("\\.")[split[0].split("\\.").length - 1];
            String className = split[0].substring(0, split[0].length() - methodName.length() - 1);
            String fileName = split[1].split(":")[0];
            // A frame without "(" or without a colon inside the parentheses throws an index
            // exception, and a line that is not a number throws NumberFormatException. Either one
            // aborts the whole report.
            int lineNumber = Integer.parseInt(split[1].split(":")[1].replace(")", ""));
            elements[i] = new StackTraceElement(className, methodName, fileName, lineNumber);
        }
        // The new Throwable's own captured trace is replaced by the parsed frames.
        Throwable throwable = new Throwable();
        throwable.setStackTrace(elements);
        return throwable;
    }
}
