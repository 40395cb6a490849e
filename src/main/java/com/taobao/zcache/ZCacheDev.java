/*
 * Sends every bridge action and its params to the ZCache core's developer handler and returns true
 * at once. The answer reaches the caller later through the callback.
 */
package com.taobao.zcache;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.taobao.zcache.core.IZCacheCore;

import org.json.JSONException;
import org.json.JSONObject;

public class ZCacheDev extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, final WVCallBackContext callback) {
        IZCacheCore core = ZCacheCoreProxy.core();
        core.invokeDev(action, params, new IZCacheCore.DevCallback() {
            @Override
            public void finish(boolean isOk, String info) {
                WVResult resultMsg = new WVResult();
                // If info parses as a JSON object, it becomes the result data. Otherwise the raw
                // text is stored under message.
                try {
                    JSONObject res = new JSONObject(info);
                    resultMsg.setData(res);
                } catch (JSONException e) {
                    resultMsg.addData("message", info);
                }
                // isOk alone decides between success and error, whether or not info parsed.
                if (isOk) {
                    callback.success(resultMsg);
                } else {
                    callback.error(resultMsg);
                }
            }
        });
        return true;
    }
}
