/*
 * Receives WindVane JS bridge calls for the ActionService plugin and forwards "dispatch" to an
 * ActionService. execute parses the JSON payload and drops "$.init" unless the calling webview is
 * one of the two background webview types; everything else goes to dispatch. dispatch turns args
 * into JSON, takes the service bound to the webview or falls back to the initialized singleton,
 * and converts success or failure into JSON strings for the page's callback.
 */
package com.taobao.tao.flexbox.layoutmanager.actionservice.core;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.actionservice.ActionService;

public class ActionServiceJsBridge extends WVApiPlugin {
    @Override
    public boolean execute(String action, String paramStr, WVCallBackContext callback) {
        // Only "dispatch" is handled; any other action returns false.
        if (action.equals("dispatch")) {
            JSONObject params = JSON.parseObject(paramStr);
            String name = params.getString("actionName");
            // $.init只在后台webview中执行，其他webview直接忽略
            if (name.equals("$.init") &&
                    (!(callback.getWebview() instanceof BackgroundWebview)) &&
                    (!(callback.getWebview() instanceof BackgroundUCWebview))) {
                // An ignored $.init still returns true, the same value as a dispatched call.
                return true;
            }
            dispatch(params, callback);
            return true;
        }
        return false;
    }

    public void dispatch(JSONObject params, final WVCallBackContext callback) {
        Object argsValueOrigin = params.get("args");
        JSONObject paramsContext = params.getJSONObject("context");
        JSON args = null;
        // A JSON object or array passes through as it is; a scalar such as 5 becomes [5], and a
        // missing args becomes [null].
        if (argsValueOrigin instanceof JSON) {
            args = (JSON) argsValueOrigin;
        } else {//非JSON参数包装成JSONArray
            args = new JSONArray();
            ((JSONArray) args).add(argsValueOrigin);
        }
        // The service tied to this webview is used when there is one; otherwise the shared context
        // is initialized from the webview's context and the singleton is used.
        ActionService actionService = ActionService.fromWebview(callback.getWebview());
        if (actionService == null) {
            ActionServiceContext.init(callback.getWebview().getContext());
            actionService = ActionService.getInstance();
        }
        // The ActionContext holds the webview's context, or null when there is no webview,
        // together with "source" from the request's context object.
        actionService.dispatchAction(
                params.getString("actionName"),//方法全名
                new ActionService.ActionContext(callback.getWebview() == null ? null : callback.getWebview().getContext(), paramsContext.getString("source")),
                args,
                false,
                new ActionService.ActionCallback() {
                    @Override
                    public void onSuccess(ActionService.ActionContext context, Object result) {
                        if (callback != null) {
                            if (result != null) {
                                // A non-null result is wrapped as {"data": result}; a null result
                                // calls success with no payload.
                                JSONObject resultData = new JSONObject();
                                resultData.put("data", result);
                                callback.success(resultData.toJSONString());
                            } else {
                                callback.success();
                            }
                        }
                    }

                    @Override
                    public void onFail(ActionService.ActionContext context, ActionService.ActionError error) {
                        if (callback != null) {
                            if (error != null) {
                                // The reply starts from error.errorCode, the default message and
                                // error.result. When error.result is a JSONObject, its non-empty
                                // errorCode and errorMsg and any present "result" key replace
                                // those, so {"errorMsg":"busy"} keeps the code and replaces only
                                // the message.
                                JSONObject ret = new JSONObject();
                                ret.put("errorCode", error.errorCode);
                                ret.put("errorMsg", "网络竟然崩溃了");
                                ret.put("result", error.result);
                                if (error.result instanceof JSONObject) {
                                    JSONObject errorResult = (JSONObject) error.result;
                                    if (!TextUtils.isEmpty(errorResult.getString("errorCode"))) {
                                        ret.put("errorCode", errorResult.getString("errorCode"));
                                    }
                                    if (!TextUtils.isEmpty(errorResult.getString("errorMsg"))) {
                                        ret.put("errorMsg", errorResult.getString("errorMsg"));
                                    }
                                    if (errorResult.containsKey("result")) {
                                        ret.put("result", errorResult.get("result"));
                                    }
                                }
                                callback.error(ret.toJSONString());
                            } else {
                                callback.error();
                            }
                        }
                    }
                });
    }
}
