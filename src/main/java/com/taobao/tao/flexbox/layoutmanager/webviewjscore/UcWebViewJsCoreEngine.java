/*
 * Implements the script engine on top of a background WebView. init() creates the view and loads
 * an HTML page holding the core script, and executeJs() then queues snippets that are evaluated
 * inside that page. The page text is built once and kept in a static field, so later engines in
 * the same process reuse it instead of reading the script again. init() must run before
 * executeJs(), because webView is assigned only there.
 */
package com.taobao.tao.flexbox.layoutmanager.webviewjscore;

import android.content.Context;
import android.os.Build;
import android.taobao.windvane.packageapp.zipapp.utils.ZipAppUtils;
import android.text.TextUtils;

import com.taobao.tao.flexbox.layoutmanager.ac.ActionService;
import com.taobao.tao.flexbox.layoutmanager.ac.JsCoreEngine;
import com.taobao.tao.flexbox.layoutmanager.core.AppContext2;
import com.taobao.tao.flexbox.layoutmanager.AssetLoader;
import com.uc.webview.export.WebView;

public class UcWebViewJsCoreEngine implements JsCoreEngine {
    private WebView webView;
    /**
     * Shared by all instances, and empty until the first init() builds a page.
     */
    private static String cachedScript;

    @Override
    public void init(Context context, ActionService actionService) {
        if (context == null) {
            context = AppContext2.getContext();
        }
        webView = new BackgroundWebview(actionService, context);

        if (TextUtils.isEmpty(cachedScript)) {
            String script = ZipAppUtils.getStreamByUrl("https://h5.m.taobao.com/app/tnodecore/core/v6/tnodecore.js");
            // Falls back to the bundled entry asset when the packaged core script comes back
            // empty.
            if (TextUtils.isEmpty(script)) {
                script = AssetLoader.loadAsset("entry.html", context);
            }
            cachedScript = wrapInHtml(script);
        }
        webView.loadDataWithBaseURL("http://localhost/", cachedScript, "text/html", "UTF-8", null);
    }

    @Override
    public void executeJs(final String script) {
        // Posting goes through BackgroundWebview.post, so evaluation happens on the main thread in
        // the order the snippets were queued.
        webView.post(new Runnable() {
            @Override
            public void run() {
                evaluateScript(script);
            }
        });
    }

    @Override
    public void destroy() {
        if (null != webView) {
            webView.destroy();
        }
    }

    private String wrapInHtml(String script) {
        // Runs the script as the body of an immediately invoked function that receives a module
        // object with empty exports, so script written for module loaders can execute in a plain
        // page.
        return "<html>"
                + "<script type=\"text/javascript\">"
                + ";(function(module){ return " + script + "} ({ exports: {} }));"
                + "</script>"
                + "</html>";
    }

    private void evaluateScript(String script) {
        // Snippets still queued when destroy() runs are dropped instead of evaluated.
        if (!webView.isDestroied()) {
            // evaluateJavascript exists only from API 19; older systems run the snippet as a
            // javascript: URL.
            if (Build.VERSION.SDK_INT > 18) {
                webView.evaluateJavascript(script, null);
            } else {
                webView.loadUrl("javascript:" + script);
            }
        }
    }

    @Override
    public String getJSCoreName() {
        return "UcWebViewJsCore";
    }
}
