/*
 * Chooses and starts the JavaScript engine for TNode. Duktape is used when the device supports
 * armeabi-v7a, the Orange switch allows it and the native library initialises; otherwise a UC
 * WebView based core is used. The choice is made on the first initJSEnv call and kept in the
 * instance, and createJSCoreInstance builds an engine of that kind. initJSEnv must therefore run
 * first; before it the field is -1 and a WebView core is created.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import android.os.Handler;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.webview.CoreEventCallback;

import com.taobao.orange.OrangeConfig;
import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.ac.JsCoreInterface;
import com.taobao.tao.flexbox.layoutmanager.adapter.JSCoreAdapter;
import com.taobao.tao.flexbox.layoutmanager.core.PerformanceTracker;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;
import com.taobao.tao.flexbox.layoutmanager.jscore.DuktapeJSCore;
import com.taobao.tao.flexbox.layoutmanager.webviewjscore.UcWebViewJsCore;

public class JSCoreImpl implements JSCoreAdapter {
    /**
     * -1 until decided, then 0 for Duktape or 1 for the WebView core.
     */
    private int jscoreEnv = -1;

    @Override
    public void initJSEnv(final TNodeEngine engine, final Handler mHandler, final Runnable initRunnable) {
        if (jscoreEnv == -1){
            jscoreEnv = useDuktape() ? 0 : 1;
        }
        // Duktape needs no WebView, so init runs at once on the calling thread.
        if (jscoreEnv == 0){
            initRunnable.run();
        }else if (!WindVaneSDK.isInitialized()) {
            final long time = System.nanoTime();
            // UC内核切换完成后初始化jscore
            WVUCWebView.setCoreEventCallback(new CoreEventCallback() {

                // Both this callback and the delayed task below run initRunnable, so it can run
                // twice and must tolerate a second call.
                @Override
                public void onCoreSwitch() {
                    PerformanceTracker.trackUCCoreLoad(engine, System.nanoTime() - time, "UCCoreSwitch");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            initRunnable.run();
                        }

                    });

                }
            });

            //0.1s后无论内核是否就绪都先执行初始化
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PerformanceTracker.trackUCCoreLoad(engine, System.nanoTime() - time, "UCCoreDelayInit");
                    initRunnable.run();
                }
            }, 100);
            // Logged with zero elapsed time to mark that WindVane was not yet initialized when
            // init began.
            PerformanceTracker.trackUCCoreLoad(engine, 0, "UCCoreNotInit");
        } else if (!Util.isMainThread()) {
            // Off the main thread with WindVane ready, the init is posted to the handler.
            mHandler.post(initRunnable);
        } else {
            initRunnable.run();
        }
    }

    @Override
    public JsCoreInterface createJSCoreInstance() {
        JsCoreInterface jci;
        // Any value other than 0, including -1 before initJSEnv, yields the WebView core.
        if (jscoreEnv == 0) {
            jci = new DuktapeJSCore();
        } else {
            jci = new UcWebViewJsCore();
            PerformanceTracker.trackUCWebView();
        }

        return jci;
    }

    private boolean useDuktape(){
        String enabled = OrangeConfig.getInstance().getConfig("tnode", "duktapejs", "true");
        // The switch defaults to "true" when unset. Duktape loading is tried only when both the
        // ABI and the switch allow it, and a failed load falls back to the WebView core.
        boolean useDuktape = Util.supportArmeabiV7a() && enabled.equals("true");
        if (useDuktape){
            useDuktape &= DuktapeJSCore.initDuktape();
        }
        return useDuktape;
    }

}
