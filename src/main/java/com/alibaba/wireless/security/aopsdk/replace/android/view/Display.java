/*
 * Wraps four Display calls that fill a caller-supplied object, so each passes through the SDK's
 * hook bridge: getMetrics and getRealMetrics fill a DisplayMetrics, and getRealSize and getSize
 * fill a Point. Each method forwards straight to the platform when the config is disabled.
 * Otherwise it builds an Invocation holding the display and the output object. If the before hook
 * intercepts, the real call runs unless blocked, any exception is stored on the invocation rather
 * than thrown, and resultBridgeV finishes after the after hook. If it does not intercept, the call
 * runs directly and only its timing is reported.
 */
package com.alibaba.wireless.security.aopsdk.replace.android.view;

import com.alibaba.wireless.security.aopsdk.AopBridge;
import com.alibaba.wireless.security.aopsdk.AopManager;
import com.alibaba.wireless.security.aopsdk.Invocation;
import com.alibaba.wireless.security.aopsdk.config.ConfigManager;

public class Display {
    /**
     * Nothing is returned, so the only visible result of this call is the state written into the
     * DisplayMetrics passed in.
     */
    public static void getMetrics(android.view.Display display, android.util.DisplayMetrics outMetrics) throws Throwable {
        if (!ConfigManager.getInstance().isEnabled())   {
            display.getMetrics(outMetrics);
            return;
        }

        // The output object is passed after the receiver, and the intercepted path later reads it
        // back as argument 0.
        Invocation invocation = new Invocation("android.view.Display.getMetrics(android.util.DisplayMetrics)", display, outMetrics);
        AopBridge bridge = AopManager.getInstance().getBridge();



        if (bridge.callBeforeBridge(invocation)) {

            if (!invocation.shouldBlock()) {
                try {
                    // The object to fill is taken from the invocation, not from outMetrics, so
                    // whatever the invocation holds at index 0 is what display.getMetrics writes
                    // into.
                    android.util.DisplayMetrics arg_0 = (android.util.DisplayMetrics) invocation.getArgL(0);
                    // The start time is taken after the argument is read, so the measured cost
                    // covers only the platform call and not the hooks.
                    long start = (bridge.getTp() ? System.nanoTime() : 0);
                    display.getMetrics(arg_0);
                    if (bridge.getTp()) {
                        invocation.invokeTimeCost = (System.nanoTime() - start) / 1000;
                    }
                    // Null is stored as the result of a void call that returned normally; on
                    // failure setThrowable runs instead.
                    invocation.setResult(null);
                } catch (Throwable t) {
                    invocation.setThrowable(t);
                }

            }

            bridge.callAfterBridge(invocation);
            if (bridge.getTp()) {
                bridge.reportTimeCost(invocation);
            }

            // Called for its effect only; with no value to return, whether a stored throwable
            // reaches the caller depends on resultBridgeV.
            bridge.resultBridgeV(invocation);

        }else {
            long start = (bridge.getTp() ? System.nanoTime() : 0);

            try {
                display.getMetrics(outMetrics);
            }catch (Throwable t) {
                throw t;
            }finally {
                // Reporting in finally means a throwing getMetrics still has its duration reported
                // before the exception propagates.
                if (bridge.getTp()) {
                    invocation.invokeTimeCost = (bridge.getTp() ? (System.nanoTime() - start) / 1000 : 0);
                    bridge.reportTimeCost(invocation);
                }
            }

            return;
        }

    }

