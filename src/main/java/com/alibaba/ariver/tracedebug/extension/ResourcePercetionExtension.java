/*
 * Pairs resource request and response callbacks by URL to produce network trace records.
 * onResourceRequest stores a ResourceBean with method, start time and active page URI in a
 * concurrent map. onResourceResponse looks up that bean, adds code, end time and size, and reports
 * it unless a TraceDebugPoint filter rejects the URL. onInitialized clears the map, and a response
 * whose request is not stored is logged and dropped.
 */
package com.alibaba.ariver.tracedebug.extension;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.extension.ResourcePerceptionRequestPoint;
import com.alibaba.ariver.resource.api.extension.ResourcePerceptionResponsePoint;
import com.alibaba.ariver.tracedebug.bean.ResourceBean;
import com.alibaba.ariver.tracedebug.bean.TraceDataBean;
import com.alibaba.ariver.tracedebug.core.TraceDataReporter;
import com.alibaba.ariver.tracedebug.point.TraceDebugPoint;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 *
 * 外部插件化扩展——资源加载状态
 */
public class ResourcePercetionExtension implements ResourcePerceptionRequestPoint,
        ResourcePerceptionResponsePoint {

    private TraceDataReporter reporter;
    private App app;
    /**
     * Keyed by URL, so two in-flight requests to the same URL share one entry; entries are not
     * removed when reported.
     */
    private Map<String, ResourceBean> pendingRequestMap;

    public ResourcePercetionExtension(App app, TraceDataReporter reporter) {
        this.app = app;
        this.reporter = reporter;
        this.pendingRequestMap = new ConcurrentHashMap<String, ResourceBean>();
    }

    @Override
    public void onInitialized() {
        this.pendingRequestMap.clear();
    }

    @Override
    public void onFinalized() {
        // do nothing
    }

    @Override
    public void onResourceRequest(String url, String method, Map<String, String> headers, long requestStart) {
        ResourceBean requestBean = new ResourceBean();
        requestBean.url = url;
        // The HTTP method is kept in the type field and reported under "type".
        requestBean.type = method;
        requestBean.startTime = requestStart;
        Page page = app.getActivePage();
        if(page != null) {
            requestBean.pageUrl = page.getPageURI();
        } else {
            requestBean.pageUrl = "";
        }
        // Replaces any earlier pending request for the same URL, so its start time and page are
        // overwritten.
        pendingRequestMap.put(url, requestBean);
    }

    @Override
    public void onResourceResponse(String url, int responseCode, String errorMessage, Map<String, String> headers, long responseEnd, long responseSize) {
        // 在onInitialized中会被清空, 可能会在某些场景中取不到值
        ResourceBean bean = pendingRequestMap.get(url);
        // Happens when the map was cleared in onInitialized or the request callback never ran for
        // this URL.
        if (bean == null) {
            RVLogger.d("TraceDebugLog_", "request may not be fetch.");
            return;
        }
        bean.url = url;
        bean.code = responseCode;
        bean.endTime = responseEnd;
        bean.size = responseSize;

        reportResource(bean);
    }

    private void reportResource(ResourceBean bean) {
        TraceDebugPoint point = ExtensionPoint.as(TraceDebugPoint.class).node(app).create();
        // The point may be null when no extension is registered; a true result from the filter
        // suppresses the record.
        if (point != null && point.onFiltWebViewResource(bean.url)) { // 资源过滤
            return;
        }
        JSONObject json = new JSONObject();
        json.put("httpCode", bean.code);
        json.put("page", bean.pageUrl);
        json.put("url", bean.url);
        json.put("type", bean.type);
        json.put("size", bean.size);
        // Uses the two-timestamp form with the request start and the response end.
        TraceDataBean traceDataBean = TraceDataBean.obtain(
                "", "N","NET",
                String.valueOf(bean.startTime),
                String.valueOf(bean.endTime),
                json.toJSONString());

        reporter.sendTraceData(traceDataBean);
    }
}
