/*
 * Stores a string in two places for calls made as "toolAPI.localStorage.write". It writes
 * asynchronously to a cache obtained through d.a() for a module named after fileName, and
 * synchronously to SharedPreferences. It then reports true, completes, and posts a
 * LocalStorageEvent carrying the key and value through LocalStorageWriteSubject. "key" and "value"
 * are required; the optional fileName selects both the cache module and the preferences file.
 */
package com.taobao.message.message_open_api_adapter.api.tools;

import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alivfssdk.cache.b_2;
import com.taobao.alivfssdk.cache.d;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.subject.LocalStorageWriteSubject;

import java.util.Map;

@Call(name = "toolAPI.localStorage.write")
public class LocalStorageWriteCall implements ICall<Boolean> {
    private static final String API_CACHE_PREFIX = "alimp_apicache_";

    @Override
    public void call(String bizType, final JSONObject param, Map<String, Object> extData,
                     IObserver<Boolean> observer) {

        // A missing key or value gives ERR_CODE_INVALID_PARAM, and nothing is written or posted.
        if (!param.containsKey("key") || !param.containsKey("value")) {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "param is invalid!!!"));
        } else {
            try {
                final long startTime = System.currentTimeMillis();
                //取出SDK提供的,用于存储String的缓存
                final b_2 avfsCache = d.a().a(getModule(param.getString("fileName")));
                // A null cache skips only the cache write; the SharedPreferences write below still
                // happens.
                if(avfsCache != null){
                    // Only the cache write is deferred, so the result can be reported before it
                    // finishes. Its logged duration is measured from before the task was queued.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            avfsCache.b().a(param.getString("key"), (Object) param.getString("value"));
                            MessageLog.d("LocalStorage", "write time" + (System.currentTimeMillis() - startTime));
                        }
                    });
                }
            } catch (Throwable e) {
                // Failures while obtaining the cache are logged and stop neither the
                // SharedPreferences write nor the true result.
                MessageLog.w("LocalStorage", Log.getStackTraceString(e));
            }

            String fileName = param.containsKey("fileName") ? param.getString("fileName") : "";
            // With no fileName, the addStringSharedPreference overload without a file name is
            // used.
            if (TextUtils.isEmpty(fileName)) {
                SharedPreferencesUtil.addStringSharedPreference(param.getString("key"), param.getString("value"));
            } else {
                SharedPreferencesUtil.addStringSharedPreference(fileName, param.getString("key"), param.getString("value"));
            }

            observer.onNext(true);
            observer.onComplete();
            // The event is posted after onComplete, so subscribers are notified after the caller
            // already has its result.
            LocalStorageWriteSubject.instance().post(
                new LocalStorageWriteSubject.LocalStorageEvent(param.getString("key"), param.getString("value")));
        }
    }

    /**
     * Same mapping as the read call: a null or empty fileName gives the bare prefix. Android's
     * TextUtils is named in full because the imported TextUtils is the message kit one.
     */
    private String getModule(String fileName){
        if(android.text.TextUtils.isEmpty(fileName)){
            return API_CACHE_PREFIX;
        }else{
            return API_CACHE_PREFIX + fileName;
        }
    }
}
