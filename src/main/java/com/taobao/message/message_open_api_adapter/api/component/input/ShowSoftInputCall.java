/*
 * Brings up the soft keyboard for the chat input component identified by the id param. The
 * observer completes after showSoftInput returns, or gets an error if the input cannot be
 * resolved.
 */
package com.taobao.message.message_open_api_adapter.api.component.input;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api_adapter.api.util.CUtil;

import io.reactivex.functions.Consumer;

import java.util.Map;

@Call(name = "componentAPI.input.showSoftInput")
public class ShowSoftInputCall implements ICall<Void> {
    private static final String TAG = "ShowSoftInputCall";

    @Override
    public void call(String apiName, final JSONObject param, Map<String, Object> context, final IObserver<Void> observer) {
        // The consumer runs on the lookup's emitting thread because nothing here switches
        // schedulers.
        CUtil.getChatInput(CUtil.getOpenContextFromContext(context), param.getString("id")).subscribe(new Consumer<InputContract.IInput>() {
            @Override
            public void accept(InputContract.IInput iInput) throws Exception {
                iInput.showSoftInput();
                observer.onComplete();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Only a fixed message reaches the caller; the throwable's details are discarded.
                observer.onError(new CallException(TAG, "ShowSoftInputCallgetChatInputException"));
            }
        });
    }
}
