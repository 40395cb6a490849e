/*
 * Sends the outcome of a mini-app media call back over whichever channel it was built with: a
 * windmill StatusReporter or a BridgeCallback. Each send method checks the reporter first and
 * falls back to the callback, so when neither is set nothing is sent. Over the bridge, success
 * payloads gain a "success" field and failure or status payloads gain "error" set to 1. The
 * reporter instead gets success, failure or report calls with the payload unchanged.
 */
package com.fentetra.mini_media_common;

import android.app.Activity;
import android.content.Context;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.module.base.StatusReporter;

import java.util.HashMap;
import java.util.Map;

public class MiniMediaCallback {
    private Activity activity;
    private Context context;
    private BridgeCallback callback;
    private StatusReporter windmillResponder;

    public boolean hasCallback(){
        return callback!=null;
    }
    public MiniMediaCallback(BridgeCallback callback, Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        this.callback = callback;
    }

    public MiniMediaCallback(BridgeCallback callback, Activity activity) {
        this.activity = activity;
        // The activity serves as the context as well.
        this.context = activity;
        this.callback = callback;
    }

    public MiniMediaCallback(StatusReporter windmillResponder) {
        this.windmillResponder = windmillResponder;
        // This cast throws ClassCastException when the reporter's context is not an Activity.
        activity = (Activity) windmillResponder.getContext();
        context = windmillResponder.getContext();
    }

    public Context getContext(){
        return context;
    }

    public void sendResult(JSONObject result) {
        if (windmillResponder !=null){
            windmillResponder.success(result);
        }else if(callback != null){
            callback.sendJSONResponse(markSuccess(result));
        }
    }

    public void sendEmpty() {
        sendResult(new JSONObject());
    }

    public void sendMap(Map<String,Object> result) {
        sendResult(new JSONObject(result));
    }

    public void sendEmptyMap() {
        // An empty map sent this way goes through the failure path, not through sendResult.
        sendMapResponse(new HashMap<>());
    }

    public void sendMapResponse(Map<String,Object> result) {
        if (windmillResponder !=null){
            windmillResponder.failure(result);
        }else if(callback != null){
            callback.sendJSONResponse(markError(new JSONObject(result)));
        }
    }

    public void sendStatus(Status status, JSONObject result) {
        if (windmillResponder !=null){
            windmillResponder.report(status,result);
        }else if (callback !=null){
            // The bridge is not told which status was given; every status is sent as an
            // error-marked payload.
            callback.sendJSONResponse(markError(result));
        }
    }

    public void sendStatusMap(Status status, Map<String,Object> result) {
        if (result ==null){
            sendStatus(status,new JSONObject());
        }else{
            sendStatus(status,new JSONObject(result));
        }
    }

    /**
     * Both markers write into the caller's own JSONObject, so the object passed in keeps the added
     * field.
     */
    private JSONObject markSuccess(JSONObject data){
        data.put("success", "true");
        return data;
    }
    private JSONObject markError(JSONObject data){
        data.put("error", 1);
        return data;
    }

}
