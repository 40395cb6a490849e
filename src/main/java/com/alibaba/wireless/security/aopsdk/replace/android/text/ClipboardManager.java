/*
 * Stands in for a direct call to the platform clipboard's getText so the call can pass through the
 * SDK's hook bridge. When the config is disabled it just forwards the call. Otherwise it builds an
 * Invocation named after the call and lets the before hook decide whether to intercept. It then
 * runs or skips the real read, and the after hook and resultBridge choose what the caller gets.
 * When getTp() is true, the real call's duration is reported in microseconds.
 */
package com.alibaba.wireless.security.aopsdk.replace.android.text;

import com.alibaba.wireless.security.aopsdk.AopBridge;
import com.alibaba.wireless.security.aopsdk.AopManager;
import com.alibaba.wireless.security.aopsdk.Invocation;
import com.alibaba.wireless.security.aopsdk.config.ConfigManager;

public class ClipboardManager {
    public static CharSequence getText(android.text.ClipboardManager manager) throws Throwable {
        if (!ConfigManager.getInstance().isEnabled())   {
            return manager.getText();
        }

        Invocation invocation = new Invocation("android.text.ClipboardManager.getText()", manager);
        AopBridge bridge = AopManager.getInstance().getBridge();


        // When callBeforeBridge returns false the call is not intercepted, and the else branch
        // runs it directly, with only its timing reported.
        if (bridge.callBeforeBridge(invocation)) {

            if (!invocation.shouldBlock()) {
                try {
                    long start = (bridge.getTp() ? System.nanoTime() : 0);
                    CharSequence ret = manager.getText();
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

            return (CharSequence) bridge.resultBridge(invocation);

        }else {
            long start = (bridge.getTp() ? System.nanoTime() : 0);

            CharSequence result;

            try {
                result = manager.getText();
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
