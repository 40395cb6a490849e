/*
 * Packs one or more action strings into an ActionParam and hands it, with a callback, to the
 * ActionProxy singleton. Each entry point sets the context, the props and the async and
 * returnIntent flags. It then stores as URI the JSON text that getActionParam builds, of the form
 * {"action":[...]}, which PipelineActionExecutor.parseAction reads back. The overloads differ only
 * in which flags are fixed and whether the caller supplies a callback and a utParam.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionUtils {
    private static final String TAG = "ActionUtils";
    /**
     * 使用wxaction单个对象调用方式
     * @param context
     * @param action
     * @param props
     */
    public static void callSingleAction(final Context context, final String action, final Map<String, Object> props) {
        List<String> actions = new ArrayList<>();
        actions.add(action);
        if(actions.size() > 0){
            ActionParam param = new ActionParam();
            param.setAsync(true);
            param.setContext(context);
            // With returnIntent false, a successful action that yields an Intent is started by the
            // executor on the bridge context instead of being handed back through
            // onSuccessResultIntent.
            param.setReturnIntent(false);
            param.setProps(props);
            param.setUri(ActionUtils.getActionParam(actions));
            // The built-in callback only logs failures. Success results and returned intents are
            // discarded, so use another overload when the outcome matters.
            ActionProxy.getInstance().callAction(param, new IWXActionService.IActionCallback() {

                @Override
                public void onSuccess(Map<String, Object> result) {

                }

                @Override
                public void onError(int errcode, String errinfo) {
                    MessageLog.e(TAG, "callAction failed, action:" + action
                     + ", code:" + errcode + ", info:" + errinfo);
                }

                @Override
                public void onSuccessResultIntent(final int i, final Intent intent) {

                }
            });
        }
    }

    /**
     * Lets the caller pick async and returnIntent and receive every outcome through its own
     * callback.
     */
    public static void callSingleAction(final Context context, String action,
                                 final Map<String, Object> props, boolean isAsync,
                                 boolean returnIntent, final IWXActionService.IActionCallback callback) {
        List<String> actions = new ArrayList<>();
        actions.add(action);
        if(actions.size() > 0){
            ActionParam param = new ActionParam();
            param.setAsync(isAsync);
            param.setContext(context);
            param.setProps(props);
            param.setReturnIntent(returnIntent);
            param.setUri(ActionUtils.getActionParam(actions));
            ActionProxy.getInstance().callAction(param, callback);
        }
    }
    /**
     * wxaction 单参数单回调调用
     */
    public static void callSingleAction(final Context context, String action, Map<String, Object> propsMap, Object utParam,
                                 final IWXActionService.IActionCallback callback) {
        List<String> actions = new ArrayList<>();
        actions.add(action);
        if(actions.size() > 0){
            ActionParam param = new ActionParam();
            param.setAsync(true);
            param.setContext(context);
            // With returnIntent true, a resolved Intent is passed to
            // callback.onSuccessResultIntent instead of being launched.
            param.setReturnIntent(true);
            param.setUri(ActionUtils.getActionParam(actions));
            param.setUtParam(utParam);
            param.setProps(propsMap);
            ActionProxy.getInstance().callAction(param, callback);
        }
    }

    public static void callActions(final Context context, List<String> actions, Map<String, Object> propsMap, Object utParam,
                            final IWXActionService.IActionCallback callback){
        // A null or empty list makes this a no-op, and the callback is then never called.
        if(actions != null && actions.size() > 0){
            ActionParam param = new ActionParam();
            param.setAsync(true);
            param.setContext(context);
            param.setReturnIntent(true);
            param.setUtParam(utParam);
            param.setProps(propsMap);
            param.setUri(ActionUtils.getActionParam(actions));
            ActionProxy.getInstance().callAction(param, callback);
        }
    }

    /**
     * Serializes the actions in order under the key "action". For example, ["a","b"] gives
     * {"action":["a","b"]} and an empty list gives {"action":[]}. The actions list must not be
     * null.
     */
    public static String getActionParam(List<String> actions){
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < actions.size(); i++) {
                jsonArray.put(i, actions.get(i));
            }
            jsonObject.put("action", jsonArray);
        } catch (JSONException e) {
            MessageLog.e(TAG, "getActionParam failed:" + Log.getStackTraceString(e));
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
