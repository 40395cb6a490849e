/*
 * Scrolls the message flow identified by the id param to the message named by the messageCode
 * param. The code is parsed and checked before the flow is looked up. The observer gets true and
 * then completion after the scroll. A missing code or a failed lookup produces an error.
 */
package com.taobao.message.message_open_api_adapter.api.component.msgflow;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api_adapter.api.util.CUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import io.reactivex.functions.Consumer;

import java.util.Map;

@Call(name = "componentAPI.msgflow.locateToMessageWithCode")
public class LocationToMessageWithCodeCall implements ICall<Boolean> {
    private static final String TAG = "LocationToMessageWithCodeCall";

    @Override
    public void call(String apiName, JSONObject param, Map<String, Object> context, final IObserver<Boolean> observer) {
        // Two cases end in the same invalid-param error before any flow lookup: a missing key, and
        // a key whose value parses to null.
        if (param.containsKey("messageCode")) {
            // msgCode is final so the consumer below can capture it.
            final MsgCode msgCode = param.getObject("messageCode", MsgCode.class);
            if (msgCode != null) {
                CUtil.getMessageFlow(CUtil.getOpenContextFromContext(context), param.getString("id")).subscribe(new Consumer<MessageFlowContract.IMessageFlow>() {
                    @Override
                    public void accept(MessageFlowContract.IMessageFlow iMessageFlow) throws Exception {
                        // On success the observer gets a result followed by completion.
                        if (iMessageFlow != null) {
                            // The result is always true once scrollToMessage returns.
                            iMessageFlow.scrollToMessage(msgCode);
                            observer.onNext(true);
                            observer.onComplete();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A flow lookup failure is reported with the throwable's toString text.
                        observer.onError(new CallException(throwable.toString()));
                    }
                });
            } else {
                observer.onError(new CallException("messageCode is null", ErrorCodes.ERR_CODE_INVALID_PARAM));
            }
        } else {
            observer.onError(new CallException("messageCode is null", ErrorCodes.ERR_CODE_INVALID_PARAM));
        }

    }
}
