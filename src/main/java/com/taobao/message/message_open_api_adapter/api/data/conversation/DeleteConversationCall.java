/*
 * Deletes a batch of conversations for one account and data source, under
 * dataAPI.conversation.deleteConversation. After validating the identifier and data source and
 * resolving the conversation service, call asks the per-account
 * ConversationIdentifierCcodeMemCache to turn the requested conversation identifiers into ccodes.
 * The anonymous callback gathers ccodes over its onData calls and issues the delete only in
 * onComplete, so the service receives the whole list at once. The result map reaches the caller
 * through a DataObserver that wraps the original observer.
 */
package com.taobao.message.message_open_api_adapter.api.data.conversation;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.datasdk.facade.util.ConversationIdentifierCcodeMemCache;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.message_open_api.bean.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.DataObserver;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.conversation.deleteConversation")
public class DeleteConversationCall implements ICall<Map<String, Boolean>> {
    @Override
    public void call(String api, JSONObject params, Map<String, Object> biz, IObserver<Map<String, Boolean>> observer) {
        JSBaseParams baseParams = JSBaseParams.obtain(params);
        if (TextUtils.isEmpty(baseParams.identifier) || TextUtils.isEmpty(baseParams.dataSource)) {
            observer.onError(new CallException("-1", "param error"));
            return;
        }
        // service is final so the anonymous callback below can use it once the ccode lookup
        // finishes.
        final IConversationService service = GlobalContainer.getInstance().get(IConversationService.class, baseParams.identifier, baseParams.dataSource);
        if (service == null) {
            observer.onError(new CallException("-1", "service null "));
            return;
        }
        ConversationIdentifierCcodeMemCache.getInstance(baseParams.identifier, baseParams.dataSource).getCcodes(baseParams.conversationIdentifierList, new DataCallback<Map<ConversationIdentifier, String>>() {
            // This list belongs to the one callback instance created per request, so ccodes from
            // separate requests never mix.
            private List<String> ccodes = new ArrayList<>();
            @Override
            public void onData(Map<ConversationIdentifier, String> data) {
                if (data != null) {
                    // Only the mapped ccode values are kept; a null map adds nothing.
                    for (Map.Entry<ConversationIdentifier, String> entry : data.entrySet()) {
                        ccodes.add(entry.getValue());
                    }
                }
            }

            @Override
            public void onComplete() {
                // Runs after all onData batches; the delete is issued even when the list is empty.
                service.deleteConversation(ccodes, null, new DataObserver<Map<String, Boolean>>(observer));
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object biz) {
                // Any lookup failure becomes a fixed code "-1", and the cache's own code and
                // message are not passed on.
                observer.onError(new CallException("-1", "service null "));
            }
        });
    }
}
