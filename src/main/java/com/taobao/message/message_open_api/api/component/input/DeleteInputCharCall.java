/*
 * Calls deleteInputChar on the chat input component found for the optional id and then completes
 * the observer. When the lookup fails, the observer receives an error that carries the class tag
 * as its code.
 */
package com.taobao.message.message_open_api.api.component.input;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.util.CUtil;

import io.reactivex.functions.Consumer;

import java.util.Map;

/**
 * desc: 删除输入框字符
 */
@Call(name = "componentAPI.input.deleteInputChar")
public class DeleteInputCharCall implements ICall<Void> {

    /**
     * Error code for the failure sent when the input lookup errors.
     */
    private static final String TAG = "DeleteInputChar";

    @Override
    public void call(String apiName, final JSONObject param, Map<String, Object> context, final IObserver<Void> observer) {
        // No params are required, and a missing id reaches the lookup as null.
        CUtil.getChatInput(CUtil.getOpenContextFromContext(context), param.getString("id"))
                .subscribe(new Consumer<InputContract.IInput>() {
            @Override
            public void accept(InputContract.IInput chatInputOpenComponent) throws Exception {
                chatInputOpenComponent.deleteInputChar();
                // Completion is signalled only after deleteInputChar returns, and an exception it
                // throws goes to the error consumer instead.
                observer.onComplete();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                observer.onError( new CallException(TAG, "DeleteInputChargetChatInputException"));
            }
        });
    }
}
