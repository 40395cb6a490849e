/*
 * Opens the content area of the chat input component identified by the id param. The observer
 * completes right after showContent returns. A lookup failure is reported as an error.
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

@Call(name = "componentAPI.input.showContent")
public class ShowContentCall implements ICall<Void> {
    public static final String TAG = "ShowContentCall";

    @Override
    public void call(String apiName, final JSONObject param, Map<String, Object> context, final IObserver<Void> observer) {
        // The lookup result is consumed without observeOn, so showContent runs on whichever thread
        // the lookup emits on.
        CUtil.getChatInput(CUtil.getOpenContextFromContext(context), param.getString("id"))
                .subscribe(new Consumer<InputContract.IInput>() {
                    @Override
                    public void accept(InputContract.IInput iInput) throws Exception {
                        iInput.showContent();
                        observer.onComplete();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The literal class name is passed instead of TAG; both hold the same
                        // string. The lookup throwable is dropped in favour of a fixed message.
                        observer.onError(new CallException("ShowContentCall", "ShowContentCallgetChatInputException"));
                    }
                });
    }
}
