/*
 * Lists conversations addressed by conversation identifiers rather than ccodes, under
 * dataAPI.conversation.listConversationByTargets. After validating the identifier and data source
 * and resolving the conversation service, call uses the per-account
 * ConversationIdentifierCcodeMemCache to turn baseParams.conversationIdentifierList into ccodes.
 * The callback collects ccodes over its onData calls and queries listConversationByCCodes only in
 * onComplete. The resulting conversation list reaches the caller through a DataObserver that wraps
 * the original observer.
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
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.conversation.listConversationByTargets")
public class ListConversationByTargetsCall implements ICall<List<Conversation>> {
    @Override
    public void call(String api, JSONObject params, Map<String, Object> biz, IObserver<List<Conversation>> observer) {
        JSBaseParams baseParams = JSBaseParams.obtain(params);
        if (TextUtils.isEmpty(baseParams.identifier) || TextUtils.isEmpty(baseParams.dataSource)) {
            observer.onError(new CallException("-1", "param error"));
            return;
        }
        // service is final so the anonymous callback can query it after translation.
        final IConversationService service = GlobalContainer.getInstance().get(IConversationService.class, baseParams.identifier, baseParams.dataSource);
        if (service == null) {
            observer.onError(new CallException("-1", "service null "));
            return;
        }
        ConversationIdentifierCcodeMemCache.getInstance(baseParams.identifier, baseParams.dataSource).getCcodes(baseParams.conversationIdentifierList, new DataCallback<Map<ConversationIdentifier, String>>() {
            // This list belongs to the one callback created per request, and onData may fill it in
            // several batches.
            private List<String> ccodes = new ArrayList<>();
            @Override
            public void onData(Map<ConversationIdentifier, String> ccodeMapping) {
                if (ccodeMapping != null) {
                    // Only the mapped values are kept, so the ccode order follows the map's
                    // iteration order and not the input list.
                    for (Map.Entry<ConversationIdentifier, String> entry : ccodeMapping.entrySet()) {
                        ccodes.add(entry.getValue());
                    }
                }
            }

            @Override
            public void onComplete() {
                // Runs once every batch has arrived; an empty list is still passed to the service.
                service.listConversationByCCodes(ccodes, null, new DataObserver<List<Conversation>>(observer));
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object biz) {
                // Any translation failure is reported with the fixed code "-1", and the cache's
                // code and message are dropped.
                observer.onError(new CallException("-1", "service null "));
            }
        });
    }
}
