/*
 * Lifecycle extension that shows the analyzer float view once an app activity's helper finishes
 * onCreate, and stops the analyzer tools when an app exits. Both actions go through the
 * ITriverToolsProxy obtained from RVProxy. The other callbacks do nothing.
 */
package com.alibaba.triver.tools;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.app.api.point.activity.ActivityHelperOnCreateFinishedPoint;
import com.alibaba.ariver.app.api.point.app.AppDestroyPoint;
import com.alibaba.ariver.app.api.point.app.AppExitPoint;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.ariver.kernel.api.annotation.Remote;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.proxy.ITriverToolsProxy;
import com.alibaba.triver.utils.CommonUtils;

@Remote
public class TriverToolsLifecycleExtension implements ActivityHelperOnCreateFinishedPoint,
        AppStartPoint,
        AppExitPoint,
        AppDestroyPoint {

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void onAppStart(App app) {

    }

    @Remote
    @Override
    public void onAppExit(App app) {
        // The tools are stopped only when the proxy reports them open. Any Throwable is logged, so
        // the exit continues even if the proxy fails.
        try {
            if (RVProxy.get(ITriverToolsProxy.class).isToolsOpen()) {
                RVProxy.get(ITriverToolsProxy.class).stopAnalyzerTools();
            }
        } catch (Throwable e) {
            RVLogger.w("TriverToolsLifecycleExt", "onAppExit: ", e);
        }
    }

    @Override
    public void onAppDestroy(App app) {

    }

    @Override
    public void onActivityHelperOnCreateFinished(App app, FragmentActivity fragmentActivity, StartClientBundle startClientBundle) {
        // Debug builds always get the float view; release builds get it only when
        // isShowFlowViewForRelease allows. The window's decor view is passed as the parent view.
        if (CommonUtils.isApkDebug()) {
            RVProxy.get(ITriverToolsProxy.class).showFloatView(fragmentActivity, (ViewGroup)fragmentActivity.getWindow().getDecorView(), app.getAppId());
        } else {
            if (CommonUtils.isShowFlowViewForRelease()) {
                RVProxy.get(ITriverToolsProxy.class).showFloatView(fragmentActivity, (ViewGroup)fragmentActivity.getWindow().getDecorView(), app.getAppId());
            }
        }
    }
}
