/*
 * Serves dataAPI.message.clearConversationMessage by deleting the messages of several
 * conversations at once. Conversation identifiers from the base parameters are first resolved to
 * conversation codes through a memory cache kept per identifier and dataSource. The anonymous
 * callback gathers those codes. Once the cache reports completion, it passes the whole list to the
 * message service's deleteMessageByConversationCodes. The resulting map of code to Boolean, or an
 * error, reaches the caller's observer.
 */
package com.taobao.message.message_open_api.api.data.message;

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
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.message.clearConversationMessage")
public class ClearConversationMessageCall implements ICall<Map<String, Boolean>> {

    @Override
    public void call(String api, JSONObject params, Map<String, Object> context, final IObserver<Map<String, Boolean>> observer) {
        JSBaseParams baseParams = JSBaseParams.obtain(params);
        if (TextUtils.isEmpty(baseParams.identifier) || TextUtils.isEmpty(baseParams.dataSource)) {
            observer.onError(new CallException("-1", "param error"));
            return;
        }
        final IDataSDKServiceFacade sdkService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, baseParams.identifier, baseParams.dataSource);
        if (sdkService == null || sdkService.getMessageService() == null) {
            observer.onError(new CallException("-1", "service null "));
            return;
        }
        ConversationIdentifierCcodeMemCache.getInstance(baseParams.identifier, baseParams.dataSource).getCcodes(baseParams.conversationIdentifierList, new DataCallback<Map<ConversationIdentifier, String>>() {
            // Collects codes across every onData call of this one lookup, so the list reaches the
            // delete only when onComplete fires.
            private List<String> ccodes = new ArrayList<>();
            @Override
            public void onData(Map<ConversationIdentifier, String> map) {
                if (map != null) {
                    // Only the map values, the codes, are kept; keys are dropped, and a null map
                    // adds nothing.
                    for (Map.Entry<ConversationIdentifier, String> item : map.entrySet()) {
                        ccodes.add(item.getValue());
                    }
                }
            }

            @Override
            public void onComplete() {
                // If no codes were gathered, the delete still runs, with an empty list.
                sdkService.getMessageService().deleteMessageByConversationCodes(ccodes, null, new DataObserver<Map<String, Boolean>>(observer));
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                // A failed code lookup is reported with the same code and text as a missing
                // service; the cache's own error code and message are not passed on.
                observer.onError(new CallException("-1", "service null "));
            }
        });

    }
}
