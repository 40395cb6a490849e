/*
 * Shared logic behind the Weex and WindVane bridges. Each public entry point parses a JSON
 * parameter string, maps type names through AuthTypes, calls AliPrivacy, and reports a result map
 * through PluginCallback. The map carries "ret" with one of the three codes given to the
 * constructor, a "message" text, and per-type values from AuthTypes.toResultCode. Bad JSON and
 * unsupported types go to onError with the parameter-error code. openAuthSettings may first run
 * the authorization request and fall back to the settings intent.
 */
package com.alibaba.wireless.aliprivacyext.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.wireless.aliprivacy.ApException;
import com.alibaba.wireless.aliprivacy.AuthCallback;
import com.alibaba.wireless.aliprivacy.AuthStatus;
import com.alibaba.wireless.aliprivacy.AuthType;
import com.alibaba.wireless.aliprivacy.internal.settings.IntentCallback;
import com.alibaba.wireless.aliprivacyext.AliPrivacy;
import com.alibaba.wireless.aliprivacyext.AuthTypes;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 插件核心逻辑, 兼容weex与windvane
 */
public class PluginCore {

    public static final String TIPS_SUCCESS = "调用成功";
    public static final String TIPS_NOT_SUPPORT = "不支持的类型";
    public static final String TIPS_PARAM_ERR = "参数异常";
    public static final String TIPS_FAILED = "调用失败";
    public static final String ACTION_OPEN_SETTINGS = "open_settings";
    public static final String ACTION_REQUEST_AUTH = "alert_auth";

    /**
     * Supplied by the bridge, so callers see their own prefix, such as WX_SUCCESS or HY_SUCCESS.
     */
    public final String retSuccess;
    public final String retParamErr;
    public final String retFailed;

    public PluginCore(String retSuccess, String retParamErr, String retFailed) {
        this.retSuccess = retSuccess;
        this.retParamErr = retParamErr;
        this.retFailed = retFailed;
    }


    public void requestAuth(Context context, String params, final PluginCallback cb) {
        JSONObject jsonObject = parseParams(params);
        if (jsonObject == null) {
            notifyError(cb, retParamErr, TIPS_PARAM_ERR, null);
            return;
        }
        // optString yields an empty string when "type" is absent, and parseAuthType rejects that
        // as unsupported.
        final String type = jsonObject.optString("type");
        try {
            AliPrivacy.getInstance().requestAuthWithCallback(context, AuthTypes.parseAuthType(type), new AuthCallback() {
                @Override
                public void onResult(int code, AuthType authType, AuthStatus status) {
                    // Code 3 is the only success case. The map then holds the requested name with
                    // its result code, for example {camera=1} when granted; any other code is
                    // reported through onError with retFailed.
                    if (code == 3) {
                        Map<String, Object> ret = new HashMap<String, Object>(1);
                        ret.put(type, AuthTypes.toResultCode(status));
                        notifySuccess(cb, retSuccess, "调用成功", ret);
                    } else {
                        notifyError(cb, retFailed, "无法弹出申请授权对话框", null);
                    }
                }
            });
        } catch (ApException e) {
            notifyError(cb, retParamErr, TIPS_NOT_SUPPORT, null);
        }
    }

    public void openAuthSettings(Context context, String params, final PluginCallback cb) {
        final JSONObject jsonObject = parseParams(params);
        if (jsonObject == null) {
            notifyError(cb, retParamErr, TIPS_PARAM_ERR, null);
            return;
        }

        final String authTypeName = jsonObject.optString("type");

        // Defaults to false, so unless the caller opts out, the authorization request is tried
        // first and the settings intent is only a fallback.
        final boolean disableRequestAuth = jsonObject.optBoolean("disableRequestAuth", false);

        if (disableRequestAuth) {
            openSettingsIntent(context, cb, authTypeName);
        } else {
            try {
                AliPrivacy.getInstance().requestAuthWithCallback(context, AuthTypes.parseAuthType(authTypeName), new AuthCallback() {
                    @Override
                    public void onResult(int code, AuthType type, AuthStatus status) {
                        // Settings are opened when the request reports a code other than 3, or the
                        // status FIRST_TIME_OR_NEVER_AGAIN. Otherwise the caller gets, for
                        // example, {action=alert_auth, location=1}.
                        if (code != 3) {
                            openSettingsIntent(context, cb, authTypeName);
                        } else if (status == AuthStatus.FIRST_TIME_OR_NEVER_AGAIN) {
                            openSettingsIntent(context, cb, authTypeName);
                        } else {
                            Map<String, Object> ret = new HashMap<String, Object>(1);
                            ret.put("action", ACTION_REQUEST_AUTH);
                            ret.put(authTypeName, AuthTypes.toResultCode(status));
                            notifySuccess(cb, retSuccess, "申请授权弹框成功", ret);
                        }

                    }
                });

            } catch (ApException e) {
                notifyError(cb, retParamErr, TIPS_NOT_SUPPORT, null);
            }
        }

    }

