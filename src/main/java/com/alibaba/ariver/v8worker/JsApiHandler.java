/*
 * Bridges API requests from the JavaScript worker to the native engine bridge and returns their
 * results to the worker. A synchronous request arrives as a URI whose data query parameter holds
 * JSON. The calling thread then blocks on a ConditionVariable until the native callback fills a
 * shared result object or a timeout passes, and afterwards evaluates a call to the named
 * JavaScript callback in the worker. An asynchronous request is either forwarded to a render
 * (postMessage) or dispatched natively, with the reply sent back keyed by its callbackId. Both
 * kinds of call go through handleJsApiCall, which waits for an active page, records first-call
 * times on the worker and hands off to dispatchToNative, which uses a per-action handler when the
 * proxy supplies one.
 */
package com.alibaba.ariver.v8worker;

import android.net.Uri;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.EngineRouter;
import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.RenderCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.engine.api.proxy.RVJSApiHandlerProxy;
import com.alibaba.ariver.engine.common.worker.BaseWorkerImpl;
import com.alibaba.ariver.kernel.api.track.EventTrackStore;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class JsApiHandler {
    /**
     * Key inside the request's data object that names the target render view, read both when
     * routing postMessage and when dispatching native calls.
     */
    private final String viewIdKey = "viewId";


    /**
     * Replaceable through setApp; handleJsApiCall returns without doing anything while it is null.
     */
    private App app;
    private V8Worker worker;
    /**
     * Looked up once at construction; it supplies sync permission checks and per-action dispatch
     * handlers.
     */
    private V8Proxy v8Proxy;
    private String logTag;

    public JsApiHandler(App app, V8Worker worker) {
        this.worker = worker;
        this.app = app;
        this.logTag = worker.getLogTag()+"_JsApiHandler";
        this.v8Proxy = RVProxy.get(V8Proxy.class);
    }

    /**
     * Reads the data query parameter of uri as JSON with action and callback keys, and returns
     * silently when it is empty or unparseable. Throws IllegalStateException when no V8Proxy is
     * registered. The calling thread blocks for up to the timeout while the native call completes;
     * if the callback already ran inline, the condition is open and block returns at once.
     */
    public void handleSyncJsapiRequest(String uri) throws UnsupportedEncodingException {
       Uri myUri = Uri.parse(uri);
       String data = myUri.getQueryParameter("data");

        RVLogger.d(logTag,"handleSyncJsapiRequest data "+data);
        JSONObject msg = JSONUtils.parseObject(data);
        if(msg == null || msg.isEmpty()) {
            return;
        }
        String action = JSONUtils.getString(msg,"action");
        String cbid = JSONUtils.getString(msg,"callback");
        // Without a callback name there is nowhere to deliver the result, so the request is only
        // logged.
        if(!TextUtils.isEmpty(cbid)) {
            // The name is concatenated into evaluated JavaScript below, so anything other than a
            // plain dotted identifier path is refused.
            if(!isCallbackReference(cbid)) {
                RVLogger.e(logTag, "handleSyncJsapiRequest invalid callback, action: " + action);
                return;
            }
            if(v8Proxy != null) {
                boolean hasSyncPermission = v8Proxy.hasSyncApiPermission(action);
                RVLogger.d(logTag,"handleSyncJsapiRequest "+" hasPermission "+hasSyncPermission+", render ready "+worker.isRenderReady());
                if(hasSyncPermission) {
                    // shorter default timeout once the render is ready; a positive proxy timeout takes precedence
                    int defaultTimeout = worker.isRenderReady() ? 2000 : 8 * 1000;
                    // For example, with the render ready and getSyncTimeout returning 0 the wait
                    // is 2000 ms; a return of 500 makes it 500 ms; before the render is ready and
                    // with no override it is 8000 ms.
                    int userTimeout = RVProxy.get(RVJSApiHandlerProxy.class).getSyncTimeout(action, worker.getStartupParams(), msg);
                    int timeout = userTimeout > 0 ? userTimeout : defaultTimeout;

                    // Written by the callback under the result key before it opens the condition,
                    // then read by this thread after block returns.
                    final JSONObject finalResult = new JSONObject();
                    final ConditionVariable condition = new ConditionVariable();
                    handleJsApiCall(action, msg, new SendToWorkerCallback() {
                        // Captured when the callback object is created, just before dispatch, so
                        // the logged cost covers the native call.
                        final long startTime = System.currentTimeMillis();

                        @Override
                        public void onCallBack(JSONObject result) {
                            try {
                                final long endTime = System.currentTimeMillis();
                                RVLogger.d(logTag, "handleSyncJsapiRequest: "+action+" onReceiveJsapiResult cost "+(endTime - startTime));
                                if (result != null) {
                                    finalResult.put("result", result);
                                } else {
                                    final JSONObject errResult = new JSONObject();
                                    errResult.put("error", 999);
                                    errResult.put("errorMessage", "System Error: Empty Response");
                                    finalResult.put("result", errResult);
                                }
                            } catch (Exception e) {
                                RVLogger.e(logTag, "sync failed to get byte array", e);
                            } finally {
                                // Opened in finally so that, even if building the result throws,
                                // the waiting thread is released instead of sitting out the full
                                // timeout.
                                condition.open();
                            }
                        }
                    });

                    StringBuilder evalBuilder = new StringBuilder();
                    evalBuilder.append(cbid).append("(");
                    // block until the callback delivers a result or the timeout elapses
                    boolean retTimeout = !condition.block(timeout);
                    if(retTimeout) {
                        RVLogger.e(logTag,"handleSyncJsapiRequest timeout!!!, sync action "+action+", callback: "+cbid+" url: "+uri);
                    }
                    // A callback arriving after the timeout may still have written result, so the
                    // timeout flag is checked first and a timed-out call always reports the
                    // timeout error.
                    if (!retTimeout && finalResult.containsKey("result")) {
                        evalBuilder.append(finalResult.getJSONObject("result").toJSONString());
                    } else {
                        RVLogger.d(logTag,"sync action "+action+", callback: "+cbid+" Operation Timeout, timeout is "+retTimeout);
                        JSONObject errResult = new JSONObject();
                        errResult.put("error", 999);
                        errResult.put("errorMessage", "System Error: Operation Timeout");
                        evalBuilder.append(errResult.toJSONString());
                    }
                    evalBuilder.append(")");

                    // For callback cb and result {"a":1} the script is cb({"a":1}); on timeout it
                    // is cb with the error object of code 999.
                    String js = evalBuilder.toString();
                    // Evaluated in the appx JS context with no completion callback.
                    worker.executeScript(js, null, worker.getAppxJSContext());
                } else {
                    RVLogger.e(logTag, "handleSyncJsapiRequest has no permission, action: " + action);
                }
            } else {
                throw new IllegalStateException("getWebViewCoreSoPath v8Proxy is null");
            }

        } else {
            RVLogger.e(logTag,"caution!!! shouldn't be here!!!!");
        }
    }

    // a callback is referenced by a name or a dotted member path of names
    private static boolean isCallbackReference(String name) {
        // Splitting with limit -1 keeps trailing empty parts, so names like a. or a..b fail on the
        // empty part; window.cb passes, while cb();x fails at the parenthesis.
        for (String part : name.split("\\.", -1)) {
            if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int i = 1; i < part.length(); i++) {
                if (!Character.isJavaIdentifierPart(part.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Expects handlerName and a data object. postMessage is forwarded to a render with no reply.
     * Every other action needs a callbackId, and its native result goes back to the worker as a
     * responseId/responseData message.
     */
    public void handleAsyncJsapiRequest( JSONObject msg ){
        if(msg == null || msg.isEmpty()){
            RVLogger.e(logTag,"invalid param, handleAsyncJsapiRequest" );
            return;
        }
        String action = msg.getString("handlerName");
        if(TextUtils.isEmpty(action)){
            RVLogger.e(logTag,"invalid param, handleAsyncJsapiRequest action = null" );
            return;
        }
        JSONObject data = JSONUtils.getJSONObject(msg,"data",null);
        if(data == null){
            RVLogger.e(logTag,"invalid param, handleAsyncJsapiRequest data = null" );
            return;
        }

        if("postMessage".equals(action)) {
            // Recorded on the worker before routing, whether or not a matching render is later
            // found.
            worker.markWorkerPostMsg();
            // forward the worker's message to the render identified by its viewId
            sendMessageToRender(msg);
        } else {
            final String callbackId = msg.getString("callbackId");

            if(TextUtils.isEmpty(callbackId)) {
                RVLogger.e(logTag, "invalid callbackId");
                return;
            }

            handleJsApiCall(action, msg, new SendToWorkerCallback() {
                @Override
                public void onCallBack(JSONObject result) {
                    JSONObject ret = new JSONObject();
                    ret.put("responseId", callbackId);
                    ret.put("responseData", result);
                    // The reply carries the request's callbackId as responseId and is sent with no
                    // target and no callback.
                    worker.sendMessageToWorker(null, null, ret.toJSONString());
                }
            });
        }
    }

    // waits for the render to be ready before sending
    private void sendMessageToRender(final JSONObject msg){
        // When the render is not ready, the same message is re-sent from the ready listener, and
        // that call repeats the readiness check before routing.
        if(!worker.isRenderReady()){

            worker.registerRenderReadyListener(new BaseWorkerImpl.RenderReadyListener() {
                @Override
                public void onRenderReady() {
                    sendMessageToRender(msg);
                }
            });
            return;
        }
        // get viewId from data
        JSONObject data = JSONUtils.getJSONObject(msg,"data",null);
        // A missing viewId is passed as null to getRenderById; when no render is found the message
        // is logged and dropped.
        String viewId = JSONUtils.getString(data,viewIdKey,null);
        if(this.app != null && this.app.getEngineProxy() !=null  && this.app.getEngineProxy().getEngineRouter()!= null){
            Render render = this.app.getEngineProxy().getEngineRouter().getRenderById(viewId);
            if(render!=null) {
                // The whole original message, not only its data object, is sent as the param of a
                // message call.
                RenderCallContext.Builder builder = RenderCallContext.newBuilder(render).action("message").type("call").param(msg);
                render.getRenderBridge().sendToRender(builder.build(), null);
            } else {
                RVLogger.w(logTag, "postMessage but cannot find viewId: " + viewId);
            }
        } else {
            RVLogger.e(logTag, "handleMsgFromJs: getEngineProxy() is null");
        }
    }

    /**
     * Handles a js api call from the worker once a page is active.
     */
    protected void handleJsApiCall(final String action, final JSONObject params, final SendToWorkerCallback callback) {
        if (app == null){
            return;
        }
        // handle after destroy, no need to handle.
        if (worker.isDestroyed()) {
            return;
        }
        // Taken once when the call is received, so a call that waits for a page still records its
        // arrival time rather than the moment the page became ready.
        final long now = SystemClock.elapsedRealtime();
        // Zero marks the time as unset, so only the first call ever sets each of these fields.
        if (worker.firstJsApiCallTime == 0) {
            worker.firstJsApiCallTime = now;
        }

        Page page = app.getActivePage();
        if (page == null) {
            // no active page yet: wait until one is ready
            app.addPageReadyListener(new App.PageReadyListener() {
                @Override
                public void onPageReady(Page node) {
                    if (worker.firstPageJsApiCallTime == 0) {
                        worker.firstPageJsApiCallTime = now;
                        trackPerfEvent();
                    }

                    // The page handed to the listener is the dispatch target; the active page is
                    // not looked up again.
                    dispatchToNative(node, action, params, callback);
                }
            });
        } else {
            if (worker.firstPageJsApiCallTime == 0) {
                worker.firstPageJsApiCallTime = now;
                trackPerfEvent();
            }

            dispatchToNative(page, action, params, callback);
        }
    }


    /**
     * Builds a NativeCallContext and sends it over the engine bridge, either inline or posted to a
     * handler chosen by action. A missing app, engine or router is logged without calling back. A
     * thrown error answers the callback with an invalid-param response, which also releases a
     * waiting sync caller.
     */
    private void dispatchToNative(final Page page, final String action, final JSONObject params, final SendToWorkerCallback callback) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    // the api params and the target viewId are under "data"
                    JSONObject message = JSONUtils.getJSONObject(params, "data", null);
                    String viewId = JSONUtils.getString(message, viewIdKey, null);
                    if(app==null){
                        RVLogger.e(logTag, "handleMsgFromJsWhenPageReady: getEngineProxy() is null");
                        return;
                    }
                    RVEngine engine = app.getEngineProxy();
                    if (engine == null || engine.isDestroyed()) {
                        RVLogger.e(logTag, "handleMsgFromJsWhenPageReady engine is null or is destroyed, action: " + action + " params: " + message);
                        return;
                    }

                    EngineRouter router = engine.getEngineRouter();
                    if(router == null) {
                        RVLogger.e(logTag, "handleMsgFromJsWhenPageReady engineRouter is null, action: " + action + " params: " + message);
                        return;
                    }
                    // Wall-clock start time passed to both hooks so subclasses can measure the
                    // call.
                    long timestamp = System.currentTimeMillis();

                    // The render is looked up by the viewId from data and may be null when no such
                    // view exists.
                    NativeCallContext callContext = new NativeCallContext.Builder()
                            .name(action).params(message).node(page)
                            .id("worker_" + NativeCallContext.generateUniqueId())
                            .render(router.getRenderById(viewId))
                            .source("fromWorker").build();

                    onNativeCallStart(timestamp, callContext);
                    engine.getBridge().sendToNative(callContext, new SendToNativeCallback() {
                        @Override
                        public void onCallback(JSONObject result, boolean b) {
                            if (callback != null) {
                                callback.onCallBack(result);
                            }
                            // The end hook runs only after the result has been handed to the
                            // caller's callback.
                            onNativeCallEnd(timestamp, callContext, result);
                        }
                    });
                } catch (Throwable t) {
                    RVLogger.e(logTag, "handleMsgFromJsWhenPageReady: " + action + " exception!", t);
                    if (callback != null) {
                        callback.onCallBack(BridgeResponse.INVALID_PARAM.get());
                    }
                }
            }
        };

        // With no handler for this action the task runs on the calling thread, so a sync request's
        // callback can fire before the caller starts waiting.
        Handler handler = v8Proxy.getDispatchHandler(action);
        if (handler == null) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    /**
     * Copies the worker's perf log map into the full-link attributes of the EventTrackStore on the
     * active page, or on the app when there is no page; errors are only logged.
     */
    private void trackPerfEvent() {
        try {
            Map<String, String> perfLogData = worker.getPerfLogData();
            if(perfLogData != null) {
                Page page = app.getActivePage();
                EventTrackStore trackStore = page != null ? page.getData(EventTrackStore.class, true) : app.getData(EventTrackStore.class, true);

                trackStore.fullLinkAttrMap.putAll(perfLogData);
            }
        } catch (Throwable t) {
            RVLogger.e(logTag, "trackPerfEvent exception", t);
        }
    }

    /**
     * Queued tasks and page-ready listeners read this field when they run, so they see the new
     * value.
     */
    public void setApp(App app) {
        this.app = app;
    }

    /**
     * Empty hooks for subclasses, called before the bridge send and after its callback with the
     * same start time and context.
     */
    protected void onNativeCallStart(long startTime, NativeCallContext context){

    }
    protected void onNativeCallEnd(long startTime, NativeCallContext context, JSONObject result){

    }
}
