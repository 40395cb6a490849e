/*
 * Enables trace debugging per app from its start parameters and drives the TraceDebugEngine
 * through app load, page entry and app exit. loadApp reads isTraceDebug, or isNetDebug only when
 * the first key is absent, and installs the engine when the value is true. onPageEnter then
 * initializes the engine for each page, and onAppExit clears the WebView cache through
 * TraceDebugPoint and uninstalls the engine. The app node comes from setNode, and traceEnabled
 * gates every step.
 */
package com.alibaba.ariver.tracedebug.extension;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.app.AppExitPoint;
import com.alibaba.ariver.app.api.point.app.AppLoadPoint;
import com.alibaba.ariver.app.api.point.page.PageEnterPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tracedebug.core.TraceDebugEngine;
import com.alibaba.ariver.tracedebug.point.TraceDebugPoint;

import java.lang.ref.WeakReference;

/**
 * 处理引擎的生命周期
 */
public class TraceDebugEngineExtension implements AppExitPoint, AppLoadPoint, PageEnterPoint,
        NodeAware<App> {

    /**
     * True from install until uninstall, so loadApp installs at most once while it is set.
     */
    private boolean traceEnabled;

    private App app;

    @Override
    public void loadApp(String appId, Bundle startParams, Bundle extraData,
                        LoadResultCallback callback) {
        if(traceEnabled) {
            return;
        }

        // 获取启动场景 调试参数
        boolean isTraceDebug = false;

        // Precedence: with isTraceDebug=false and isNetDebug=true the result stays false, because
        // isNetDebug is read only when isTraceDebug is absent.
        if (BundleUtils.contains(startParams, "isTraceDebug")) {
            RVLogger.d("TraceDebugLog_TraceDebugEngineExtension", "TraceDebugEngineExtension contain isTraceDebug");
            isTraceDebug = BundleUtils.getBoolean(startParams, "isTraceDebug", false);
        } else if (BundleUtils.contains(startParams, "isNetDebug")) {
            RVLogger.d("TraceDebugLog_TraceDebugEngineExtension", "TraceDebugEngineExtension contain isNetDebug");
            isTraceDebug = BundleUtils.getBoolean(startParams, "isNetDebug", false);
        }

        if(isTraceDebug) {
            // 进入debug 初始化
            RVProxy.get(TraceDebugEngine.class).install(app, startParams);
            traceEnabled = true;
        }
    }

    @Override
    public void onPageEnter(Page page) {
        if(traceEnabled) {
            TraceDebugEngine traceDebugEngine = RVProxy.get(TraceDebugEngine.class);
            traceDebugEngine.init(page);
        }
    }

    @Override
    public void onAppExit(App app) {
        if(traceEnabled) {
            // 退出时销毁
            TraceDebugEngine traceDebugEngine = RVProxy.get(TraceDebugEngine.class);
            // If the proxy returns null, traceEnabled stays true and nothing is uninstalled.
            if (traceDebugEngine != null) {
                TraceDebugPoint traceDebugPoint = ExtensionPoint.as(TraceDebugPoint.class).node(app).create();
                if (traceDebugPoint != null) {
                    traceDebugPoint.onWebViewClearCache();
                }
                traceDebugEngine.uninstall(app);
                traceEnabled = false;
            }
        }
    }

    @Override
    public void setNode(WeakReference<App> app) {
        // Keeps a strong reference taken from the weak one; it is null if the reference was
        // already cleared.
        this.app = app.get();
    }

    @Override
    public Class<App> getNodeType() {
        return App.class;
    }

    @Override
    public void onFinalized() {
    }

    @Override
    public void onInitialized() {
    }

}
