// Stand-in for the TNode JS action dispatcher (com.taobao.tao.flexbox.layoutmanager.actionservice.ActionService,
// which no file of the tree holds): it runs module actions written in JS (in a background web view) or
// natively. Plain: neither its JS module protocol nor how it calls a native module appears anywhere, so
// nothing is run: modules are registered by name, and every action is answered through onFail, with the
// error code "MODULE_NOT_FOUND" when no module of the action's name ("module.method") is registered, else
// "NOT_SUPPORTED".
package com.taobao.tao.flexbox.layoutmanager.actionservice;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActionService {
    private static final ActionService INSTANCE = new ActionService();
    private static boolean wappMode;

    /** What a module was registered as: its kind ("JScode", "JSurl", "native", "preview") and its code, URL or class. */
    private final Map<String, String[]> modules = new ConcurrentHashMap<>();

    public interface ActionCallback {
        void onSuccess(ActionContext context, Object result);

        void onFail(ActionContext context, ActionError error);
    }

    public static class ActionContext {
        public final Context context;
        public final String source;

        public ActionContext(Context context, String source) {
            this.context = context;
            this.source = source;
        }
    }

    public static class ActionError {
        public final String errorCode;
        public final Object result;

        public ActionError(String errorCode, Object result) {
            this.errorCode = errorCode;
            this.result = result;
        }

        @Override
        public String toString() {
            return "ActionError{errorCode=" + errorCode + ", result=" + result + "}";
        }
    }

    public static ActionService getInstance() {
        return INSTANCE;
    }

    /** The service of a page's context: the one service here. */
    public static ActionService getInstance(Context context) {
        return INSTANCE;
    }

    /** The service shared by all pages: the one service here. */
    public static ActionService shared() {
        return INSTANCE;
    }

    /** The service whose background web view this is: none here, no background web view is made. */
    public static ActionService fromWebview(IWVWebView webView) {
        return null;
    }

    public static void enableWappMode() {
        wappMode = true;
    }

    /** The server environment of the modules: 0, the online one (nothing here sets another). */
    public static int getEnvType() {
        return 0;
    }

    public void registerJsCode(String module, String code) {
        register(module, "JScode", code);
    }

    public void registerJsUrl(String module, String url) {
        register(module, "JSurl", url);
    }

    public void registerNative(String module, String bundleName, String className) {
        register(module, "native", className);
    }

    public void registerPreviewModule(String module, String url) {
        register(module, "preview", url);
    }

    private void register(String module, String kind, String value) {
        if (module != null) {
            modules.put(module, new String[]{kind, value});
        }
    }

    public void callAction(String actionName, ActionContext context, JSONObject params, ActionCallback callback) {
        dispatchAction(actionName, context, params, false, callback);
    }

    public void execute(String actionName, ActionContext context, JSON args, boolean sync, ActionCallback callback) {
        dispatchAction(actionName, context, args, sync, callback);
    }

    public void dispatchAction(String actionName, ActionContext context, JSON args, boolean sync, ActionCallback callback) {
        if (callback == null) {
            return;
        }
        int dot = actionName == null ? -1 : actionName.lastIndexOf('.');
        String module = dot < 0 ? actionName : actionName.substring(0, dot);
        boolean known = module != null && modules.containsKey(module);
        callback.onFail(context, new ActionError(known ? "NOT_SUPPORTED" : "MODULE_NOT_FOUND", actionName));
    }
}
