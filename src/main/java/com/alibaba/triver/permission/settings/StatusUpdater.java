/*
 * Pushes a user's scope authorization changes for a mini app. syncScopes writes local-API scopes
 * straight through AuthenticationProxy and splits the others into enabled and disabled names. When
 * any are enabled, updateScopes reads the access token cached in KV storage under the app key plus
 * "token", fetches and caches a new one if it is missing or failed, then posts the diff and
 * mirrors it into per-scope keys. When none are enabled, invalidateToken revokes and drops the
 * cached token instead. The host supplies the app id, app key and invoker app id that every
 * request uses.
 */
package com.alibaba.triver.permission.settings;

import android.text.TextUtils;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.jsapi.security.TBAccessToken;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.permission.api.proxy.AuthenticationProxy;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.AppContext2;
import com.alibaba.triver.kit.api.model.NetworkResponse;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.api.proxy.INetworkProxy;
import com.alibaba.triver.kit.api.proxy.IUserInfoExtension;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatusUpdater {

    /**
     * Source of the app id, app key and invoker app id; the cached token key is the app key
     * followed by "token", stored under the app id.
     */
    AppContext2 host;

    public StatusUpdater(AppContext2 host){
        this.host = host;
    }

    /**
     * A null list returns at once without calling the callback.
     */
    public void syncScopes(List<StatusItemEntity> entitys, final ResultCallback callback){
        if (entitys == null){
            return;
        }
        List<String> enabledScopes = new ArrayList<String>();
        List<String> disabledScopes = new ArrayList<String>();
        //要把本地api和server端的api进行区分，通过状态对比看有哪些需要向server更新
        //本地api不需要和server进行交互，直接更新本地存储即可
        AuthenticationProxy authenticationProxy = RVProxy.get(AuthenticationProxy.class);
        String userId = null;
        // The user id comes from IUserInfoExtension and stays null when none is created, which
        // skips every local scope below.
        IUserInfoExtension userInfoExtension = ExtensionPoint.as(IUserInfoExtension.class).create();
        if (userInfoExtension != null){
            userId = userInfoExtension.getUserId();
        }


        for (StatusItemEntity entity : entitys){
            if (entity.isLocalApi){
                // A local scope is dropped without notice when the proxy or user id is missing.
                if (authenticationProxy != null && !TextUtils.isEmpty(userId)){
                    //本地api不需要和server进行交互，直接更新本地存储即可
                    authenticationProxy.setPermissionState(userId, entity.appId, entity.scopeName, null, entity.hasAccess);
                }
            } else {
                // Server scopes are split by their new state; the lists keep the input order.
                if (entity.hasAccess){
                    enabledScopes.add(entity.scopeName);
                } else {
                    disabledScopes.add(entity.scopeName);
                }
            }

        }
        // Only an enabled server scope leads to the change request. With none, including a list of
        // only local scopes, the cached token is revoked and removed instead, the disabled names
        // are not sent and the callback is never called.
        if (!enabledScopes.isEmpty()) {
            // get access token first
            updateScopes(enabledScopes, disabledScopes, callback);
        } else {
            invalidateToken();
        }
    }

    /**
     * Returns UNAUTHORIZED_USERINFO_ERROR when no token with an access token is cached. Otherwise
     * it sends the revoke request, ignores its outcome, removes the cached token at once without
     * waiting, and returns SUCCESS.
     */
    public BridgeResponse invalidateToken() {
        String value = RVProxy.get(KVStorageProxy.class).getString(host.getAppId(), host.getAppKey() + "token");
        // The cached value is the JSON token text stored by updateScopes, parsed by TBAccessToken.
        TBAccessToken tbAccessToken = !TextUtils.isEmpty(value) ? new TBAccessToken(value) : null;
        final String accessToken = tbAccessToken != null ? tbAccessToken.accessToken : null;
        if (TextUtils.isEmpty(accessToken)) {
            return BridgeResponse.UNAUTHORIZED_USERINFO_ERROR;
        }
        RequestParams params = new RequestParams(){
            @Override
            public Map<String, Object> toMap() {
                Map<String, Object> allParams = new HashMap<>();
                allParams.put("accessToken", accessToken);
                allParams.put("appKey", host.getAppKey());
                return allParams;
            }
        };
        params.api = "mtop.taobao.openlink.auth.accesstoken.invalid";
        params.version = "1.0";
        params.appId = host.getAppId();
        RVProxy.get(INetworkProxy.class).executeAsync(params, new INetworkProxy.RequestListener() {
            @Override
            public void onSuccess(NetworkResponse resonse) {
                //do nothing
            }

            @Override
            public void onFailure(NetworkResponse response) {

            }
        });
        RVProxy.get(KVStorageProxy.class).remove(host.getAppId(), host.getAppKey() + "token");
        return BridgeResponse.SUCCESS;
    }

    /**
     * Receives true with a null message on success, or false with the response's error message,
     * which may be null.
     */
    public interface ResultCallback{
        void onResult(boolean result, String message);
    }

    /**
     * Normally runs in two rounds: a token fetch that, once it stores a usable token, calls this
     * method again, and then the change request.
     */
    public void updateScopes(List<String> enabledScopes, List<String> disabledScopes,final ResultCallback callback){
        String value = RVProxy.get(KVStorageProxy.class).getString(host.getAppId(), host.getAppKey() + "token");
        TBAccessToken tbAccessToken = !TextUtils.isEmpty(value) ? new TBAccessToken(value) : null;
        // With no usable cached token, a new one is requested for enabledScopes. On success, the
        // response's "data" object becomes the cached token and each enabled scope is cached as
        // "true", then the change request is sent. Other responses report failure to the callback.
        if (tbAccessToken == null || tbAccessToken.isFailure()){
            // The invoker app id falls back to the app id when the host has none.
            RequestParams params = new AuthorizeParams(host.getAppId(),
                    !TextUtils.isEmpty(host.getInvokerAppId()) ? host.getInvokerAppId() : host.getAppId(),
                    enabledScopes);
            params.api = "mtop.taobao.openlink.miniapp.auth.token.get";
            params.version = "1.0";
            params.appId = host.getAppId();
            RVProxy.get(INetworkProxy.class).executeAsync(params, new INetworkProxy.RequestListener() {
                @Override
                public void onSuccess(NetworkResponse response) {
                    String activityResult = null;
                    boolean tokenReady = false;
                    if (response != null && response.success) {
                        try {
                            byte[] data = response.data;
                            // An empty body, a body without a non-empty "data" object, or a
                            // missing storage proxy leaves tokenReady false.
                            if (null != data && data.length > 0) {
                                activityResult = new String(data, Charset.forName("UTF-8"));
                                if (activityResult != null && !TextUtils.isEmpty(activityResult)) {
                                    JSONObject json = JSON.parseObject(activityResult);
                                    if (json != null) {
                                        JSONObject jsonData = json.getJSONObject("data");
                                        if (jsonData != null && !jsonData.isEmpty()) {
                                            KVStorageProxy kvStorageProxy = RVProxy.get(KVStorageProxy.class);
                                            if(kvStorageProxy != null) {
                                                //将token缓存起来
                                                kvStorageProxy.putString(host.getAppId(),
                                                        host.getAppKey() + "token", jsonData.toJSONString());
                                                //更新缓存中的scope授权状态
                                                for (String enabledScope : enabledScopes) {
                                                    kvStorageProxy.putString(host.getAppId(), enabledScope + "scope", "true");
                                                }
                                                // tokenReady requires the just stored token to parse
                                                // as not failed, so the repeated call finds it and
                                                // goes straight to the change request instead of
                                                // fetching again.
                                                tokenReady = !new TBAccessToken(jsonData.toJSONString()).isFailure();
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            //do nothing
                        }
                    }
                    if (tokenReady) {
                        updateScopes(enabledScopes, disabledScopes, callback);
                    } else {
                        // Reached on a transport success with an unusable body, so the message is
                        // whatever errorMsg the response holds.
                        callback.onResult(false, response != null ? response.errorMsg : null);
                    }
                }

                @Override
                public void onFailure(NetworkResponse response) {
                    callback.onResult(false, response != null ? response.errorMsg : null);
                }
            });
        } else {
            //获取到accessToken，进行权限状态更新
            final String accessToken = tbAccessToken.accessToken;
            // The diff is one JSON object mapping scope names to booleans, for example enabled [a]
            // and disabled [b] give {"a":true,"b":false}; disabled names are put last, so a name
            // in both lists ends as false.
            RequestParams params = new RequestParams(){
                @Override
                public Map<String, Object> toMap() {
                    JSONObject jsonObject = new JSONObject();
                    for (String enableScope : enabledScopes){
                        jsonObject.put(enableScope, true);
                    }
                    for (String disableScope : disabledScopes) {
                        jsonObject.put(disableScope, false);
                    }
                    Map<String, Object> allParams = new HashMap<>();
                    allParams.put("scopeAuthDiffs", jsonObject.toJSONString());
                    allParams.put("accessToken", accessToken);
                    allParams.put("mainAppId", host.getAppId()); //合作方appId。
                    allParams.put("invokerAppId", !TextUtils.isEmpty(host.getInvokerAppId()) ? host.getInvokerAppId()
                            : host.getAppId());
                    return allParams;
                }
            };
            params.api = "mtop.taobao.miniapp.auth.change";
            params.version = "1.0";
            params.appId = host.getAppId();
            RVProxy.get(INetworkProxy.class).executeAsync(params, new INetworkProxy.RequestListener() {
                @Override
                public void onSuccess(NetworkResponse response) {
                    //更新成功，通知native更新本地权限状态
                    for (String enableScope : enabledScopes){
                        // After the server accepts the change, each scope's state is cached as
                        // "true" or "false" under its name followed by "scope", for example scope
                        // a gives key ascope.
                        RVProxy.get(KVStorageProxy.class).putString(host.getAppId(), enableScope + "scope", "true");
                    }
                    for (String disableScope : disabledScopes){
                        RVProxy.get(KVStorageProxy.class).putString(host.getAppId(), disableScope + "scope", "false");
                    }
                    callback.onResult(true, null);
                }

                @Override
                public void onFailure(NetworkResponse response) {
                    // accesstoken失效了，需要移除缓存
                    if (TextUtils.equals(response.errorCode, "FAIL_SYS_TOPAUTH_ACCESSTOKENEXPIRED_ERROR")) {
                        RVProxy.get(KVStorageProxy.class).remove(host.getAppId(), host.getAppKey() + "token");
                    }

                    // A second form of expiry is a body whose ret array is exactly that single
                    // string; either form removes the cached token so the next sync fetches a new
                    // one, and the callback still reports failure.
                    if (response.data != null
                            && TextUtils.equals("[\"FAIL_SYS_AUTH_CHECK_FAILED::TOPAUTH_ACCESSTOKEN_EXPIRED\"]",
                            readRet(response.data))) {
                        RVProxy.get(KVStorageProxy.class).remove(host.getAppId(), host.getAppKey() + "token");
                    }
                    callback.onResult(false, response.errorMsg);
                }
            });

        }
    }

    /**
     * Decodes the body with the platform charset and returns its "ret" field as text, so an array
     * comes back as JSON such as ["X"]; unparsable bodies give null.
     */
    private static String readRet(byte[] data) {
        try {
            JSONObject json = JSONObject.parseObject(new String(data));
            return json != null ? json.getString("ret") : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Request parameters for the token fetch: the scope names go into a JSON array sent as text,
     * and the request app id is the main app id.
     */
    public static class AuthorizeParams extends RequestParams {
        private String mainAppId; //合作方appId，
        private String invokerAppId; //调用方appId,半托官。
        private JSONArray authScopes;

        public AuthorizeParams(String mainAppId,
                               String invokerAppId, List<String> authScopes) {
            this.mainAppId = mainAppId;
            this.invokerAppId = invokerAppId;
            this.appId = mainAppId;
            this.authScopes = new JSONArray();
            this.authScopes.addAll(authScopes);
        }

        @Override
        public Map<String, Object> toMap() {
            Map<String, Object> allParams = new HashMap<String, Object>();
            allParams.put("mainAppId", mainAppId);
            allParams.put("invokerAppId", invokerAppId);
            allParams.put("authScopes", authScopes.toJSONString());
            return allParams;
        }
    }
}
