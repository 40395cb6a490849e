/*
 * Handles the input-component showSoftInput call: it resolves the chat input named by "id" from
 * the open context, asks it to show the soft keyboard, and completes the observer. Only "id" is
 * read, and a failed lookup becomes a CallException that uses the class tag as its code and as its
 * message prefix.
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

@Call(name = "componentAPI.input.showSoftInput")
public class ShowSoftInputCall implements ICall<Void> {

    private static final String TAG = "ShowSoftInputCall";

    @Override
    public void call(String apiName, final JSONObject param, Map<String, Object> context, final IObserver<Void> observer) {
        CUtil.getChatInput(CUtil.getOpenContextFromContext(context), param.getString("id"))
                .subscribe(new Consumer<InputContract.IInput>() {
                    @Override
                    public void accept(InputContract.IInput chatInputOpenComponent ) throws Exception {
                        chatInputOpenComponent.showSoftInput();
                        // This runs only after showSoftInput returns, so an exception thrown there
                        // skips completion.
                        observer.onComplete();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The resulting message is "ShowSoftInputCallgetChatInputException", and
                        // the throwable's details are dropped.
                        observer.onError(new CallException(TAG, TAG + "getChatInputException"));
                    }
                });
    }
}
