/*
 * Wraps WindowMetrics.getBounds so the read of a window's bounding Rect passes through the SDK's
 * hook bridge. It forwards directly when the config is disabled and otherwise lets the before hook
 * decide on interception.
 */
package com.alibaba.wireless.security.aopsdk.replace.android.view;

import com.alibaba.wireless.security.aopsdk.AopBridge;
import com.alibaba.wireless.security.aopsdk.AopManager;
import com.alibaba.wireless.security.aopsdk.Invocation;
import com.alibaba.wireless.security.aopsdk.config.ConfigManager;

public class WindowMetrics {
    public static android.graphics.Rect getBounds(android.view.WindowMetrics windowMetrics) throws Throwable {
        if (!ConfigManager.getInstance().isEnabled())   {
            return windowMetrics.getBounds();
        }

        Invocation invocation = new Invocation("android.view.WindowMetrics.getBounds()", windowMetrics);
        AopBridge bridge = AopManager.getInstance().getBridge();


        if (bridge.callBeforeBridge(invocation)) {

            // When the invocation is blocked, getBounds is never called and no time cost is set,
            // so the Rect returned below comes only from what the hooks leave on the invocation
            // via resultBridge.
            if (!invocation.shouldBlock()) {
                try {
                    long start = (bridge.getTp() ? System.nanoTime() : 0);
                    android.graphics.Rect ret = windowMetrics.getBounds();
                    if (bridge.getTp()) {
                        invocation.invokeTimeCost = (System.nanoTime() - start) / 1000;
                    }
                    invocation.setResult(ret);
                } catch (Throwable t) {
                    invocation.setThrowable(t);
                }

            }

            bridge.callAfterBridge(invocation);
            if (bridge.getTp()) {
                bridge.reportTimeCost(invocation);
            }

            return (android.graphics.Rect) bridge.resultBridge(invocation);

        }else {
            long start = (bridge.getTp() ? System.nanoTime() : 0);

            android.graphics.Rect result;

            try {
                result = windowMetrics.getBounds();
            }catch (Throwable t) {
                throw t;
            }finally {
                if (bridge.getTp()) {
                    // The time is reported in microseconds even if getBounds throws, and the
                    // exception then propagates unchanged.
                    invocation.invokeTimeCost = (bridge.getTp() ? (System.nanoTime() - start) / 1000 : 0);
                    bridge.reportTimeCost(invocation);
                }
            }

            return result;
        }

    }
}
