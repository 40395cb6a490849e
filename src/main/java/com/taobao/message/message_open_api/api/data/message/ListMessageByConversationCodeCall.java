/*
 * Fetches a page of messages for one conversation code and streams the result to an IObserver.
 * call checks the base params and the conversation_code key, derives a count and a fetch
 * direction, and looks up the data service registered for the identifier and data source. It then
 * hands a DataCallback to the message service. That callback forwards data, completion and errors
 * to the observer, so each outcome of the service request reaches the caller through one of the
 * observer's three methods.
 */
package com.taobao.message.message_open_api.api.data.message;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.api.data.param.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;

import java.util.List;
import java.util.Map;

/**
 * 根据conversation code拉取消息
 */
public class ListMessageByConversationCodeCall implements ICall<List<Message>> {

    @Override
    public void call(String apiName, JSONObject params, Map<String, Object> options, final IObserver<List<Message>> observer) {
        JSBaseParams baseParams = JSBaseParams.obtain(params);
        // containsKey only checks that the key exists, so a conversation_code mapped to null
        // passes this check and a null code is sent on.
        if(!TextUtils.isEmpty(baseParams.identifier) && !TextUtils.isEmpty(baseParams.dataSource) && params.containsKey("conversation_code")) {
            String conversationCode = params.getString("conversation_code");
            int count = ValueUtil.getInteger(params.getInnerMap(), 10);
            int fetchType = ValueUtil.getInteger(params.getInnerMap(), 0);
            // Only 0 selects FetchTypeNew; any other value, such as 1 or -1, selects FetchTypeOld.
            FetchType realFetchType = fetchType == 0 ? FetchType.FetchTypeNew : FetchType.FetchTypeOld;

            // The identifier is only checked here; the request itself is keyed by conversationCode
            // alone.
            ConversationIdentifier conversationIdentifier = baseParams.conversationIdentifier;
            // A missing conversationIdentifier or target ends the call with a param error.
            if (conversationIdentifier != null && conversationIdentifier.getTarget() != null) {
                IDataSDKServiceFacade service = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, baseParams.identifier, baseParams.dataSource);
                if(service != null && service.getMessageService() != null) {
                    service.getMessageService().listMessageByConversationCode(conversationCode, null, count, realFetchType, null, new DataCallback<MessageResult>() {
                        @Override
                        public void onData(MessageResult data) {
                            // A null result, or a result with null data, is dropped without
                            // notifying the observer; the caller still gets onComplete when the
                            // service sends it.
                            if(data != null && data.getData() != null) {
                                observer.onNext(data.getData());
                            }
                        }

                        @Override
                        public void onComplete() {
                            observer.onComplete();
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object postData) {
                            observer.onError(new CallException(errorCode, errorMsg));
                        }
                    });
                } else {
                    observer.onError(new CallException("-1", "service null "));
                }
            } else {
                observer.onError(new CallException("-1", "param error"));
            }

        } else {
            observer.onError(new CallException("-1", "param error"));
        }
    }
}
