/*
 * Implements the tools proxy interface by forwarding each call unchanged to a static method of
 * TriverAnalyzerTools. This object holds no state of its own, so every open flag, trace, floating
 * view and saved app info is handled entirely by that class.
 */
package com.alibaba.triver.tools;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.triver.kit.api.proxy.ITriverToolsProxy;

import java.util.HashMap;

public class TriverToolsProxyImpl implements ITriverToolsProxy {

    @Override
    public void stopAnalyzerTools() {
        TriverAnalyzerTools.stopTraceLogcat();
    }

    @Override
    public void startAnalyzerTools(Context context, String appId) {
        TriverAnalyzerTools.startTraceLogcat(context, appId);
    }

    @Override
    public boolean isToolsOpen() {
        return TriverAnalyzerTools.isToolsOpen();
    }

    @Override
    public void setToolsOpen(boolean isToolsOpen) {
        TriverAnalyzerTools.setIsToolsOpen(isToolsOpen);
    }

    @Override
    public void showFloatView(Context context, ViewGroup decorView, String appId) {
        TriverAnalyzerTools.showFloatView(context, decorView, appId);
    }

    /**
     * The raw HashMap is passed through as given, and its key and value types are not checked
     * here.
     */
    @Override
    public void saveAnalyzerToolsAppInfo(Context context, HashMap appInfo) {
        TriverAnalyzerTools.saveAppInfo(context, appInfo);
    }
}
