/*
 * Handles the prefetch bridge action from WindVane. It collects the top-level keys of the JSON
 * params as app names and asks the ZCache core to prefetch them.
 */
package com.taobao.zcache;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.taobao.zcache.core.IZCacheCore;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ZCacheAPI extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (TextUtils.equals(action, "prefetch")) {
            IZCacheCore core = ZCacheCoreProxy.core();
            WVResult resultMsg = new WVResult();
            if (core != null) {

                ArrayList<String> appList = new ArrayList<String>();

                // Malformed JSON is ignored, so the prefetch still runs with whatever keys were
                // read before the error, which may be none. For example, {"a":1,"b":2} yields a
                // and b.
                try {
                    JSONObject json = new JSONObject(params);
                    Iterator<String> iter = json.keys();
                    while (iter.hasNext()) {
                        appList.add(iter.next());
                    }

                } catch (JSONException e) {
                }

                core.prefetch(appList);

                callback.success(resultMsg);

            } else {
                // Without a core the caller gets an error with an empty result.
                callback.error(resultMsg);
            }
            return true;
        }
        // Any other action returns false, which reports it as not handled.
        return false;
    }
}
