/*
 * Subscribes an observer to conversation events from the conversation service of one account and
 * data source, under dataAPI.conversation.subscribe. call validates the event key, the identifier
 * and the data source, and resolves the data SDK facade for that pair. It then hands the key and
 * the observer to a ConversationEventObserver, which attaches itself to the conversation service.
 * That object is kept so unsubscribe can detach it, and each failure path reports an error before
 * anything is attached.
 */
package com.taobao.message.message_open_api_adapter.api.data.conversation;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.constant.ConversationConstant;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.message_open_api.bean.JSBaseParams;
import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.ISubscribeCall;
import com.taobao.message.message_open_api_adapter.api.observer.ConversationEventObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.conversation.subscribe")
public class ConversationSubscribeCall implements ISubscribeCall<SubscribeEvent<List>> {
    private ConversationEventObserver mEventObserver;
    /**
     * Static table from script-facing event names to ConversationConstant event types, filled once
     * when the class loads.
     */
    private static Map<String, String> mCompatMapping = new HashMap<>();

    static {
        mCompatMapping.put("event.data.conversation.arrive", ConversationConstant.Event.CONVERSATION_ARRIVE_EVENT_TYPE);
        mCompatMapping.put("event.data.conversation.delete", ConversationConstant.Event.CONVERSATION_DELETE_EVENT_TYPE);
        mCompatMapping.put("event.data.conversation.update", ConversationConstant.Event.CONVERSATION_UPDATE_EVENT_TYPE);
    }

    @Override
    public void call(String api, JSONObject params, Map<String, Object> biz, IObserver<SubscribeEvent<List>> observer) {
        String key = params.getString("key");
        // The key is checked before JSBaseParams is parsed, so a missing key is reported with its
        // own error code instead of the generic param error.
        if (TextUtils.isEmpty(key)) {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_EVENT_KEY_NULL, "event key is null!!!"));
            return;
        }
        JSBaseParams baseParams = JSBaseParams.obtain(params);
        if (TextUtils.isEmpty(baseParams.identifier) || TextUtils.isEmpty(baseParams.dataSource)) {
            observer.onError(new CallException("-1", "param error"));
            return;
        }
        // The lookup is keyed by identifier and data source, so each account and source pair
        // resolves its own facade.
        IDataSDKServiceFacade facade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, baseParams.identifier, baseParams.dataSource);
        if (facade == null || facade.getConversationService() == null) {
            observer.onError(new CallException("-1", "service null "));
            return;
        }
        // Replaces any earlier observer held by this instance, so unsubscribe detaches only the
        // most recent one.
        mEventObserver = new ConversationEventObserver<>(key, observer);
        mEventObserver.subscribe(facade.getConversationService());
    }

    @Override
    public void unsubscribe() {
        if (mEventObserver != null) {
            mEventObserver.unsubscribe();
        }
    }
}
