/*
 * Handles the open-API call componentAPI.input.addChatInputTool. It first checks that the
 * parameters hold a "chatInputItem" entry, then resolves the chat input named by the "id"
 * parameter through CUtil. fastjson parses the entry into a ChatInputItemVO, which is added to
 * that input as a tool. The caller's observer gets onComplete after the add, or onError if the key
 * is absent or the lookup fails.
 */
package com.taobao.message.message_open_api_adapter.api.component.input;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api_adapter.api.util.CUtil;

import io.reactivex.functions.Consumer;

import java.util.Map;

@Call(name = "componentAPI.input.addChatInputTool")
public class AddChatInputToolCall implements ICall<Void> {
    private static final String TAG = "AddChatInputToolCall";
    private static final String CHAT_INPUT_ITEM = "chatInputItem";
    @Override
    public void call(String callName, JSONObject param, Map<String, Object> context, IObserver<Void> observer) {
        if(param.containsKey(CHAT_INPUT_ITEM)){
            // The observer is notified only from the two consumers below, never directly by call,
            // so the result arrives whenever the lookup emits.
            CUtil.getChatInput(CUtil.getOpenContextFromContext(context),param.getString("id"))
                .subscribe(new Consumer<InputContract.IInput>() {
                    @Override
                    public void accept(InputContract.IInput iInput) throws Exception {
                        iInput.addChatInputTool(param.getObject(CHAT_INPUT_ITEM, ChatInputItemVO.class));
                        observer.onComplete();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // With RxJava's two-consumer subscribe, an exception thrown by
                        // addChatInputTool in the success consumer also ends up here, under the
                        // same lookup message. The original throwable is not passed on, and TAG is
                        // used as the error code.
                        observer.onError(new CallException(TAG, TAG+"getChatInputException"));
                    }
                });
        }else{
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM,"chatInputItem is null"));
        }
    }
}
