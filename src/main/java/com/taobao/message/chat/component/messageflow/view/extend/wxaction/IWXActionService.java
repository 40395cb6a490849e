/*
 * Runs a list of action strings against an Activity and reports the outcome through
 * IActionCallback.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IWXActionService {
    void callActions(Activity activity, List<String> actions, Map<String, Object> props, View targetView, Object utParam, IWXActionService.IActionCallback callback);

    /** Calls with props holding the account identifier alone, under the "identifier" key the actions read. */
    default void callActions(Activity activity, List<String> actions, String identifier, View targetView, Object utParam, IWXActionService.IActionCallback callback) {
        // Capacity 2 holds the single entry without a resize.
        Map<String, Object> props = new HashMap<>(2);
        props.put("identifier", identifier);
        callActions(activity, actions, props, targetView, utParam, callback);
    }
    
    /**
     * 加载回调
     */
    public interface ILoadLisenter {
        void onSuccess();
        
        void onFail();
    }
    
    /**
     * Outcome callback. PipelineActionExecutor calls onError with its own codes 101 to 104, and on
     * success may call onSuccessResultIntent with resultCode -1 before onSuccess.
     */
    public interface IActionCallback {
        int ERROR = 0;

        int ERROR_NETWORK_NULL = 1;

        int ERROR_UNPACK_ERR = 254;

        int ERROR_SERVER_ERR = 255;

        void onSuccess(Map<String, Object> result);

        void onError(int errorCode, String errorInfo);

        void onSuccessResultIntent(int resultCode, Intent intent);
    }
}
