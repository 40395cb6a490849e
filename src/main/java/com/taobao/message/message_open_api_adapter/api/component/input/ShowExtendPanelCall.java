/*
 * Opens the extension panel of the chat input component chosen by the id param. The observer
 * completes right after showExtendPanel returns. Failure to resolve the input produces an error
 * instead.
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

@Call(name = "componentAPI.input.showExtendPanel")
public class ShowExtendPanelCall implements ICall<Void> {
    public static final String TAG = "ShowExtendPanelCall";

    @Override
    public void call(String apiName, final JSONObject param, Map<String, Object> context, final IObserver<Void> observer) {
        // There is no observeOn, so showExtendPanel is called on the thread on which the input
        // lookup emits.
        CUtil.getChatInput(CUtil.getOpenContextFromContext(context), param.getString("id"))
                .subscribe(new Consumer<InputContract.IInput>() {
                    @Override
                    public void accept(InputContract.IInput iInput) throws Exception {
                        iInput.showExtendPanel();
                        observer.onComplete();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The first argument repeats the TAG value as a literal. The message is
                        // fixed, so the cause of the lookup failure is not passed on.
                        observer.onError(new CallException("ShowExtendPanelCall", "ShowExtendPanelCallgetChatInputException"));
                    }
                });
    }
}
