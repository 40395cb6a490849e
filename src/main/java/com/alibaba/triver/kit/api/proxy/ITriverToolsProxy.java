package com.alibaba.triver.kit.api.proxy;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.HashMap;

/** The mini program analyzer tools (log trace, float ball, saved app info); the host sets TriverToolsProxyImpl through RVProxy. */
public interface ITriverToolsProxy extends Proxiable {
    void stopAnalyzerTools();

    void startAnalyzerTools(Context context, String appId);

    boolean isToolsOpen();

    void setToolsOpen(boolean isToolsOpen);

    void showFloatView(Context context, ViewGroup decorView, String appId);

    void saveAnalyzerToolsAppInfo(Context context, HashMap appInfo);
}
