/*
 * Turns tombstone events of type 60 into error reports sent through BizErrorReporter. doProcess
 * parses diagInfo as JSON and rebuilds a Throwable from its "trustStack" string array via
 * toThrowable. It then fills a stack-aggregated BizErrorModule that carries the raw diagInfo. A
 * JSON, number or index failure stops the report and instead increments "TombstoneProcessError"
 * under a sub-domain named after the exception's class.
 */
package com.taobao.metrickit.honor.processor.stability;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;
import com.taobao.metrickit.collector.DefaultCollector;
import com.taobao.metrickit.collector.DefaultCollectorResult;
import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.model.Header;
import com.taobao.metrickit.model.IDomainStorage;
import com.taobao.metrickit.processor.MetricProcessor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TombstoneProcessor extends MetricProcessor<DefaultCollector, DefaultCollectorResult> {
    public TombstoneProcessor(@NonNull MetricContext context, @Nullable IDomainStorage storage, @NonNull DefaultCollector collector) {
        super(context, storage, collector);
    }

    @Override
    protected int[] getProcessEvents() {
        return new int[]{60};
    }

    @Override
    protected void doProcess(@NonNull DefaultCollectorResult result) {
        // 通过BizErrorReporter上报tombstone信息
        String diagInfo = result.getEventData("diagInfo", null);

        // TextUtils.isEmpty already treats null as empty; either way, no report is sent.
        if (diagInfo == null || TextUtils.isEmpty(diagInfo)) {
            return;
        }
        // 获取异常堆栈
        // use org.json
        try {
            JSONObject jsonObject = new JSONObject(diagInfo);
            BizErrorModule errorModule = new BizErrorModule();
            errorModule.businessType = "EVENT_METRICKIT_TOMBSTONE";
            errorModule.aggregationType = AggregationType.STACK;
            // Appends the uptime in milliseconds to the business type; an uptime of 5000 gives
            // "EVENT_METRICKIT_TOMBSTONE5000".
            errorModule.exceptionId = errorModule.businessType + SystemClock.uptimeMillis();
            // getJSONArray throws JSONException when "trustStack" is missing, which lands in the
            // catch below; an empty array gives a null throwable.
            errorModule.throwable = toThrowable(jsonObject.getJSONArray("trustStack"));
            errorModule.thread = null;
            errorModule.exceptionVersion = Header.honorDiagKitVersion;
            errorModule.exceptionArg1 = diagInfo;
            errorModule.exceptionArg2 = "";
            errorModule.exceptionArg3 = "";
            BizErrorReporter.getInstance().send(getMetricContext().getApplication(), errorModule);
        } catch (JSONException | NumberFormatException | IndexOutOfBoundsException e) {
            // 按异常类型统计解析失败次数
            e.printStackTrace();
            // Counters are keyed by the full exception class name, so a missing "trustStack"
            // counts under org.json.JSONException.
            getStorage().getSubDomain(e.getClass().getName())
                    .getEditor()
                    .incrementInt("TombstoneProcessError")
                    .commit();
        }

    }

    // 将堆栈字符串数组解析为Throwable，解析异常交给调用方处理
    private Throwable toThrowable(JSONArray tombstoneDiagJson) throws JSONException, NumberFormatException, IndexOutOfBoundsException {
        // Returning null here sends the report without a throwable.
        if (tombstoneDiagJson == null || tombstoneDiagJson.length() == 0) {
            return null;
        }
        StackTraceElement[] elementRet = new StackTraceElement[tombstoneDiagJson.length()];

        for(int i = 0; i < tombstoneDiagJson.length(); i++) {
            String sTemp = tombstoneDiagJson.getString(i);
            // 按(分割
            String[] firstPart = sTemp.split("\\(");
            // A frame with no dot makes the substring end negative, which throws
            // StringIndexOutOfBoundsException, an IndexOutOfBoundsException caught in doProcess.
            String[] className = firstPart[0].split("\\.");
            String clasName = className[className.length - 1];
            String clasNameFull = firstPart[0].substring(0, firstPart[0].length() - clasName.length() - 1);
            // A frame without "(" or ":" (such as "(Native Method)") throws
            // ArrayIndexOutOfBoundsException, and a non-numeric line throws NumberFormatException;
            // both stop the whole report.
            String[] fileAndLine = firstPart[1].split(":");

            String fileName = fileAndLine[0];
            int line = Integer.parseInt(fileAndLine[1].replace(")", ""));

            elementRet[i] = new StackTraceElement(clasNameFull, clasName, fileName, line);
        }
        // The new Throwable's own stack is replaced entirely by the parsed frames.
        Throwable object = new Throwable();
        object.setStackTrace(elementRet);
        return object;
    }
}
