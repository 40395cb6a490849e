/*
 * Declares the hooks the trace-debug feature calls into: start with a reporter, stop, per-URL
 * WebView resource filtering, WebView cache clearing and a base-time query. Each method carries a
 * ThreadType naming the executor it is declared to run on, with SYNC for the two that return a
 * value.
 */
package com.alibaba.ariver.tracedebug.point;

import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.tracedebug.core.TraceDataReporter;

public interface TraceDebugPoint extends Extension {

    /**
     * 启动TraceDebug
     */
    @ThreadType(ExecutorType.URGENT)
    void onStart(TraceDataReporter reporter);

    /**
     * 停止TraceDebug
     */
    @ThreadType(ExecutorType.URGENT)
    void onStop();

    /**
     * 网络请求过滤
     * @param url 资源url
     */
    @ThreadType(ExecutorType.SYNC)
    boolean onFiltWebViewResource(String url);

    /**
     * 清除WebView缓存
     */
    @ThreadType(ExecutorType.UI)
    void onWebViewClearCache();

    /**
     * 获取基准时间
     */
    @ThreadType(ExecutorType.SYNC)
    long onCheckBaseTime();

}
