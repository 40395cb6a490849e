/*
 * Leaves one conversation for the caller, in the same shape as the enter call. Identifier and data
 * source are checked and the data-SDK facade with its conversation service is found. The
 * conversation identifier is then turned into a ccode by the per-source cache, and
 * leaveConversationByCcode runs with a DataObserver that relays the result. Each failure path ends
 * in a "-1" error on the observer.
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

import java.util.Map;

@Call(name = "dataAPI.conversation.leaveConversation")
public class LeaveConversationCall implements ICall<Map<String, Object> > {
    @Override
    public void call(String type, JSONObject data, Map<String, Object> extra, final IObserver<Map<String, Object> > observer) {
        // identifier and dataSource pick the facade and the cache; conversationIdentifier names
        // the conversation to leave.
        final JSBaseParams baseParams = JSBaseParams.obtain(data);
        if (TextUtils.isEmpty(baseParams.identifier)
                || TextUtils.isEmpty(baseParams.dataSource)) {
            observer.onError(new CallException("-1", "param error"));
            return;
        }

        final IDataSDKServiceFacade service = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, baseParams.identifier, baseParams.dataSource);
        if (null != service && null != service.getConversationService()) {

            // The cache is keyed by the same identifier and data source as the facade, so the
            // ccode belongs to the service that receives the leave request.
            ConversationIdentifierCcodeMemCache.getInstance(baseParams.identifier, baseParams.dataSource).getCcode(baseParams.conversationIdentifier, new DataCallback<String>() {
                @Override
                public void onData(String s) {
                    // A null or empty ccode sends nothing and is reported as an error.
                    if (!TextUtils.isEmpty(s)) {
                        // A leave request is sent for each non-empty ccode delivered here, because
                        // onComplete below does nothing.
                        service.getConversationService().leaveConversationByCcode(s, null, new DataObserver<>(observer));
                    } else {
                        observer.onError(new CallException("-1", "ccode is empty"));
                    }
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String errorCode, String errorMsg, Object o) {
                    // Any cache failure becomes the same fixed "-1" error; the cache's code and
                    // message are not forwarded.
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
