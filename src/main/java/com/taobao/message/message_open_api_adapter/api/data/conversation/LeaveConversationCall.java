/*
 * Leaves a single conversation for one account and data source, under
 * dataAPI.conversation.leaveConversation. call validates the identifier and data source, resolves
 * the conversation service, and asks the per-account ccode cache for the ccode of
 * baseParams.conversationIdentifier. leaveConversation runs inside onData once the ccode is known,
 * and its result is passed on by a DataObserver wrapping the caller's observer. An empty ccode or
 * a cache error ends with an error on the observer instead.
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

import java.util.Map;

@Call(name = "dataAPI.conversation.leaveConversation")
public class LeaveConversationCall implements ICall<Map<String, Object>> {
    @Override
    public void call(String api, JSONObject params, Map<String, Object> biz, IObserver<Map<String, Object>> observer) {
        JSBaseParams baseParams = JSBaseParams.obtain(params);
        if (TextUtils.isEmpty(baseParams.identifier) || TextUtils.isEmpty(baseParams.dataSource)) {
            observer.onError(new CallException("-1", "param error"));
            return;
        }
        // service is final so the lookup callback can call it after the ccode is resolved.
        final IConversationService service = GlobalContainer.getInstance().get(IConversationService.class, baseParams.identifier, baseParams.dataSource);
        if (service == null) {
            observer.onError(new CallException("-1", "service null "));
            return;
        }
        ConversationIdentifierCcodeMemCache.getInstance(baseParams.identifier, baseParams.dataSource).getCcode(baseParams.conversationIdentifier, new DataCallback<String>() {
            @Override
            public void onData(String ccode) {
                if (!TextUtils.isEmpty(ccode)) {
                    // The wrapped observer receives the service's result and completion, so
                    // nothing else signals the caller on success.
                    service.leaveConversation(ccode, null, new DataObserver<Map<String, Object>>(observer));
                } else {
                    observer.onError(new CallException("-1", "ccode is empty"));
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String errorCode, String errorMsg, Object biz) {
                // Cache failures are reported with the fixed code "-1" instead of the cache's own
                // code.
                observer.onError(new CallException("-1", "service null "));
            }
        });
    }
}
