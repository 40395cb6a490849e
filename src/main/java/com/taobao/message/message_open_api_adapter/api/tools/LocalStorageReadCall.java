/*
 * Reads a string on a background AsyncTask for calls made as "toolAPI.localStorage.read". It first
 * tries a cache obtained through d.a() for a module named after the optional fileName, then falls
 * back to SharedPreferences when the cache yields nothing. "key" and "default" are required, and
 * the default is used only by the SharedPreferences lookup. The module naming matches
 * LocalStorageWriteCall, so both calls use the same cache.
 */
package com.taobao.message.message_open_api_adapter.api.tools;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alivfssdk.cache.b_2;
import com.taobao.alivfssdk.cache.d;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;

import java.util.Map;

@Call(name = "toolAPI.localStorage.read")
public class LocalStorageReadCall implements ICall<String> {
    /**
     * A module name is this prefix plus fileName, or the prefix alone when no fileName is given.
     */
    private static final String API_CACHE_PREFIX = "alimp_apicache_";

    @Override
    public void call(String bizType, final JSONObject param, Map<String, Object> extData,
                     final IObserver<String> observer) {

        if (!param.containsKey("key") || !param.containsKey("default")) {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "param is invalid!!!"));
        } else {
            final long startTime = System.currentTimeMillis();
            // AsyncTask.execute runs the Runnable on AsyncTask's default serial executor, so
            // observer callbacks arrive off the main thread.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        b_2 avfsCache =
                            d.a().a(getModule(param.getString("fileName")));
                        if (avfsCache != null) {
                            // The cached value for the given key is requested as a String.
                            String localStorage = avfsCache.b()
                                .a(param.getString("key"), String.class);
                            // A null or empty cached value counts as absent and falls through to
                            // SharedPreferences instead of being returned.
                            if (!TextUtils.isEmpty(localStorage)) {
                                observer.onNext(localStorage);
                                observer.onComplete();
                                MessageLog.d("LocalStorage", "read time" + (System.currentTimeMillis() - startTime));
                                return;
                            }
                        }
                    } catch (Throwable e) {
                        // Cache failures are only logged as warnings; the read goes on with
                        // SharedPreferences.
                        MessageLog.w("LocalStorage", Log.getStackTraceString(e));
                    }
                    // fall back to shared preferences when the cache has no value
                    String fileName = param.containsKey("fileName") ? param.getString("fileName") : "";
                    // With no fileName, "" is passed as the preferences file name. The result is
                    // either the stored string or param's "default".
                    String value = SharedPreferencesUtil.getStringSharedPreference(fileName, param.getString("key"),
                        param.getString("default"));
                    observer.onNext(value);
                    observer.onComplete();
                }
            });
        }
    }

    /**
     * A null or empty fileName maps to the bare prefix; for example, null gives "alimp_apicache_"
     * and "chat" gives "alimp_apicache_chat".
     */
    private String getModule(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return API_CACHE_PREFIX;
        } else {
            return API_CACHE_PREFIX + fileName;
        }
    }
}
