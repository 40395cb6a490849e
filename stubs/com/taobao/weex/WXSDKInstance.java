// Stand-in for the weex engine's page instance (com.taobao.weex.WXSDKInstance): an id, the UI thread,
// and no rendered view (there is no renderer here). A module intercept e is accepted; with no script
// engine no page calls it. f is the result of a module call.
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String instanceId = String.valueOf(NEXT_ID.getAndIncrement());

    private Context context;

    public WXSDKInstance() {
        WXSDKManager.getInstance().add(this);
    }

    public WXSDKInstance(Context context) {
        this.context = context;
        WXSDKManager.getInstance().add(this);
    }

    public Context getContext() {
        return context;
    }

    /** Nothing is rendered, so there is nothing to free. */
    public void destroy() {
        destroyed = true;
        WXSDKManager.getInstance().remove(instanceId);
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /** Nothing is rendered, so there is no container view. */
    public View getContainerView() {
        return null;
    }

    private IWXRenderListener renderListener;

    public void registerRenderListener(IWXRenderListener listener) {
        this.renderListener = listener;
    }

    private ComponentObserver componentObserver;

    /** Kept; with no renderer no component is ever made, so it is never told. */
    public void setComponentObserver(ComponentObserver observer) {
        this.componentObserver = observer;
    }

    /**
     * With no renderer and no script engine, no page is loaded: the listener gets no view and no
     * callback, as while a page is still loading.
     */
    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        this.bundleUrl = url;
    }

    private volatile String bundleUrl;

    /** The URL of the page last asked to render, or null. */
    public String getBundleUrl() {
        return bundleUrl;
    }

    public void registerModuleIntercept(String moduleName, e intercept) {
    }

    public interface e {
        f a(String moduleName, String methodName, JSONArray args, JSONObject options);
    }

    public static class f {
        public final boolean success;
        public final Object result;

        public f(boolean success, Object result) {
            this.success = success;
            this.result = result;
        }
    }

    private volatile boolean destroyed;

    public boolean isDestroy() {
        return destroyed;
    }

    public void onActivityDestroy() {
        destroyed = true;
    }

    /** No script engine runs the page, so there is no page whose data could be refreshed. */
    public void refreshInstance(Map<String, Object> data) {
    }

    /** No script engine runs the page, so no global event listener exists to receive it. */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
    }

    /** The module intercept under its long name; its result is an f. */
    public interface ModuleInterceptCallback {
        ModuleInterceptResult CallModuleMethod(String moduleName, String methodName, JSONArray args, JSONObject options);
    }

    public static class ModuleInterceptResult extends f {
        public ModuleInterceptResult(boolean success, Object result) {
            super(success, result);
        }
    }

    public void registerModuleIntercept(String moduleName, ModuleInterceptCallback intercept) {
    }

    /** Nothing is rendered, so there is no root component. */
    public com.taobao.weex.ui.component.WXComponent getRootComponent() {
        return null;
    }

    private RenderContainer renderContainer;

    /** The container a render would draw into; nothing is drawn here. */
    public void setRenderContainer(RenderContainer renderContainer) {
        this.renderContainer = renderContainer;
    }

    /** A template given inline is not run either: no script engine, no view, no callback. */
    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
    }

    /** Only a pre-init manager downloads ahead, and none runs here. */
    public boolean isPreDownLoad() {
        return false;
    }

    public void onInstanceReady() {
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    }

    /** No page runs, so none takes the back press. */
    public boolean onBackPressed() {
        return false;
    }
}