    public static void getRealMetrics(android.view.Display display, android.util.DisplayMetrics outMetrics) throws Throwable {
        if (!ConfigManager.getInstance().isEnabled())   {
            display.getRealMetrics(outMetrics);
            return;
        }

        Invocation invocation = new Invocation("android.view.Display.getRealMetrics(android.util.DisplayMetrics)", display, outMetrics);
        AopBridge bridge = AopManager.getInstance().getBridge();



        if (bridge.callBeforeBridge(invocation)) {

            if (!invocation.shouldBlock()) {
                try {
                    // getRealMetrics repeats the getMetrics flow, and here too the DisplayMetrics
                    // filled is the one held as argument 0 of the invocation.
                    android.util.DisplayMetrics arg_0 = (android.util.DisplayMetrics) invocation.getArgL(0);
                    long start = (bridge.getTp() ? System.nanoTime() : 0);
                    display.getRealMetrics(arg_0);
                    if (bridge.getTp()) {
                        invocation.invokeTimeCost = (System.nanoTime() - start) / 1000;
                    }
                    invocation.setResult(null);
                } catch (Throwable t) {
                    invocation.setThrowable(t);
                }

            }

            bridge.callAfterBridge(invocation);
            if (bridge.getTp()) {
                bridge.reportTimeCost(invocation);
            }

            bridge.resultBridgeV(invocation);

        }else {
            long start = (bridge.getTp() ? System.nanoTime() : 0);

            try {
                display.getRealMetrics(outMetrics);
            }catch (Throwable t) {
                throw t;
            }finally {
                if (bridge.getTp()) {
                    invocation.invokeTimeCost = (bridge.getTp() ? (System.nanoTime() - start) / 1000 : 0);
                    bridge.reportTimeCost(invocation);
                }
            }

            return;
        }

    }

    public static void getRealSize(android.view.Display display, android.graphics.Point outSize) throws Throwable {
        if (!ConfigManager.getInstance().isEnabled())   {
            display.getRealSize(outSize);
            return;
        }

        Invocation invocation = new Invocation("android.view.Display.getRealSize(android.graphics.Point)", display, outSize);
        AopBridge bridge = AopManager.getInstance().getBridge();



        if (bridge.callBeforeBridge(invocation)) {

            if (!invocation.shouldBlock()) {
                try {
                    // For the Point variants argument 0 is cast to Point, so the invocation must
                    // still hold a Point there; otherwise the cast throws and the catch below
                    // stores that via setThrowable.
                    android.graphics.Point arg_0 = (android.graphics.Point) invocation.getArgL(0);
                    long start = (bridge.getTp() ? System.nanoTime() : 0);
                    display.getRealSize(arg_0);
                    if (bridge.getTp()) {
                        invocation.invokeTimeCost = (System.nanoTime() - start) / 1000;
                    }
                    invocation.setResult(null);
                } catch (Throwable t) {
                    invocation.setThrowable(t);
                }

            }

            bridge.callAfterBridge(invocation);
            if (bridge.getTp()) {
                bridge.reportTimeCost(invocation);
            }

            bridge.resultBridgeV(invocation);

        }else {
            long start = (bridge.getTp() ? System.nanoTime() : 0);

            try {
                display.getRealSize(outSize);
            }catch (Throwable t) {
                throw t;
            }finally {
                if (bridge.getTp()) {
                    invocation.invokeTimeCost = (bridge.getTp() ? (System.nanoTime() - start) / 1000 : 0);
                    bridge.reportTimeCost(invocation);
                }
            }

            return;
        }

    }

    public static void getSize(android.view.Display display, android.graphics.Point outSize) throws Throwable {
        if (!ConfigManager.getInstance().isEnabled())   {
            display.getSize(outSize);
            return;
        }

        Invocation invocation = new Invocation("android.view.Display.getSize(android.graphics.Point)", display, outSize);
        AopBridge bridge = AopManager.getInstance().getBridge();



        if (bridge.callBeforeBridge(invocation)) {

            if (!invocation.shouldBlock()) {
                try {
                    android.graphics.Point arg_0 = (android.graphics.Point) invocation.getArgL(0);
                    long start = (bridge.getTp() ? System.nanoTime() : 0);
                    display.getSize(arg_0);
                    if (bridge.getTp()) {
                        invocation.invokeTimeCost = (System.nanoTime() - start) / 1000;
                    }
                    invocation.setResult(null);
                } catch (Throwable t) {
                    invocation.setThrowable(t);
                }

            }

            bridge.callAfterBridge(invocation);
            if (bridge.getTp()) {
                bridge.reportTimeCost(invocation);
            }

            bridge.resultBridgeV(invocation);

        }else {
            // Without interception the caller's outSize is filled directly, and the Invocation
            // built above only carries the timing report.
            long start = (bridge.getTp() ? System.nanoTime() : 0);

            try {
                display.getSize(outSize);
            }catch (Throwable t) {
                throw t;
            }finally {
                if (bridge.getTp()) {
                    invocation.invokeTimeCost = (bridge.getTp() ? (System.nanoTime() - start) / 1000 : 0);
                    bridge.reportTimeCost(invocation);
                }
            }

            return;
        }

    }
}
