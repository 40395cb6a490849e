/*
 * Sends span errors to the MonitorProvider from ConfigManager, tagged "MPMTracing" with the span's
 * biz scene and the built tags as extra info. onError reports its error message; onStage reports
 * only when its tags carry an error message, because reportError returns on an empty one.
 * Exceptions raised while reporting are caught, printed and logged.
 */
package com.taobao.taobao.message.trace;

import android.util.Log;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.MonitorErrorParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.taobao.message.track.SpanTracer;
import com.taobao.taobao.message.track.TracingListenerAdapter;

import java.util.Map;

/**
 * error事件上传到sls
 */
class SlsReporter extends TracingListenerAdapter {

    @Override
    public void onStage(Map<String, Object> params, String name, String... tags) {
        super.onStage(params, name, tags);
        // Stage events with no error message in their tags are dropped by reportError.
        reportError(SpanTracer.getErrorMsg(tags), SpanTracer.getBizScene(params), SpanTracer.buildTags(tags));
    }

    @Override
    public void onError(Map<String, Object> params, String name, String... tags) {
        super.onError(params, name, tags);
        reportError(name, SpanTracer.getBizScene(params), SpanTracer.buildTags(tags));
    }

    private void reportError(String name, String scene, Map<String, Object> tags) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        try {
            MonitorProvider provider = ConfigManager.getInstance().getMonitorAdapter();
            // With no provider, debug builds throw, but the catch below takes that exception, so
            // it is printed and logged like other failures; release builds log and return.
            if (provider == null) {
                if (Env.isDebug()) {
                    throw new RuntimeException("messageAPISlsReport MonitorProvider is null");
                } else {
                    MessageLog.e("SLSPlugin", "messageAPISlsReport MonitorProvider is null");
                    return;
                }
            }
            MonitorErrorParam param = new MonitorErrorParam.Builder("MPMTracing", scene, null, name).build();
            // extInfo carries the tag map built from the varargs.
            param.extInfo = tags;

            provider.monitorError(param);
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e("SLSPlugin", "messageAPISlsReport error :" + Log.getStackTraceString(e));
        }
    }
}
