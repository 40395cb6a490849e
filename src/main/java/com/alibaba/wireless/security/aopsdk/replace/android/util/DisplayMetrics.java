/*
 * Wraps reads of the heightPixels and widthPixels fields of a DisplayMetrics so they pass through
 * the SDK's hook bridge, each read following the same steps as a wrapped method call. When the
 * config is disabled the field is returned directly. Otherwise an Invocation keyed by a name
 * string goes to the before hook, and the field is read unless the invocation is blocked. The
 * after hook and resultBridge then yield the value. Timing is measured and reported only when
 * getTp() is true.
 */
package com.alibaba.wireless.security.aopsdk.replace.android.util;

import com.alibaba.wireless.security.aopsdk.AopBridge;
import com.alibaba.wireless.security.aopsdk.AopManager;
import com.alibaba.wireless.security.aopsdk.Invocation;
import com.alibaba.wireless.security.aopsdk.config.ConfigManager;

public class DisplayMetrics {
    public static int getheightPixels(android.util.DisplayMetrics metrics) throws Throwable {
        if (!ConfigManager.getInstance().isEnabled())   {
            return metrics.heightPixels;
        }

        Invocation invocation = new Invocation("android.util.DisplayMetrics.getheightPixels", metrics);
        AopBridge bridge = AopManager.getInstance().getBridge();



        if (bridge.callBeforeBridge(invocation)) {

            if (!invocation.shouldBlock()) {
                try {
                    long start = (bridge.getTp() ? System.nanoTime() : 0);
                    int ret = metrics.heightPixels;
                    if (bridge.getTp()) {
                        // Nanoseconds are divided by 1000 with integer division, so an elapsed
                        // 2,500,900 ns is stored as 2500 microseconds and anything under 1000 ns
                        // as 0.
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

            // The value returned is whatever resultBridge gives back after the after hook, not
            // necessarily the field just read, and the cast turns it into an int.
            return (int) bridge.resultBridge(invocation);

        }else {
            long start = (bridge.getTp() ? System.nanoTime() : 0);

            int result;

            try {
                result = metrics.heightPixels;
            }catch (Throwable t) {
                throw t;
            }finally {
                // Because this sits in finally, the time is reported even when reading the field
                // throws, and the exception then propagates unchanged.
                if (bridge.getTp()) {
                    invocation.invokeTimeCost = (bridge.getTp() ? (System.nanoTime() - start) / 1000 : 0);
                    bridge.reportTimeCost(invocation);
                }
            }

            return result;
        }

    }

    public static int getwidthPixels(android.util.DisplayMetrics metrics) throws Throwable {
        if (!ConfigManager.getInstance().isEnabled())   {
            return metrics.widthPixels;
        }

        Invocation invocation = new Invocation("android.util.DisplayMetrics.getwidthPixels", metrics);
        AopBridge bridge = AopManager.getInstance().getBridge();



        if (bridge.callBeforeBridge(invocation)) {

            if (!invocation.shouldBlock()) {
                try {
                    long start = (bridge.getTp() ? System.nanoTime() : 0);
                    int ret = metrics.widthPixels;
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

            // As with the height read, a blocked invocation skips the field read, and the int
            // returned here comes only from resultBridge.
            return (int) bridge.resultBridge(invocation);

        }else {
            long start = (bridge.getTp() ? System.nanoTime() : 0);

            int result;

            try {
                result = metrics.widthPixels;
            }catch (Throwable t) {
                throw t;
            }finally {
                if (bridge.getTp()) {
                    invocation.invokeTimeCost = (bridge.getTp() ? (System.nanoTime() - start) / 1000 : 0);
                    bridge.reportTimeCost(invocation);
                }
            }

            return result;
        }

    }
}
