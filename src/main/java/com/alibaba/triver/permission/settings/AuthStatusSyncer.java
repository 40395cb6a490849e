/*
 * Pushes a user's changes to authorization toggles to local permission storage and backend
 * services, then reports one success flag to a callback. syncAuthStatus runs on the network
 * executor and sorts the entities into three groups: device permissions, which are written through
 * AuthenticationProxy; user-info scopes, which go to syncScopeAuth or invalidateAccessToken; and
 * subscription domains with their resources, which go to reportAuthChange. The token helpers share
 * a key-value entry, appKey + "token", under the app id, together with per-scope flags stored as
 * scope + "scope". When a user-info sync fails, the entities' checked states are flipped back so
 * the UI can show the old state again.
 */
package com.alibaba.triver.permission.settings;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.mtop.IMtopProxy;
import com.alibaba.ariver.app.api.mtop.SendMtopParams;
import com.alibaba.ariver.app.api.mtop.SendMtopResponse;
import com.alibaba.ariver.jsapi.mtop.MtopHeadUtils;
import com.alibaba.ariver.jsapi.security.TBAccessToken;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.permission.api.proxy.AuthenticationProxy;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.R;
import com.alibaba.triver.kit.api.request.MtopRequestClient;
import com.alibaba.triver.kit.api.proxy.IUserInfoExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AuthStatusSyncer {
    /**
     * Receives the combined outcome of one sync; msg is a localized retry message that is passed
     * with both outcomes.
     */
    public interface ResultCallback{
        void onResult(boolean success, String msg);
    }

    /**
     * Returns at once and does the work on ExecutorType.NETWORK, because the helpers make blocking
     * network calls. If entities is null, or a Throwable escapes, the callback is not invoked and
     * the error is only logged.
     */
    void syncAuthStatus(final App app, final List<AuthStatusEntity> entities, final ResultCallback resultCallback) {
        ExecutorUtils.execute(ExecutorType.NETWORK, new Runnable() {
            @Override
            public void run() {
                // Treats an entity as changed when it is marked expanded; for subscriptions, a
                // changed child resource also counts. The expanded flags are cleared once an
                // entity has been queued, so a later call does not send it again.
                try {
                    if (entities != null){
                        List<AuthStatusEntity> needReportAuthScope = new ArrayList<>();
                        List<AuthStatusEntity> needReportSubAuth = new ArrayList<>();
                        boolean needSyncUserscopes = false;
                        boolean needSyncSubscopes = false;
                        for (AuthStatusEntity entity : entities) {
                            // Device entities are reported one by one; user-info entities only
                            // raise a flag, because their sync later sends every user-info scope,
                            // changed or not.
                            if (entity.isExpanded()){
                                if (AuthStatusEntity.AuthType.Device == entity.getAuthType()){
                                    needReportAuthScope.add(entity);
                                    entity.setExpanded(false);
                                } else if (AuthStatusEntity.AuthType.UserInfo == entity.getAuthType()){
                                    needSyncUserscopes = true;
                                    entity.setExpanded(false);
                                } else if (AuthStatusEntity.AuthType.Subscribe == entity.getAuthType()) {
                                    needReportSubAuth.add(entity);
                                    // Subscribe entities keep their expanded flag here; it is
                                    // cleared after their JSON item is built further down.
                                    needSyncSubscopes = true;
                                }
                            }else if (entity.getSubScopes() != null && !entity.getSubScopes().isEmpty()){
                                for (AuthStatusEntity sub : entity.getSubScopes()) {
                                    if (sub.isExpanded()){
                                        needReportSubAuth.add(entity);
                                        needSyncSubscopes = true;
                                        break;
                                    }
                                }
                            }
                        }

                        boolean success = true;

                        // Device permission writes do not affect the success flag.
                        if (!needReportAuthScope.isEmpty()){
                            AuthenticationProxy authenticationProxy = RVProxy.get(AuthenticationProxy.class);
                            String userId = ExtensionPoint.as(IUserInfoExtension.class).create().getUserId();
                            for (AuthStatusEntity entity : needReportAuthScope) {
                                authenticationProxy.setPermissionState(userId, app.getAppId(), entity.getScopeNick(), null, entity.isChecked());
                            }
                        }
                        List<String> grantedScopes = new ArrayList<>();
                        List<String> ungrantedScopes = new ArrayList<>();
                        // Splits all user-info entities by checked state. For example, A checked
                        // and B unchecked gives granted=[A] and ungranted=[B].
                        if (needSyncUserscopes) {
                            for (AuthStatusEntity entity : entities) {
                                if (AuthStatusEntity.AuthType.UserInfo == entity.getAuthType()) {
                                    if (entity.isChecked()) {
                                        grantedScopes.add(entity.getScopeNick());
                                    } else {
                                        ungrantedScopes.add(entity.getScopeNick());
                                    }
                                }
                            }
                        }

                        // If at least one scope is granted, the full diff is synced. If none is
                        // granted but some are revoked, the stored access token is invalidated
                        // instead.
                        if (!grantedScopes.isEmpty()) {
                            boolean beSuccess = syncScopeAuth(app, grantedScopes, ungrantedScopes);
                            // On failure, each toggle is reverted. In the example, A becomes
                            // unchecked and B checked again, matching what the backend still
                            // holds.
                            if (!beSuccess) {
                                for (AuthStatusEntity entity : entities) {
                                    if (ungrantedScopes.contains(entity.getScopeNick())) {
                                        entity.setChecked(true);
                                    } else if (grantedScopes.contains(entity.getScopeNick())) {
                                        entity.setChecked(false);
                                    }
                                }
                            }
                            success = beSuccess;
                        } else if (!ungrantedScopes.isEmpty()) {
                            boolean beSuccess = invalidateAccessToken(app);
                            // Only revoked scopes can be affected here, so only they are rechecked
                            // on failure.
                            if (!beSuccess) {
                                for (AuthStatusEntity entity : entities) {
                                    if (ungrantedScopes.contains(entity.getScopeNick())) {
                                        entity.setChecked(true);
                                    }
                                }
                            }
                            success = beSuccess;
                        }

                        JSONArray resourceItemArray = new JSONArray();

                        // Builds a list of items like
                        // {"domainKey":d,"status":"accept"|"reject","resourceItems":[{"resourceKey":r,"status":...}]},
                        // one per queued subscription.
                        if (needSyncSubscopes) {
                            for (AuthStatusEntity auth : needReportSubAuth) {
//                            2 订阅通道 domainItem
                                JSONObject domainObj = new JSONObject();
                                domainObj.put("domainKey", auth.getScopeNick());
                                if (auth.isChecked()) {
                                    domainObj.put("status", "accept");
                                } else {
                                    domainObj.put("status", "reject");
                                }
                                resourceItemArray.add(domainObj);
                                if (auth.isExpanded()) {
                                    auth.setExpanded(false);
                                }
//                            3 resourceItem
                                if (auth.getSubScopes() != null && !auth.getSubScopes().isEmpty()) {
                                    JSONArray resourceArray = new JSONArray();
                                    for (AuthStatusEntity item : auth.getSubScopes()) {
                                        JSONObject resouceObj = new JSONObject();
                                        resouceObj.put("resourceKey", item.getScopeNick());
                                        if (item.isChecked()) {
                                            resouceObj.put("status", "accept");
                                        } else {
                                            resouceObj.put("status", "reject");
                                        }
                                        resourceArray.add(resouceObj);
                                        if (item.isExpanded()) {
                                            item.setExpanded(false);
                                        }
                                    }
                                    domainObj.put("resourceItems", resourceArray);
                                }
                            }
                        }

                        // A failed report makes the overall result false even if the user-info
                        // sync succeeded.
                        if (!resourceItemArray.isEmpty()){
                            if (!reportAuthChange(app, resourceItemArray)){
                                success = false;
                            }
                        }

                        resultCallback.onResult(success, RVProxy.get(RVEnvironmentService.class).getApplicationContext().getResources().getString(R.string.triver_system_error_and_retry));
                    }
                } catch (Throwable e) {
                    RVLogger.w(Log.getStackTraceString(e));
                }

            }
        });
    }

    /**
     * Sends the built domain items to the resource authChange API and returns its success flag. It
     * returns false without sending when the array is empty, the app is null or the app has no
     * AppModel.
     */
    private boolean reportAuthChange(App app, JSONArray resourceItemArray) {
        if (resourceItemArray == null || resourceItemArray.isEmpty()
                || app == null
                || app.getData(AppModel.class) == null) {
            return false;
        }
        MtopRequestClient.MtopParams mtopParams = new MtopRequestClient.MtopParams();
        mtopParams.addData("domainItems", resourceItemArray.toJSONString());
        mtopParams.api = "mtop.taobao.openlink.miniapp.resource.authChange";
        mtopParams.version = "1.0";
        mtopParams.needLogin = true;
        MtopRequestClient mtopRequestClient = new MtopRequestClient();
        MtopRequestClient.MtopResult ret = mtopRequestClient.requestAsync(app, null, mtopParams);
        return ret.success;
    }

    /**
     * Revokes the app's stored access token on the backend. It returns true when no token is
     * stored, because there is nothing to revoke. The stored token is deleted only after the
     * backend confirms success.
     */
    private boolean invalidateAccessToken(App app) {
        AppModel appModel = app.getData(AppModel.class);
        if (appModel == null){
            return false;
        }
        KVStorageProxy storageProxy = RVProxy.get(KVStorageProxy.class);
        // The token lives in key-value storage under the app id with the key appKey + "token".
        // syncScopeAuth reads and writes the same entry.
        String keyValue = storageProxy.getString(appModel.getAppId(), appModel.getAppInfoModel().getAppKey() + "token");
        TBAccessToken token = TextUtils.isEmpty(keyValue) ? null : new TBAccessToken(keyValue);
        String accessToken = token == null ? null : token.accessToken;
        if (TextUtils.isEmpty(accessToken)) {
            return true;
        }

        SendMtopParams params = new SendMtopParams();
        params.sourceAppId = app.getAppId();
        params.addData("accessToken", accessToken);
        params.addData("appKey", appModel.getAppInfoModel().getAppKey());
        params.api = "mtop.taobao.openlink.auth.accesstoken.invalid";
        params.needLogin = true; //标记用后台登录态访问
        params.v = "1.0";
        Map<String, String> headers = new HashMap<String, String>();
        headers.put(MtopHeadUtils.KEY_APP_ID, app.getAppId()); //用auth后台的mtopappkey请求，标记原始的appid通过header传递
        params.setHeaders(headers);
        SendMtopResponse ret = RVProxy.get(IMtopProxy.class).requestInnerSync(params);
        if (null != ret && ret.success) {
            storageProxy.remove(appModel.getAppId(), appModel.getAppInfoModel().getAppKey() + "token");
        }
        return (null != ret && ret.success);
    }

    /**
     * Syncs user-info scope grants. Without a usable token, it requests a new token limited to the
     * granted scopes. With a token, it sends a map of scope to boolean. After success, the result
     * is mirrored into scope + "scope" flags.
     */
    private boolean syncScopeAuth(App app, List<String> grantedScopes, List<String> ungrantedScopes) {
        AppModel appModel = app.getData(AppModel.class);
        if (appModel == null){
            return false;
        }
        KVStorageProxy sp = RVProxy.get(KVStorageProxy.class);
        String keyValue = sp.getString(app.getAppId(), appModel.getAppInfoModel().getAppKey() + "token");
        TBAccessToken token = TextUtils.isEmpty(keyValue) ? null : new TBAccessToken(keyValue);
        // A missing or failed token cannot authorize a diff, so a new token is fetched with the
        // granted scopes. In this path revoked scopes are left out of both the request and the
        // stored flags.
        if (token == null || token.isFailure()) {
//            向后台重新申请token
            MtopRequestClient.MtopParams mtopParams = new MtopRequestClient.MtopParams();
            JSONArray scopes = new JSONArray();
            scopes.addAll(grantedScopes);
            mtopParams.addData("authScopes", scopes.toJSONString());
            mtopParams.api = "mtop.taobao.openlink.miniapp.auth.token.get";
            mtopParams.needLogin = true;
            mtopParams.version = "1.0";
            MtopRequestClient mtopRequestClient = new MtopRequestClient();
            MtopRequestClient.MtopResult ret = mtopRequestClient.requestAsync(app, null, mtopParams);
            if (ret.success && ret.data != null) {
                JSONObject data = JSONObject.parseObject(ret.data);
                if (data == null || data.isEmpty()){
                    return false;
                }
                KVStorageProxy kvStorageProxy = RVProxy.get(KVStorageProxy.class);
                if (kvStorageProxy != null) {
                    // Stores the whole response JSON as the token, so later calls parse it with
                    // TBAccessToken.
                    kvStorageProxy.putString(app.getAppId(), appModel.getAppInfoModel().getAppKey() + "token", data.toJSONString());
//                缓存scope的check状态
                    for (String scope : grantedScopes) {
                        kvStorageProxy.putString(app.getAppId(), scope + "scope", "true");
                    }

                }
                return true;
            } else {
                return false;
            }
        } else {
//            向后台申请授权
            String accessToken = token.accessToken;
            MtopRequestClient.MtopParams mtopParams = new MtopRequestClient.MtopParams();
            // For example, granted [A] and ungranted [B] produce {"A":true,"B":false}.
            JSONObject scopesStatus = new JSONObject();
            for (String scope : grantedScopes) {
                scopesStatus.put(scope, true);
            }
            for (String scope : ungrantedScopes) {
                scopesStatus.put(scope, false);
            }
            mtopParams.addData("scopeAuthDiffs", scopesStatus.toJSONString());
            mtopParams.addData("accessToken", accessToken);
            mtopParams.api = "mtop.taobao.miniapp.auth.change";
            mtopParams.needLogin = true;
            mtopParams.version = "1.0";

            MtopRequestClient mtopRequestClient = new MtopRequestClient();
            MtopRequestClient.MtopResult ret = mtopRequestClient.requestAsync(app, null, mtopParams);

            if (ret.success) {
                for (String scope : grantedScopes) {
                    sp.putString(app.getAppId(), scope + "scope", "true");
                }
                for (String scope : ungrantedScopes) {
                    sp.putString(app.getAppId(), scope + "scope", "false");
                }

            } else {
                // Either form of the expired-token error deletes the stored token, so the next
                // sync takes the fetch-new-token path.
                if (TextUtils.equals(ret.errorCode, "FAIL_SYS_TOPAUTH_ACCESSTOKENEXPIRED_ERROR")){
                    sp.remove(app.getAppId(), appModel.getAppInfoModel().getAppKey() + "token");
                }
                if (ret.data != null){
                    JSONObject data = JSONObject.parseObject(ret.data);
                    String errmsg = data == null ? null : data.getString("ret");
                    if (TextUtils.equals("[\"FAIL_SYS_AUTH_CHECK_FAILED::TOPAUTH_ACCESSTOKEN_EXPIRED\"]", errmsg)){
                        sp.remove(app.getAppId(), appModel.getAppInfoModel().getAppKey() + "token");
                    }
                }
            }
            return ret.success;
        }
    }
}
