/*
 * Handles componentAPI.input.deleteInputChar. It resolves the chat input named by the "id"
 * parameter, asks it to delete an input character, and then completes the observer. No other
 * parameter is read.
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

@Call(name = "componentAPI.input.deleteInputChar")
public class DeleteInputCharCall implements ICall<Void> {
    private static final String TAG = "DeleteInputChar";
    @Override
    public void call(String callName, JSONObject param, Map<String, Object> context, final IObserver<Void> observer) {
        CUtil.getChatInput(CUtil.getOpenContextFromContext(context),param.getString("id"))
                .subscribe(new Consumer<InputContract.IInput>() {
                    @Override
                    public void accept(InputContract.IInput iInput) throws Exception {
                        // Deletion happens before onComplete, so completion means deleteInputChar
                        // has returned.
                        iInput.deleteInputChar();
                        observer.onComplete();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Both a failed lookup and an exception from deleteInputChar reach this
                        // consumer, and both are reported with the same TAG code and lookup
                        // message.
                        observer.onError(new CallException(TAG,TAG+"getChatInputException"));
                    }
                });
    }
}
