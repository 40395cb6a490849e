/*
 * Marks a set of conversations read for one account and data source, under
 * dataAPI.conversation.markConversationRead. call validates the identifier and data source,
 * resolves the conversation service, and asks the per-account ConversationIdentifierCcodeMemCache
 * to turn baseParams.conversationIdentifierList into ccodes. The callback collects ccodes over its
 * onData calls and issues markConversationRead in onComplete with a DataObserver wrapping the
 * caller's observer. A cache error ends with an error on the observer instead.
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

@Call(name = "dataAPI.conversation.markConversationRead")
public class MarkConversationReadCall implements ICall<List<Boolean>> {
    @Override
    public void call(String api, JSONObject params, Map<String, Object> biz, IObserver<List<Boolean>> observer) {
        JSBaseParams baseParams = JSBaseParams.obtain(params);
        if (TextUtils.isEmpty(baseParams.identifier) || TextUtils.isEmpty(baseParams.dataSource)) {
            observer.onError(new CallException("-1", "param error"));
            return;
        }
        // service is final so the anonymous lookup callback can call it once all ccodes are known.
        final IConversationService service = GlobalContainer.getInstance().get(IConversationService.class, baseParams.identifier, baseParams.dataSource);
        if (service == null) {
            observer.onError(new CallException("-1", "service null "));
            return;
        }
        ConversationIdentifierCcodeMemCache.getInstance(baseParams.identifier, baseParams.dataSource).getCcodes(baseParams.conversationIdentifierList, new DataCallback<Map<ConversationIdentifier, String>>() {
            // This list belongs to the one callback created per request and fills up over
            // successive onData batches.
            private List<String> ccodes = new ArrayList<>();

            @Override
            public void onData(Map<ConversationIdentifier, String> ccodeMapping) {
                if (ccodeMapping != null) {
                    for (Map.Entry<ConversationIdentifier, String> entry : ccodeMapping.entrySet()) {
                        // Only the mapped ccodes are gathered; a null map contributes nothing.
                        ccodes.add(entry.getValue());
                    }
                }
            }

            @Override
            public void onComplete() {
                // Runs after every batch, so the service receives the complete ccode list in one
                // call, even if it is empty.
                service.markConversationRead(ccodes, null, new DataObserver<List<Boolean>>(observer));
                // The caller's observer is also completed here, directly after the service call
                // has been issued.
                observer.onComplete();
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object biz) {
                // Lookup failures are reported with the fixed code "-1" in place of the cache's
                // own code and message.
                observer.onError(new CallException("-1", "service null "));
            }
        });
    }
}
