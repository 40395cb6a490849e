/*
 * Handles componentAPI.input.getInputText. It resolves the chat input named by the "id" parameter
 * and sends that input's current text to the observer as a String, followed by onComplete. If the
 * lookup fails, the observer gets onError with TAG as the code and a fixed message.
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

@Call(name = "componentAPI.input.getInputText")
public class GetInputTextCall implements ICall<String>{
    public static final String TAG = "GetInputTextCall";
    @Override
    public void call(String callName, JSONObject object, Map<String, Object> context, final IObserver<String> observer) {
        CUtil.getChatInput(CUtil.getOpenContextFromContext(context),object.getString("id"))
                .subscribe(new Consumer<InputContract.IInput>() {
                    @Override
                    public void accept(InputContract.IInput iInput) throws Exception {
                        // Whatever getInputText returns is turned into a String with toString. A
                        // null there would throw inside this consumer, and RxJava would route that
                        // exception to the error consumer below.
                        observer.onNext(iInput.getInputText().toString());
                        observer.onComplete();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        observer.onError(new CallException(TAG,TAG+"getChatInputException"));
                    }
                });
    }
}
