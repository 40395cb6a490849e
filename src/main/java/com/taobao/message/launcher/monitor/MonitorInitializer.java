/*
 * Starts MonitorManager with an application wrapper built from the conversation business type and
 * the given key. Then, only when SpanTracer reports that analysis is available, it registers a
 * FalcoTracingProvider in GlobalContainer as the IOpenTracingProvider for that business type.
 */
package com.taobao.message.launcher.monitor;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.IOpenTracingProvider;
import com.taobao.message.launcher.init.MessageMonitorApplicationImpl;
import com.taobao.taobao.message.track.SpanTracer;
import com.taobao.taobao.message.track.FalcoTracingProvider;
import com.taobao.taobao.message.monitor.MonitorManager;

public class MonitorInitializer {

    public static void init(String cvsBizType, String accsKey){
        MonitorManager.init(new MessageMonitorApplicationImpl(cvsBizType), accsKey);
        if(SpanTracer.isAnalysisAvailable()) {
            GlobalContainer.getInstance().register(IOpenTracingProvider.class, cvsBizType, null, new FalcoTracingProvider(cvsBizType));
        }
    }
}
