/*
 * Subscribes a caller to conversation events for one identifier and data source. The request's
 * "key" and the base params are checked in turn. Then the matching data-SDK facade is looked up in
 * the global container. A ConversationEventObserver built from the key and the caller's observer
 * is subscribed to that facade's conversation service, and it is kept so unsubscribe can detach it
 * later.
 */
package com.taobao.message.message_open_api.api.data.conversation;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.constant.ConversationConstant;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.message_open_api.api.ISubscribeCall;
import com.taobao.message.message_open_api.api.data.param.JSBaseParams;
import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.ConversationEventObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.conversation.subscribe")
public class ConversationSubscribeCall implements ISubscribeCall<SubscribeEvent<List>> {

    /**
     * Holds the live subscription; each successful call replaces it with a new observer.
     */
    private ConversationEventObserver mEventObserver;

    /**
     * Maps three event names of the form event.data.conversation.* to ConversationConstant event
     * types; it is filled once when the class loads and shared by all instances.
     */
    private static Map<String, String> mCompatMapping = new HashMap<>();
    static {
        mCompatMapping.put("event.data.conversation.arrive", ConversationConstant.Event.CONVERSATION_ARRIVE_EVENT_TYPE);
        mCompatMapping.put("event.data.conversation.delete", ConversationConstant.Event.CONVERSATION_DELETE_EVENT_TYPE);
        mCompatMapping.put("event.data.conversation.update", ConversationConstant.Event.CONVERSATION_UPDATE_EVENT_TYPE);
    }

    @Override
    public void call(String type, JSONObject data, Map<String, Object> extra, IObserver<SubscribeEvent<List>> iObserver) {

        // The key is checked before the base params, so a request missing both the key and the
        // identifier gets ERR_CODE_EVENT_KEY_NULL rather than "param error".
        String key = data.getString("key");
        if (TextUtils.isEmpty(key)) {
            iObserver.onError(new CallException(ErrorCodes.ERR_CODE_EVENT_KEY_NULL, "event key is null!!!"));
            return;
        }

        JSBaseParams baseParams = JSBaseParams.obtain(data);
        // Both identifier and dataSource must be non-empty, since together they select the facade
        // below.
        if (TextUtils.isEmpty(baseParams.identifier)
                || TextUtils.isEmpty(baseParams.dataSource)) {
            iObserver.onError(new CallException("-1", "param error"));
            return;
        }

        // The facade is keyed by identifier and data source, so each pair has its own conversation
        // service and its own event stream.
        final IDataSDKServiceFacade service = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, baseParams.identifier, baseParams.dataSource);
        if (null != service && null != service.getConversationService()) {
            // The key is handed to the event observer unchanged, together with the caller's
            // observer that receives the events.
            mEventObserver = new ConversationEventObserver<>(key, iObserver);
            mEventObserver.subscribe(service.getConversationService());
        } else {
            // A missing facade or conversation service is reported as a "-1" error and no
            // subscription is made.
            iObserver.onError(new CallException("-1","service null " ));
            return;
        }

    }

    @Override
    public void unsubscribe() {
        // mEventObserver stays null until a successful call; nothing is done before then.
        if (mEventObserver != null) {
            mEventObserver.unsubscribe();
        }
    }

}
