/*
 * Handles the input-component showExtendPanel call: it resolves the chat input named by "id" in
 * the open context taken from the call context, opens its extend panel, and completes the
 * observer. Only "id" is read from the parameters, and a failed lookup becomes a CallException
 * whose code and message come from the class tag.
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

@Call(name = "componentAPI.input.showExtendPanel")
public class ShowExtendPanelCall implements ICall<Void> {
    public static final String TAG = "ShowExtendPanelCall";

    @Override
    public void call(String apiName, final JSONObject param, Map<String, Object> context, final IObserver<Void> observer) {
        CUtil.getChatInput(CUtil.getOpenContextFromContext(context), param.getString("id"))
                .subscribe(new Consumer<InputContract.IInput>() {
                    @Override
                    public void accept(InputContract.IInput chatInputOpenComponent ) throws Exception {
                        chatInputOpenComponent.showExtendPanel();
                        // onComplete runs in the same consumer right after the panel call, so an
                        // exception thrown by showExtendPanel skips it.
                        observer.onComplete();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The message is built by concatenation, so it reads
                        // "ShowExtendPanelCallgetChatInputException", and the throwable's own text
                        // is not included.
                        observer.onError(new CallException(TAG, TAG + "getChatInputException"));
                    }
                });
    }
}
