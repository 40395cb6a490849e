/*
 * Gives Weex pages a typed key-value store kept in a preferences file named after the current
 * identifier. setKV checks the request, then writes on a background task through Coordinator,
 * tells every registered SettingListener about the new value and replies; getKV reads on the
 * calling thread with a page-supplied default. Listeners sit in one static list shared by all
 * instances, guarded by the class lock in every access shown here. Replies are maps with "code"
 * "1" and "msg" "success", or "0" and "failed".
 */
package com.taobao.message.message_open_api_adapter.weexcompat;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeexMsgKVModule extends MessageBaseWXModule {
    /**
     * Computed once when the class initializes, so an identifier of "abc" gives the file
     * "abc_msg_kv_sp" for as long as the class stays loaded, even if the identifier later changes.
     */
    private static final String USER_IDENTIFILER_SP_FILE_NAME = TaoIdentifierProvider.getIdentifier() + "_msg_kv_sp";

    private static final String KEY = "key";
    private static final String TYPE = "type";
    private static final String VALUE = "value";
    private static final String DEFAULT_VALUE = "defaultValue";
    private static final String TYPE_BOOLEAN = "boolean";
    private static final String TYPE_STRING = "string";
    private static final String TYPE_INT = "int";
    private static final String TYPE_LONG = "long";
    private static final String TAG = ">>>>>>>>WeexMsgKVModule";

    /**
     * Listeners are called on the background task thread while the class lock is held.
     */
    private static List<SettingListener> sEventListeners = new ArrayList<>();

    public static void addListener(SettingListener listener) {
        synchronized (WeexMsgKVModule.class) {
            sEventListeners.add(listener);
        }
    }

    /**
     * Removes listeners for every instance, since the list is static.
     */
    public static void clearListener() {
        synchronized (WeexMsgKVModule.class) {
            sEventListeners.clear();
        }
    }

    /**
     * The request needs non-empty "type" and "key"; otherwise failureData is sent at once. A type
     * other than string, boolean, int or long matches no case, so nothing is written and the
     * callback is never invoked. A null param throws inside the try and is answered with
     * failureData.
     */
    @JSMethod(uiThread = false)
    public void setKV(final JSONObject param, final JSCallback callback) {
        final Map<String, String> successData = new HashMap<>();
        successData.put("code", "1");
        successData.put("msg", "success");
        Map<String, String> failureData = new HashMap<>();
        failureData.put("code", "0");
        failureData.put("msg", "failed");
        try {
            String type = param.getString(TYPE);
            final String key = param.getString(KEY);
            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(key)) {
                callback.invoke(failureData);
                return;
            }

            switch (type) {
                case TYPE_STRING:
                    // A missing "value" leaves stringValue null; String.valueOf then stores the
                    // text "null" while listeners receive null itself.
                    final String stringValue = param.getString(VALUE);
                    Coordinator.doBackGroundTask(new BaseRunnable() {
                        @Override
                        public void execute() {
                            SharedPreferencesUtil.addStringSharedPreference(USER_IDENTIFILER_SP_FILE_NAME, key, String.valueOf(stringValue));
                            synchronized (WeexMsgKVModule.class) {
                                for (SettingListener listener : sEventListeners) {
                                    listener.settingChanged(key, stringValue);
                                }
                            }
                            // The reply is sent from the background thread after the write and the
                            // listener calls. A throw inside this task happens outside the try
                            // below, so no failureData is sent for it.
                            callback.invoke(successData);
                        }
                    });
                    break;
                case TYPE_BOOLEAN:
                    // fastjson's getBooleanValue, getIntValue and getLongValue yield false, 0 and
                    // 0 for a missing value, so such a request stores that value and still
                    // succeeds.
                    final boolean booleanValue = param.getBooleanValue(VALUE);
                    Coordinator.doBackGroundTask(new BaseRunnable() {
                        @Override
                        public void execute() {
                            SharedPreferencesUtil.addBooleanSharedPreference(USER_IDENTIFILER_SP_FILE_NAME, key, booleanValue);
                            synchronized (WeexMsgKVModule.class) {
                                for (SettingListener listener : sEventListeners) {
                                    // Listeners get boxed values: Boolean here, Integer and Long
                                    // in the cases below, String in the case above.
                                    listener.settingChanged(key, booleanValue);
                                }
                            }
                            callback.invoke(successData);
                        }
                    });
                    break;
                case TYPE_INT:
                    final int intValue = param.getIntValue(VALUE);
                    Coordinator.doBackGroundTask(new BaseRunnable() {
                        @Override
                        public void execute() {
                            SharedPreferencesUtil.addIntSharedPreference(USER_IDENTIFILER_SP_FILE_NAME, key, intValue);
                            synchronized (WeexMsgKVModule.class) {
                                for (SettingListener listener : sEventListeners) {
                                    listener.settingChanged(key, intValue);
                                }
                            }
                            callback.invoke(successData);
                        }
                    });
                    break;
                case TYPE_LONG:
                    final long longValue = param.getLongValue(VALUE);
                    Coordinator.doBackGroundTask(new BaseRunnable() {
                        @Override
                        public void execute() {
                            SharedPreferencesUtil.addLongSharedPreference(USER_IDENTIFILER_SP_FILE_NAME, key, longValue);
                            synchronized (WeexMsgKVModule.class) {
                                for (SettingListener listener : sEventListeners) {
                                    listener.settingChanged(key, longValue);
                                }
                            }
                            callback.invoke(successData);
                        }
                    });
                    break;
            }
        } catch (Throwable e) {
            MessageLog.e(TAG, MessageLog.getStackTrace(e));
            callback.invoke(failureData);
        }
    }

    /**
     * Reads synchronously and returns the value under "data". Validation matches setKV: empty type
     * or key sends failureData, and an unknown type sends nothing. Example: type "int", key "k"
     * never written and no defaultValue gives {"code":"1","msg":"success","data":0}.
     */
    @JSMethod(uiThread = false)
    public void getKV(final JSONObject param, final JSCallback callback) {
        final Map<String, Object> result = new HashMap<>();
        result.put("code", "1");
        result.put("msg", "success");
        Map<String, String> failureData = new HashMap<>();
        failureData.put("code", "0");
        failureData.put("msg", "failed");
        try {
            String type = param.getString(TYPE);
            String key = param.getString(KEY);
            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(key)) {
                callback.invoke(failureData);
                return;
            }

            switch (type) {
                case TYPE_STRING:
                    String defaultValue = param.getString(DEFAULT_VALUE);
                    // A missing defaultValue is replaced here so the read never passes null as its
                    // default.
                    if (defaultValue == null) {
                        defaultValue = "";
                    }
                    result.put("data", SharedPreferencesUtil.getStringSharedPreference(USER_IDENTIFILER_SP_FILE_NAME, key, String.valueOf(defaultValue)));
                    callback.invoke(result);
                    break;
                case TYPE_BOOLEAN:
                    // Missing boolean, int and long defaults come out of fastjson as false, 0 and
                    // 0.
                    Boolean defaultBooleanValue = param.getBooleanValue(DEFAULT_VALUE);
                    result.put("data", SharedPreferencesUtil.getBooleanSharedPreference(USER_IDENTIFILER_SP_FILE_NAME, key, defaultBooleanValue));
                    callback.invoke(result);
                    break;
                case TYPE_INT:
                    Integer defaultIntValue = param.getIntValue(DEFAULT_VALUE);
                    result.put("data", SharedPreferencesUtil.getIntSharedPreference(USER_IDENTIFILER_SP_FILE_NAME, key, defaultIntValue));
                    callback.invoke(result);
                    break;
                case TYPE_LONG:
                    Long defaultLongValue = param.getLongValue(DEFAULT_VALUE);
                    result.put("data", SharedPreferencesUtil.getLongSharedPreference(USER_IDENTIFILER_SP_FILE_NAME, key, defaultLongValue));
                    callback.invoke(result);
                    break;
            }
        } catch (Throwable e) {
            MessageLog.e(TAG, MessageLog.getStackTrace(e));
            callback.invoke(failureData);
        }
    }


    /**
     * Each successful setKV task calls settingChanged once with the key and new value. Calling
     * addListener or clearListener from inside it changes the list during the for-each loop, which
     * ArrayList's iterator rejects with ConcurrentModificationException.
     */
    public interface SettingListener {
        /**
         * 用户设置项发生改变
         *
         * @param key
         * @param newValue
         */
        void settingChanged(String key, Object newValue);
    }

}
