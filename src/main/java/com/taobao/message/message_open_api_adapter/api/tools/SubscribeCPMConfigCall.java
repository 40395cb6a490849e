/*
 * Subscribes to config changes and forwards to the observer each changed config whose id equals
 * the requested domain. call resolves the same global or personal ConfigMgr as ReadCPMConfigCall
 * and adds a listener to its ConfigBiz; unsubscribe removes it. The configMgr and eventListener
 * fields carry this state from call to unsubscribe, so unsubscribe has an effect only after a call
 * on the same instance has registered a listener.
 */
package com.taobao.message.message_open_api_adapter.api.tools;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.ISubscribeCall;
import com.taobao.messagesdkwrapper.messagesdk.config.ConfigBiz;
import com.taobao.messagesdkwrapper.messagesdk.config.ConfigMgr;

import java.util.Map;

@Call(name = SubscribeCPMConfigCall.API)
public class SubscribeCPMConfigCall implements ISubscribeCall<Map<String, String>> {
    static final String API = "toolAPI.config.subscribe";

    /**
     * Kept so that unsubscribe removes the listener from the same ConfigBiz it was added to.
     */
    private ConfigMgr configMgr;
    /**
     * Each call overwrites this field, so unsubscribe removes only the most recently added
     * listener.
     */
    private ConfigBiz.EventListener eventListener;

    @Override
    public void call(String name, final JSONObject param, Map<String, Object> ext,
                     @NonNull final IObserver<Map<String, String>> observer) {
        if (!param.containsKey("domain")) {
            observer.onError(new CallException("Param is invalid!!!"));
            return;
        }
        final String domain = param.getString("domain");
        String identifier = param.getString("identifier");
        identifier = TextUtils.isEmpty(identifier) ? TaoIdentifierProvider.getIdentifier() : identifier;
        // A missing serviceType resolves to the global manager, as in ReadCPMConfigCall.
        configMgr = ReadCPMConfigCall.getConfigMgrByType(param.getString("serviceType"), identifier);

        if (configMgr != null) {
            eventListener = new ConfigBiz.EventListener() {
                @Override
                public void onConfigChanged(String configId, Map config) {
                    // A change with id "chat" reaches the observer only when domain is "chat". The
                    // subscription sends no onComplete, so it stays open until unsubscribe.
                    if (TextUtils.equals(domain, configId)) {
                        observer.onNext(config);
                    }
                }
            };
            configMgr.getConfigBiz().addEventListener(eventListener);
        } else {
            observer.onError(new CallException("configIds size 0 !!!"));
        }
    }

    @Override
    public void unsubscribe() {
        // Before any call has registered a listener, both fields are null and unsubscribe does
        // nothing.
        if (eventListener != null && configMgr != null) {
            configMgr.getConfigBiz().removeEventListener(eventListener);
        }

    }
}
