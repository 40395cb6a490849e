/*
 * Replaces the text of the chat input component identified by the id param with the text param.
 * The observer completes once the text is set. If the input cannot be resolved, the observer gets
 * an error.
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

@Call(name = "componentAPI.input.setInputText")
public class SetInputTextCall implements ICall<Void> {
    private static final String TAG = "SetInputTextCall";

    @Override
    public void call(String s, final JSONObject param, Map<String, Object> map, final IObserver<Void> iObserver) {
        CUtil.getChatInput(CUtil.getOpenContextFromContext(map), param.getString("id")).subscribe(new Consumer<InputContract.IInput>() {
            @Override
            public void accept(InputContract.IInput iInput) throws Exception {
                // The whole text is replaced, not appended. When the text key is absent,
                // fastjson's getString yields null, and that null is what gets passed in.
                iInput.setInputText(param.getString("text"));
                iObserver.onComplete();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // The failure message is a fixed string; the throwable from the lookup is not
                // forwarded.
                iObserver.onError(new CallException(TAG, "SetInputTextCallgetChatInputException"));
            }
        });
    }
}
