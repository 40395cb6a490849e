/*
 * A JS bridge plugin that opens a comment-publishing page and later reports the outcome to the
 * page that asked. openMiniUgc stores the bridge callback and navigates to the given url, passing
 * the broadcast action in a bundle. A local broadcast receiver, registered in the constructor and
 * unregistered in onDestroy, answers the stored callback with success or error when the publish
 * broadcast arrives.
 */
package com.taobao.live4anchor.push.message.reply;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.pelrerix_common.utils.SystemUtils;

public class WVSocialPlugin extends WVApiPlugin {

    private WVCallBackContext commentCallback;

    public WVSocialPlugin() {
        // commentReceiver is a field initializer and has already run before this body, so the
        // check passes.
        if (commentReceiver != null) {
            IntentFilter filter = new IntentFilter("taobao.comment.publish.broadcast");
            LocalBroadcastManager.getInstance(SystemUtils.sApplication).registerReceiver(commentReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (commentReceiver != null) {
            LocalBroadcastManager.getInstance(SystemUtils.sApplication).unregisterReceiver(commentReceiver);
        }
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        // Only openMiniUgc is handled and returns true; any other action returns false.
        if ("openMiniUgc".equals(action)) {
            openUgc(params, callback);
            return true;
        }
        return false;
    }

    private void openUgc(String params, WVCallBackContext callback) {
        // If params is empty or does not parse to a JSON object, the method returns without
        // answering the callback.
        if (TextUtils.isEmpty(params)) {
            return;
        }
        JSONObject result = JSON.parseObject(params);
        if (null == result) {
            return;
        }
        try {
            String url = result.getString("url");
            Bundle bundle = new Bundle();
            bundle.putString("ACTION", "taobao.comment.publish.broadcast");
            // Only one callback is kept, so a second openMiniUgc call replaces the first before it
            // is answered.
            commentCallback = callback;
            Nav.from(mContext).with(bundle).toUri(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver commentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if (intent.getAction().equalsIgnoreCase("taobao.comment.publish.broadcast")) {
                String data = intent.getStringExtra("data");
                if (commentCallback != null) {
                    // Non-empty data means success and is passed through unchanged. Otherwise an
                    // error is sent only when errorMsg is present; with neither, the caller gets
                    // no answer. The callback is never cleared, so a later broadcast reaches it
                    // again.
                    if (!TextUtils.isEmpty(data)) {
                        commentCallback.success(data);
                        return;
                    }
                    WVResult result = new WVResult();
                    result.setResult("HY_FAILED");
                    String errorMsg = intent.getStringExtra("errorMsg");
                    if (!TextUtils.isEmpty(errorMsg)) {
                        result.addData("errorMsg", errorMsg);
                        commentCallback.error(result);
                    }
                }
            }
        }
    };
}
