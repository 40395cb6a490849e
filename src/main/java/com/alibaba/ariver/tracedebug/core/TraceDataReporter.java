/*
 * Turns client measurements into TraceDataBean records and queues their string form on a
 * TraceDataCachePool for upload. CPU, memory and FPS go through reportMetric as type "P" records
 * stamped with the current time. Startup time is sent as the difference of two timestamps and then
 * schedules a delayed autoAudit control message. DOM and image audits gather data with collectors
 * driven by an InjectJsAction. Trace records end in sendTraceData, which reaches the pool through
 * a weak reference and silently drops data once the pool is gone. The two static base times are
 * shared by every reporter and are set from TraceDebugManager.
 */
package com.alibaba.ariver.tracedebug.core;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.tracedebug.bean.DomInfo;
import com.alibaba.ariver.tracedebug.bean.ImageResource;
import com.alibaba.ariver.tracedebug.bean.TraceDataBean;
import com.alibaba.ariver.tracedebug.collector.DomCollector;
import com.alibaba.ariver.tracedebug.collector.ImageResourceCollector;
import com.alibaba.ariver.tracedebug.executor.InjectJsAction;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 用于在页面各个地方上报client端的性能数据
 *
 */
public class TraceDataReporter {

    /**
     * Start URL of the app, used as the page of startup records; metric records take their page
     * from the caller instead.
     */
    private String pageUrl;

    /**
     * 某些情况下为了防止内字内存泄露，使用weakRef
     */
    private WeakReference<TraceDataCachePool> cachePoolRef;

    /**
     * appx端的初始时间
     */
    public static long appxBaseTime = 0;

    /**
     * client端的初始时间
     */
    public static long clientBaseTime = 0;

    /**
     * Only a weak reference to the pool is kept, so this reporter does not keep the pool alive.
     */
    public TraceDataReporter(String pageUrl, TraceDataCachePool cache) {
        this.pageUrl = pageUrl;
        cachePoolRef = new WeakReference<>(cache);
    }

    /**
     * 上报cpu
     *
     * @param appName
     * @param cpuTime
     * @param page
     */
    public void sendCpu(final String appName, final String cpuTime, final String page) {
        reportMetric(appName, "P", "CPU", cpuTime, page);
    }

    /**
     * 上报内存
     *
     * @param appName
     * @param memory
     * @param page
     */
    public void sendMem(String appName, String memory, String page) {
        reportMetric(appName, "P", "MEMORY", memory, page);
    }

    /**
     * 上报帧率
     *
     * @param appName
     * @param fps
     * @param page
     */
    public void sendFPS(String appName, String fps, String page) {
        reportMetric(appName, "P", "FPS", fps, page);
    }

    private void reportMetric(String appName, String type, String clientName, String metrickey, String page) {
        JSONObject metricObj = new JSONObject();
        // The metric string must be a whole number: Integer.parseInt throws NumberFormatException
        // for a value such as "12.5". Example: sendCpu("app", "37", "pages/index") builds
        // {"CPU":37,"page":"pages/index"}.
        metricObj.put(clientName, Integer.parseInt(metrickey));
        metricObj.put("page", page);
        TraceDataBean cpuTraceData = TraceDataBean.obtain(appName, type, clientName, String.valueOf(System.currentTimeMillis()), metricObj.toJSONString());
        sendTraceData(cpuTraceData);
    }

    /**
     * 上报启动时间
     *
     * @param appName
     * @param clientStart
     * @param clientEnd
     */
    public void sendStartupTime(final String appName, final String clientStart, final String clientEnd) {
        JSONObject clientObj = new JSONObject();
        long clientStartLong = Long.parseLong(clientStart);
        long clientEndLong = Long.parseLong(clientEnd);
        // Example: clientStart "1000" and clientEnd "1850" give 850, stored as the string "850".
        // Either value that is not a long makes parseLong throw before anything is sent.
        long clientTime = clientEndLong - clientStartLong;
        clientObj.put("STARTUP", String.valueOf(clientTime));
        clientObj.put("page", pageUrl);
        TraceDataBean traceDataStartup = TraceDataBean.obtain(appName, "P", "STARTUP", clientStart, clientEnd, clientObj.toJSONString());
        sendTraceData(traceDataStartup);

        /**
         * 延迟5秒后通知IDE进行自动审计
         */
        final TraceDataCachePool cachePool = cachePoolRef.get();
        // The pool is read once here and held strongly by the task during its 5 second wait, so
        // the autoAudit message can still be queued afterwards. That message goes to the control
        // queue and is sent ahead of pending trace batches.
        if (cachePool != null) {
            ExecutorUtils.runNotOnMain(ExecutorType.IDLE, new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(5000);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "autoAudit");
                        cachePool.cacheMsg(jsonObject.toJSONString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        }

    }

    /**
     * 上报dom元素
     *
     * @param renderContext
     * @param injectJsAction
     */
    public void sendDomAudit(Page renderContext, InjectJsAction injectJsAction) {
        App app = renderContext.getApp();
        AppContext appContext = app.getAppContext();
        // Without an AppContext no collector can be built and nothing is reported; a null DomInfo
        // likewise sends nothing.
        if (appContext != null) {
            DomCollector collector = new DomCollector(appContext.getContext());
            DomInfo domInfo = collector.collectInfoFrom(injectJsAction);
            if (domInfo != null) {
                JSONObject domObj = new JSONObject();
                domObj.put("page", renderContext.getPageURI());
                domObj.put("domSize", domInfo.size);
                domObj.put("domWidth", domInfo.width);
                domObj.put("domDepth", domInfo.depth);
                TraceDataBean traceDomData = TraceDataBean.obtain("", "D", "DOM", String.valueOf(System.currentTimeMillis()), domObj.toJSONString());
                sendTraceData(traceDomData);
            }
        }
    }

    /**
     * 上报图片属性
     *
     * @param page
     * @param injectJsAction
     */
    public void sendImageScaleAudit(Page page, InjectJsAction injectJsAction) {
        App app = page.getApp();
        AppContext appContext = app.getAppContext();
        if (appContext != null) {
            ImageResourceCollector collector = new ImageResourceCollector(appContext.getContext());
            List<ImageResource> imageList = collector.collectInfoFrom(injectJsAction);
            // The returned list is iterated directly, and each image becomes its own "I"/"SCALE"
            // record carrying its displayed and natural sizes.
            for (ImageResource imageResource : imageList) {
                JSONObject imageObj = new JSONObject();
                imageObj.put("url", imageResource.getSrc());
                imageObj.put("page", page.getPageURI());
                imageObj.put("clientWidth", imageResource.getClientWidth());
                imageObj.put("clientHeight", imageResource.getClientHeight());
                imageObj.put("naturalWidth", imageResource.getNaturalWidth());
                imageObj.put("naturalHeight", imageResource.getNaturalHeight());
                TraceDataBean traceImageData = TraceDataBean.obtain("", "I", "SCALE", String.valueOf(System.currentTimeMillis()), imageObj.toJSONString());
                sendTraceData(traceImageData);

            }


        }
    }


    public void sendTraceData(TraceDataBean traceDataBean) {
        String msg = traceDataBean.toString();
        sendTraceData(msg);
        // recycle runs only after the bean has been turned into a string, so the queued message
        // does not depend on the bean afterwards.
        traceDataBean.recycle();
    }

    public void sendTraceData(String traceDataBean) {

        TraceDataCachePool cache = cachePoolRef.get();
        // Null once the pool has been collected, and the record is then dropped; the pool itself
        // also drops it after stop.
        if (cache != null) {
            cache.cacheTrace(traceDataBean);
        }
    }

}
