/*
 * Chooses between a Duktape JS core and a WebView-based one, and runs a callback once the chosen
 * core can be used. The mode is decided on the first call to the preparing method and cached in
 * jsCoreMode, which the factory a() reads. Before that call, a() sees -1 and builds the
 * WebView-based core. When the WebView core is chosen and WindVane is not yet initialized, the
 * callback is tied both to the UC core switch event and to a post delayed by 100 ms, with timings
 * reported through n.b.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import android.os.Handler;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.webview.CoreEventCallback;

import com.taobao.orange.OrangeConfig;
import com.taobao.tao.flexbox.layoutmanager.f_2;
import com.taobao.tao.flexbox.layoutmanager.jscore.DuktapeJSCore;

public class JsCoreProvider implements com.taobao.tao.flexbox.layoutmanager.adapter.c_2 {
    /**
     * -1 means undecided, 0 means Duktape and 1 means the WebView-based core; each instance
     * decides it once.
     */
    private int jsCoreMode = -1;

    @Override
    public void a(final com.taobao.tao.flexbox.layoutmanager.core.s appContext, final Handler handler, final Runnable callback) {
        if (jsCoreMode == -1) {
            jsCoreMode = isDuktapeAvailable() ? 0 : 1;
        }

        if (jsCoreMode == 0) {
            // Duktape needs no wait, so the callback runs at once on the calling thread.
            callback.run();
            return;
        }


        if (!WindVaneSDK.isInitialized()) {
            final long startTime = System.nanoTime();
            // The switch event reports the nanoseconds elapsed under "UCCoreSwitch" and posts the
            // callback to the handler; the delayed post below also runs it after 100 ms, reported
            // under "UCCoreDelayInit".
            WVUCWebView.setCoreEventCallback(new CoreEventCallback() {
                @Override
                public void onCoreSwitch() {
                    com.taobao.tao.flexbox.layoutmanager.core.n.b(appContext, System.nanoTime() - startTime, "UCCoreSwitch");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.run();
                        }
                    });
                }
            });

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    com.taobao.tao.flexbox.layoutmanager.core.n.b(appContext, System.nanoTime() - startTime, "UCCoreDelayInit");
                    callback.run();
                }
            }, 100);
            // Reported with zero elapsed time to record that WindVane was not initialized when the
            // request arrived.
            com.taobao.tao.flexbox.layoutmanager.core.n.b(appContext, 0, "UCCoreNotInit");
        } else if (!f_2.g()){
            handler.post(callback);
        } else {
            callback.run();
        }
    }

    @Override
    public com.taobao.tao.flexbox.layoutmanager.ac.c_2 a() {
        com.taobao.tao.flexbox.layoutmanager.ac.c_2 jsCore;
        if (jsCoreMode == 0) {
            jsCore = new DuktapeJSCore();
        } else {
            jsCore = new com.taobao.tao.flexbox.layoutmanager.webviewjscore.a_2();
            // n.a() is called only on the WebView-based path.
            com.taobao.tao.flexbox.layoutmanager.core.n.a();
        }
        return jsCore;
    }

    private boolean isDuktapeAvailable() {
        // The "duktapejs" switch in the "tnode" namespace defaults to "true". Duktape is chosen
        // only if f_2.d() holds, the switch is "true" and initDuktape() succeeds, so initDuktape
        // is never tried when either earlier check fails.
        String duktapejs = com.taobao.orange.OrangeConfig.getInstance().getConfig("tnode", "duktapejs", "true");
        boolean duktapeAvailable = f_2.d() && duktapejs.equals("true");
        if (duktapeAvailable) {
            duktapeAvailable = DuktapeJSCore.initDuktape();
        }

        return duktapeAvailable;
    }
}
