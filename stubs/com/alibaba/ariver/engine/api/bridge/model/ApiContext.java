// Stand-in for the mini program kernel's bridge call context (com.alibaba.ariver.engine.api.bridge.model.ApiContext):
// the activity a bridge extension method was called from, and the page events it may send back.
package com.alibaba.ariver.engine.api.bridge.model;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface ApiContext {
    Activity getActivity();

    /** The context of the mini program app that made the call: its page's activity while it shows. */
    Context getAppContext();

    /** The id of the mini program that made the call. */
    String getAppId();

    void sendEvent(String eventName, JSONObject data, SendToRenderCallback callback);

    interface SendToRenderCallback {
        void onCallBack(JSONObject data);
    }
}
