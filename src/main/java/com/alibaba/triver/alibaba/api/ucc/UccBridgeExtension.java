/*
 * Bridges three mini-program actions (uccBind, uccTrustLogin, uccUnbind) to the AliMemberSDK
 * UccService and turns each result into a BridgeResponse. Every action follows the same path:
 * check that params holds a non-empty "site", initialise the SDK with the application context and
 * "taobao", install the UccDataProvider if the service has none, then call the service and map its
 * callback to success or an error. The data provider is state shared by all three actions, and it
 * has to be in place after init succeeds and before the service call, because it supplies the user
 * token.
 */
package com.alibaba.triver.alibaba.api.ucc;

import android.text.TextUtils;

import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.core.callback.InitResultCallback;
import com.ali.user.open.core.callback.MemberCallback;
import com.ali.user.open.core.model.RpcRequest;
import com.ali.user.open.core.model.RpcRequestCallbackWithCode;
import com.ali.user.open.core.model.RpcResponse;
import com.ali.user.open.core.service.RpcService;
import com.ali.user.open.ucc.UccCallback;
import com.ali.user.open.ucc.UccDataProvider;
import com.ali.user.open.ucc.UccService;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Ucc统一身份凭任
 */
public class UccBridgeExtension implements BridgeExtension {

    /**
     * Binds the caller's account to the given site. The annotations register it as a bridge action
     * run on the URGENT executor, and the reply comes back asynchronously through callback.
     */
    @ActionFilter
    @ThreadType(ExecutorType.URGENT)
    public void uccBind(@BindingApiContext final ApiContext apiContext, @BindingRequest final JSONObject params, @BindingCallback final BridgeCallback callback) {
        try {
            // The cast means a non-string "site" throws a ClassCastException, which the catch
            // below reports as 1199. A missing or empty site ends the call at once with 1108,
            // before the SDK is touched.
            if (params == null || TextUtils.isEmpty((String) params.get("site"))) {
                sendError(callback, 1108, "site不能为空");
                return;
            }
            final String site = (String) params.get("site");
            // Init runs before every action, so the service calls below happen only from
            // onSuccess. An init failure is always reported as 1101, and the SDK's own code and
            // reason are dropped.
            AliMemberSDK.init(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), "taobao", new InitResultCallback() {
                @Override
                public void onSuccess() {
                    //设置UccDataProvider
                    if (AliMemberSDK.getService(UccService.class).getUccDataProvider() == null) {
                        setUccDataProvider();
                    }

                    // Every request key other than "site" is passed on as a string extra, for
                    // example {"site":"s","scene":1,"flag":null} becomes
                    // {"scene":"1","flag":"null"}, since String.valueOf turns numbers and null
                    // into text.
                    Map<String, String> ext = new HashMap<String, String>();
                    Iterator iter = params.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        if (!TextUtils.equals("site", (String) entry.getKey())) {
                            ext.put((String) entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }
                    // The current page's activity is handed to the service, which needs a
                    // foreground screen for its flow.
                    AliMemberSDK.getService(UccService.class).bind(apiContext.getActivity(), site, ext, new UccCallback() {
                        @Override
                        public void onSuccess(String pubSite, Map extr) {
                            if (callback != null) {
                                callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                            }
                        }

                        @Override
                        public void onFail(String pubSite, int code, String extInfo) {
                            // The SDK's code is passed through unchanged, and a default "bind
                            // failed" message is used only when extInfo is empty.
                            sendError(callback, code, TextUtils.isEmpty(extInfo) ? "绑定失败" : extInfo);
                        }
                    });
                }

                @Override
                public void onFailure(int code, String extReason) {
                    sendError(callback, 1101, "初始化失败");
                }
            });
        } catch (Exception e) {
            // An exception thrown on this thread, such as the cast failure on "site", is reported
            // as 1199 rather than reaching the bridge.
            sendError(callback, 1199, "系统异常");
        }
    }

    /**
     * Same path as uccBind, except that it calls trustLogin and uses a "trust login failed"
     * message as its default failure text.
     */
    @ActionFilter
    @ThreadType(ExecutorType.URGENT)
    public void uccTrustLogin(@BindingApiContext final ApiContext apiContext, @BindingRequest final JSONObject params, @BindingCallback final BridgeCallback callback) {
        try {
            if (params == null || TextUtils.isEmpty((String) params.get("site"))) {
                sendError(callback, 1108, "site不能为空");
                return;
            }
            AliMemberSDK.init(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), "taobao", new InitResultCallback() {
                @Override
                public void onSuccess() {
                    //设置UccDataProvider
                    if (AliMemberSDK.getService(UccService.class).getUccDataProvider() == null) {
                        setUccDataProvider();
                    }
                    // Site is read here, inside the callback, while uccBind captures it before
                    // init. Both read the same final params object.
                    String site = (String) params.get("site");
                    Map<String, String> ext = new HashMap<String, String>();
                    Iterator iter = params.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        if (!TextUtils.equals("site", (String) entry.getKey())) {
                            ext.put((String) entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }
                    AliMemberSDK.getService(UccService.class).trustLogin(apiContext.getActivity(), site, ext, new UccCallback() {
                        @Override
                        public void onSuccess(String pubSite, Map extr) {
                            if (callback != null) {
                                callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                            }
                        }

                        @Override
                        public void onFail(String pubSite, int code, String extInfo) {
                            sendError(callback, code, TextUtils.isEmpty(extInfo) ? "免登失败" : extInfo);
                        }
                    });
                }

                @Override
                public void onFailure(int code, String extReason) {
                    sendError(callback, 1101, "初始化失败");
                }
            });
        } catch (Exception e) {
            sendError(callback, 1199, "系统异常");
        }
    }

