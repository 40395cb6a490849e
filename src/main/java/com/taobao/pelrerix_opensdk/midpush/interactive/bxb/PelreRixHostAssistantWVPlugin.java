/*
 * Handles two JavaScript bridge actions for the assistant page. "beginTask" forwards the raw
 * params string to in-process listeners through a local broadcast and answers with a success JSON.
 * "getTaskTimingInfo" returns the task process info held by LiveDataManager, or an error when that
 * info is empty.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.bxb;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_push.business.LiveDataManager;

public class PelreRixHostAssistantWVPlugin extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        // With a null callback the task is not broadcast and control falls through to return
        // false, so beginTask then counts as unhandled.
        if ("beginTask".equals(action)) {
            if (callback != null) {
                Log.d("BXB", "beginTask");
                Intent intent = new Intent("com.taobao.bxb.strart.task");
                intent.putExtra("bxb_task", params);
                LocalBroadcastManager.getInstance(SystemUtils.sApplication).sendBroadcast(intent);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("success", "true");
                callback.success(jsonObject.toJSONString());
                return true;
            }
        }
        if ("getTaskTimingInfo".equals(action)) {
            if (callback != null) {
                // The info is read twice, so a value that changes between the reads can still be
                // sent.
                if (!TextUtils.isEmpty(LiveDataManager.getInstance().getTaskProcessInfo())) {
                    callback.success(LiveDataManager.getInstance().getTaskProcessInfo());
                } else {
                    callback.error();
                }
            }
            // Reports the action as handled even when the callback is null and nothing is
            // answered.
            return true;
        }
        return false;
    }
}