    /**
     * Uses the IntentCallback overload of requestAuth. Success reports only action open_settings
     * with no status, and both failure paths use the parameter-error code.
     */
    private void openSettingsIntent(Context context, final PluginCallback cb, String authTypeName) {
        try {
            AliPrivacy.getInstance().requestAuth(context, AuthTypes.parseAuthType(authTypeName), new IntentCallback() {
                @Override
                public void onSuccess(Intent intent) {
                    Map<String, Object> ret = new HashMap<String, Object>(1);
                    ret.put("action", ACTION_OPEN_SETTINGS);
                    notifySuccess(cb, retSuccess, "调用成功", ret);
                }

                @Override
                public void onError(Exception exception, Intent intent) {
                    notifyError(cb, retParamErr, TIPS_FAILED, null);
                }
            });
        } catch (ApException e) {
            // Here the exception's own message is passed on, unlike the fixed texts used
            // elsewhere.
            notifyError(cb, retParamErr, e.getMessage(), null);
        }
    }

    public void requestAuthStatus(Context context, String params, final PluginCallback cb) {
        JSONObject jsonObject = parseParams(params);
        if (jsonObject == null) {
            notifyError(cb, retParamErr, TIPS_PARAM_ERR, null);
            return;
        }

        final JSONArray types = jsonObject.optJSONArray("types");
        // A missing, non-array or empty "types" is a parameter error.
        if (types == null || types.length() <= 0) {
            notifyError(cb, retParamErr, TIPS_PARAM_ERR, null);
            return;
        }

        // One unsupported name aborts the whole loop, so no partial map is returned; for example,
        // ["camera","foo"] yields only the not-supported error.
        try {
            Map<String, Object> ret = new HashMap<String, Object>(2);
            AliPrivacy instance = AliPrivacy.getInstance();
            for (int i = 0; i < types.length(); i++) {
                String name = types.optString(i);
                AuthType authType = AuthTypes.parseAuthType(name);
                // The context is cast to Activity, so callers must pass an Activity context.
                AuthStatus status = instance.getAuthStatus((Activity) context, authType);
                ret.put(name, AuthTypes.toResultCode(status));
            }

            notifySuccess(cb, retSuccess, TIPS_SUCCESS, ret);

        } catch (ApException e) {
            notifyError(cb, retParamErr, TIPS_NOT_SUPPORT, null);
        }
    }


    /**
     * Null and malformed JSON both become null, which every caller turns into the parameter-error
     * response.
     */
    private JSONObject parseParams(String params) {
        if (params == null) {
            return null;
        }

        try {
            return new JSONObject(params);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * userInfo is copied first, so the message and ret keys written after it take precedence; an
     * empty msg or ret is left out.
     */
    private void notifySuccess(PluginCallback cb, String ret, String msg, Map<String, Object> userInfo) {
        Map<String, Object> map = new HashMap<String, Object>(2);
        if (userInfo != null) {
            map.putAll(userInfo);
        }
        if (!TextUtils.isEmpty(msg)) {
            map.put("message", msg);
        }
        if (!TextUtils.isEmpty(ret)) {
            map.put("ret", ret);
        }
        if (cb != null) {
            cb.onSuccess(map);
        }
    }

    /**
     * Builds the same map as notifySuccess but delivers it through onError.
     */
    private void notifyError(PluginCallback cb, String ret, String msg, Map<String, Object> userInfo) {
        Map<String, Object> map = new HashMap<String, Object>(2);
        if (userInfo != null) {
            map.putAll(userInfo);
        }
        if (!TextUtils.isEmpty(msg)) {
            map.put("message", msg);
        }
        if (!TextUtils.isEmpty(ret)) {
            map.put("ret", ret);
        }
        if (cb != null) {
            cb.onError(map);
        }
    }
}