    /**
     * Unlike bind and trust login, unbind sends no extras and no activity to the service, only the
     * site.
     */
    @ActionFilter
    @ThreadType(ExecutorType.URGENT)
    public void uccUnbind(@BindingApiContext final ApiContext context, @BindingRequest final JSONObject params, @BindingCallback final BridgeCallback callback) {
        try {
            if (params == null || TextUtils.isEmpty((String) params.get("site"))) {
                sendError(callback, 1108, "site不能为空");
                return;
            }
            AliMemberSDK.init(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), "taobao", new InitResultCallback() {
                @Override
                public void onSuccess() {
                    String site = (String) params.get("site");
                    //设置UccDataProvider
                    if (AliMemberSDK.getService(UccService.class).getUccDataProvider() == null) {
                        setUccDataProvider();
                    }
                    // Failures pass the SDK's code through and fall back to an "unbind failed"
                    // message when extInfo is empty.
                    AliMemberSDK.getService(UccService.class).unbind(site, new UccCallback() {
                        @Override
                        public void onSuccess(String pubSite, Map extr) {
                            if (callback != null) {
                                callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                            }
                        }

                        @Override
                        public void onFail(String pubSite, int code, String extInfo) {
                            sendError(callback, code, TextUtils.isEmpty(extInfo) ? "解绑失败" : extInfo);
                        }
                    });
                }

                @Override
                public void onFailure(int code, String extReason) {
                    sendError(callback, 1101, "初始化失败");
                }
            });
        } catch (Exception e) {
            sendError(callback, 1199, "系统异常");
        }
    }


    /**
     * Every error path goes through here, so a null callback quietly drops the response instead of
     * throwing.
     */
    private void sendError(BridgeCallback callback, int errorCode, String errorMessage) {
        if (callback != null) {
            callback.sendBridgeResponse(new BridgeResponse.Error(errorCode, errorMessage));
        }
    }

    /**
     * The extension keeps no state of its own, so both lifecycle hooks are empty.
     */
    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    /**
     * Replaces the service's data provider with one that fetches a user token over RPC. The
     * actions call it only when no provider is set, but because it is public and static, any
     * caller can overwrite a provider that is already installed.
     */
    public static void setUccDataProvider() {
        //设置UccDataProvider
        AliMemberSDK.getService(UccService.class).setUccDataProvider(new UccDataProvider() {
            @Override
            public void getUserToken(String appKey, final MemberCallback<String> memberCallback) {
                RpcRequest request = new RpcRequest();
                // The request asks for the ecode and the session to be attached. The RPC service
                // decodes the response as UserTokenModel.
                request.target = "mtop.alibaba.ucc.taobao.apply.usertoken";
                request.version = "1.0";
                request.NEED_ECODE = true;
                request.NEED_SESSION = true;
                AliMemberSDK.getService(RpcService.class).remoteBusiness(request, UserTokenModel.class, new RpcRequestCallbackWithCode() {
                    @Override
                    public void onSuccess(RpcResponse rpcResponse) {
                        // An empty response counts as failure. Each failure path gives the member
                        // callback the same code, 1109, with an empty message, so callers cannot
                        // tell these cases apart.
                        if (rpcResponse == null || rpcResponse.returnValue == null) {
                            if (memberCallback != null) {
                                memberCallback.onFailure(1109, "");
                            }
                            return;
                        }
                        // The token is passed on as it is, even when the model's userToken field
                        // is null.
                        UserTokenModel model = (UserTokenModel) rpcResponse.returnValue;
                        String userToken = model.userToken;
                        if (memberCallback != null) {
                            memberCallback.onSuccess(userToken);
                        }
                    }

                    @Override
                    public void onSystemError(String method, RpcResponse rpcResponse) {
                        if (memberCallback != null) {
                            memberCallback.onFailure(1109, "");
                        }
                    }

                    @Override
                    public void onError(String s, RpcResponse rpcResponse) {
                        if (memberCallback != null) {
                            memberCallback.onFailure(1109, "");
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns null, so this extension declares no permission of its own.
     */
    @Override
    public Permission permit() {
        return null;
    }

}
