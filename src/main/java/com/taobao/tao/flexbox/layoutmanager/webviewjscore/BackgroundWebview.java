/*
 * Hosts a hidden script engine inside a WebView. Scripts running in the page call back into native
 * code through the "$ac" bridge object. Each bridge call and each post() is moved onto the main
 * thread's looper. The engine wrapper creates this view and relies on post() to schedule script
 * evaluation.
 */
package com.taobao.tao.flexbox.layoutmanager.webviewjscore;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.ActionService;
import com.taobao.tao.flexbox.layoutmanager.DeviceEnv;
import com.uc.webview.export.WebView;

public class BackgroundWebview extends WebView {
    private Handler handler = new Handler(Looper.getMainLooper());
    private ActionService actionService;

    public BackgroundWebview(ActionService actionService,Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        // Web contents debugging needs API 19 or higher, and it is turned on only when the app is
        // built debuggable.
        if (Build.VERSION.SDK_INT > 18) {
            if (0 != (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                setWebContentsDebuggingEnabled(true);
            }
        }
        addJavascriptInterface(new ActionServiceJavaScriptInterface(), "$ac");
        this.actionService = actionService;
    }

    /**
     * Sends the action straight to the main-thread handler and always reports success, so scripts
     * queued through the view run on the main thread in the order they were posted.
     */
    @Override
    public boolean post(Runnable action) {
        handler.post(action);
        return true;
    }

    class ActionServiceJavaScriptInterface {
        @Keep
        @JavascriptInterface
        @com.uc.webview.export.JavascriptInterface
        public void _c(final String args) {
            // Bridge methods are invoked on a WebView background thread, so the call is handed to
            // the main thread before it reaches the action service.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    actionService.handleJsCall(args);
                }
            });
        }

        @Keep
        @JavascriptInterface
        @com.uc.webview.export.JavascriptInterface
        public String getNativeModule() {
            JSONObject global = new JSONObject();
            global.put("env", DeviceEnv.getEnv());
            // Stamps the engine id as "@" plus the hex hash of the engine object; for example,
            // hash 255 gives "@ff".
            DeviceEnv.getEnv().getJSONObject("engine").put("id", "@" + Integer.toHexString(actionService.getEngine().hashCode()));
            return global.toJSONString();
        }
    }
}
