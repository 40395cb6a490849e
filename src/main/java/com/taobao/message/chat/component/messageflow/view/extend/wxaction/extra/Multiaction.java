/*
 * Combines several sub-actions with AND or OR logic. Each method parses the "multi" JSON array and
 * runs its entries one at a time through ActionUtils.callSingleAction, with callbacks that write
 * the shared result field. After each call the loop checks that field to decide whether to stop.
 * Both methods return that field as success, and a JSON parse error gives false.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.content.Context;
import android.content.Intent;

import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionResult;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionUtils;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IWXActionService;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGWANG;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGXS;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class Multiaction {
    /**
     * Shared by and, or and their callbacks on the same instance. The loop reads it right after
     * each call, so a sub-action counts only if its callback has fired by then.
     */
    private boolean result = false;

    // 逻辑与
    @WANGWANG
    @WANGXS
    public ActionResult and(Context context, Map<String, String> params, Map<String, Object> callParams) {
        ActionResult actionResult = new ActionResult();
        String multi = params.get("multi");//Action数组
        String support_domain = params.get("support_domain");
        String degrade = params.get("degrade");
        // Reset before each run so an outcome left from an earlier call on this instance is not
        // reused.
        result = false;
        try {
            JSONArray jsonArray = new JSONArray(multi);
            for (int i = 0; i < jsonArray.length(); i++) {
                ActionUtils.callSingleAction(context, jsonArray.optString(i), callParams, false, true, new IWXActionService.IActionCallback() {
                    @Override
                    public void onSuccess(Map<String, Object> results) {
                        result = true;
                    }

                    @Override
                    public void onSuccessResultIntent(int requestCode, Intent data) {
                        result = true;
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        result = false;
                    }
                });
                if (!result) break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }
        actionResult.setContext(context);
        actionResult.setSuccess(result);
        return actionResult;
    }

    // 逻辑或
    @WANGWANG
    @WANGXS
    public ActionResult or(Context context, Map<String, String> params, Map<String, Object> callParams) {
        ActionResult actionResult = new ActionResult();
        String multi = params.get("multi");
        String support_domain = params.get("support_domain");
        String degrade = params.get("degrade");
        result = false;
        try {
            JSONArray jsonArray = new JSONArray(multi);
            for (int i = 0; i < jsonArray.length(); i++) {
                ActionUtils.callSingleAction(context, jsonArray.optString(i), callParams, false, true, new IWXActionService.IActionCallback() {
                    @Override
                    public void onSuccess(Map<String, Object> results) {
                        result = true;
                    }

                    @Override
                    public void onSuccessResultIntent(int requestCode, Intent data) {
                        result = true;
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        result = false;
                    }
                });
                if (result) break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }
        actionResult.setContext(context);
        actionResult.setSuccess(result);
        return actionResult;
    }

}
