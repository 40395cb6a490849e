/*
 * Lists conversations named by a list of conversation identifiers. After the identifier and
 * data-source check and the facade lookup, the per-source cache resolves the identifiers to
 * ccodes. Results are gathered as onData batches arrive, and only in onComplete is the
 * conversation service asked to list conversations by that ccode list. A DataObserver relays the
 * listing to the caller's observer, so the caller receives conversations rather than ccodes.
 */
package com.taobao.message.message_open_api.api.data.conversation;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.util.ConversationIdentifierCcodeMemCache;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.api.data.param.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.DataObserver;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.conversation.listConversationByTargets")
public class ListConversationByTargetsCall implements ICall<List<Conversation> > {
    @Override
    public void call(String type, JSONObject data, Map<String, Object> extra, final IObserver<List<Conversation> > observer) {

        // conversationIdentifierList is read from the request by JSBaseParams together with
        // identifier and dataSource.
        JSBaseParams baseParams = JSBaseParams.obtain(data);

        if (TextUtils.isEmpty(baseParams.identifier)
                || TextUtils.isEmpty(baseParams.dataSource)) {
            observer.onError(new CallException("-1", "param error"));
            return;
        }

        final IDataSDKServiceFacade service = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, baseParams.identifier, baseParams.dataSource);
        if (null != service && null != service.getConversationService()) {

            // The cache is keyed by the same identifier and data source as the facade, so the
            // ccodes match the service that lists them.
            ConversationIdentifierCcodeMemCache.getInstance(baseParams.identifier, baseParams.dataSource)
                    .getCcodes(baseParams.conversationIdentifierList, new DataCallback<Map<ConversationIdentifier, String>>() {

                        // Belongs to this one callback, so each request collects its own ccodes
                        // across any number of onData calls.
                        private List<String> ccodes = new ArrayList<>();

                        @Override
                        public void onData(Map<ConversationIdentifier, String> conversationIdentifierStringMap) {
                            // Only map values are used and a null map adds nothing. For example,
                            // identifiers mapped to "x" and "y" add "x" and "y" in iteration
                            // order.
                            if (conversationIdentifierStringMap != null) {
                                for (Map.Entry<ConversationIdentifier, String> entry : conversationIdentifierStringMap.entrySet()) {
                                    ccodes.add(entry.getValue());
                                }
                            }
                        }

                        @Override
                        public void onComplete() {
                            // The listing waits for onComplete so every batch is included; with no
                            // ccodes collected it is sent with an empty list.
                            service.getConversationService().listConversationByCCodes(ccodes, null, new DataObserver<>(observer));
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object o) {
                            // The cache's code and message are replaced by a fixed "-1" error.
                            observer.onError(new CallException("-1", "service null "));
                        }

                    });

        } else {
            // Reached when the facade or its conversation service is missing; the cache is never
            // asked.
            observer.onError(new CallException("-1","service null " ));
        }

    }
}
