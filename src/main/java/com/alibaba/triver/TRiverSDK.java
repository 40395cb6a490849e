/*
 * Registers the host's implementations with RVProxy and the extension manager in a single pass,
 * then logs the package name. Nothing here is lazy: every instance is created and set during the
 * call, in the order written. RVProxy lookups for these interfaces elsewhere depend on init having
 * run first.
 */
package com.alibaba.triver;

import android.app.Application;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.service.RVExtensionService;
import com.alibaba.ariver.kernel.common.service.DefaultEnvironmentService;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.mtop.monitor.TRVMonitor;
import com.alibaba.ariver.tracedebug.core.TraceDebugProxy;
import com.alibaba.ariver.tracedebug.point.TraceDebugPoint;
import com.alibaba.triver.center.storage.TriverDBProxy;
import com.alibaba.triver.inside.impl.IMultiMtopProxy;
import com.alibaba.triver.inside.impl.MultiMtopProxyImpl;
import com.alibaba.triver.kit.alibaba.proxy.ConfigProxy;
import com.alibaba.triver.kit.alibaba.proxy.ImageProxyImpl;
import com.alibaba.triver.kit.alibaba.proxy.TBDBProxyImpl;
import com.alibaba.triver.kit.alibaba.proxy.TriverTransportImpl;
import com.alibaba.triver.kit.alibaba.proxy.UserInfoExtensionImpl;
import com.alibaba.triver.kit.api.proxy.IUserInfoExtension;
import com.alibaba.triver.kit.alibaba.proxy.TriverAppMonitorProxyImpl;
import com.alibaba.triver.kit.alibaba.proxy.TriverRVConfigService;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IImageProxy;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.proxy.ITriverToolsProxy;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.kit.zcache.ipc.ZCacheProxy;
import com.alibaba.triver.tools.TriverToolsProxyImpl;
import com.alibaba.triver.tracedebug.TRTraceDebugPointImpl;
import com.alibaba.triver.tracedebug.TRTraceDebugProxyImpl;

/**
 * Start of the mini program runtime. The runtime's container and script kernel are not in this
 * build, so init only sets the host's proxies and extensions (those its manifests would hand to
 * RVProxy and the extension manager) and notes the start; Triver.openApp goes on answering
 * not-opened.
 */
public class TRiverSDK {
    private static final String TAG = "TRiverSDK";

    public static void init(Application application, boolean flag) {
        // With a null application, init returns before anything is registered, so none of the
        // proxies below is set.
        if (application == null) {
            RVLogger.w(TAG, "init without an application");
            return;
        }
        // The environment service is the only proxy handed the application. UtdidProvider.getUtdid
        // reads the application context back from it, so without this line the device id lookup
        // gets no context.
        RVProxy.set(RVEnvironmentService.class, new DefaultEnvironmentService(application));
        RVProxy.set(ITriverToolsProxy.class, new TriverToolsProxyImpl());
        RVProxy.set(IMultiMtopProxy.class, new MultiMtopProxyImpl());
        RVProxy.set(IZCacheProxy.class, new ZCacheProxy());
        RVProxy.set(TraceDebugProxy.class, new TRTraceDebugProxyImpl());
        RVProxy.set(IImageProxy.class, new ImageProxyImpl());
        RVProxy.set(RVTransportService.class, new TriverTransportImpl());
        RVProxy.set(TriverDBProxy.class, new TBDBProxyImpl());
        // The extension service is read from RVProxy rather than set here, so it must already be
        // available when init runs, or this chained call fails.
        RVProxy.get(RVExtensionService.class).getExtensionManager()
                .registerExtensionByPoint(null, IUserInfoExtension.class, new UserInfoExtensionImpl());
        RVProxy.get(RVExtensionService.class).getExtensionManager()
                .registerExtensionByPoint(null, TraceDebugPoint.class, new TRTraceDebugPointImpl());
        RVProxy.set(IConfigProxy.class, new ConfigProxy());
        RVProxy.set(RVConfigService.class, new TriverRVConfigService());
        // A single monitor object is registered under both ITriverAppMonitorProxy and TRVMonitor,
        // so records made through either interface reach the same instance.
        TriverAppMonitorProxyImpl monitor = new TriverAppMonitorProxyImpl();
        RVProxy.set(ITriverAppMonitorProxy.class, monitor);
        RVProxy.set(TRVMonitor.class, monitor);
        RVLogger.d(TAG, "init in " + application.getPackageName() + ", no mini program runtime to start");
    }
}
