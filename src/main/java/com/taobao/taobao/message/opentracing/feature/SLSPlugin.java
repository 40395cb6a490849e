/*
 * Sends traced errors to the monitor adapter held by ConfigManager, tagged MPMTracing, with the
 * span's biz scene and its tags as extra info. onNext takes the error message out of the tags,
 * while onError passes its own. report does nothing unless that message is non-empty, so stages
 * without an error send nothing.
 */
package com.taobao.taobao.message.opentracing.feature;

import android.util.Log;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.MonitorErrorParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.taobao.message.opentracing.OpenTracing;
import com.taobao.taobao.message.opentracing.TracingPluginAdapter;

import java.util.Map;

class SLSPlugin extends TracingPluginAdapter {
    @Override
    public void onNext(Map<String, Object> bizObject, String val, String... tags) {
        super.onNext(bizObject, val, tags);
        report(OpenTracing.getErrorMsg(tags), OpenTracing.getBizScene(bizObject), OpenTracing.genTagsV2(tags));
    }

    @Override
    public void onError(Map<String, Object> bizObject, String errorMsg, String... tags) {
        super.onError(bizObject, errorMsg, tags);
        report(errorMsg, OpenTracing.getBizScene(bizObject), OpenTracing.genTagsV2(tags));
    }

    private void report(String errorMsg, String bizType, Map<String,Object> extInfo) {
        if (!TextUtils.isEmpty(errorMsg)) {
            // Any Exception raised while reporting is printed and logged here rather than passed
            // back to the tracing caller.
            try {
                MonitorProvider adapter = ConfigManager.getInstance().getMonitorAdapter();
                if (adapter != null) {
                    MonitorErrorParam monitorErrorParam = new MonitorErrorParam.Builder("MPMTracing", bizType, null, errorMsg).build();
                    monitorErrorParam.extInfo = extInfo;
                    adapter.monitorError(monitorErrorParam);
                } else {
                    if (Env.isDebug()) {
                        // This is thrown inside the try, so the catch below takes it; in debug
                        // builds a missing adapter ends up logged with a stack trace instead of a
                        // single line.
                        throw new RuntimeException("messageAPISlsReport MonitorProvider is null");
                    } else {
                        MessageLog.e("SLSPlugin","messageAPISlsReport MonitorProvider is null");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                MessageLog.e("SLSPlugin","messageAPISlsReport error :" +  Log.getStackTraceString(e));
            }
        }
    }
}
