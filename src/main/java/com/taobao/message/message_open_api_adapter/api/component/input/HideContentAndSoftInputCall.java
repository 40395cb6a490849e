/*
 * Handles componentAPI.input.hideContentAndSoftInput. It resolves the chat input named by the "id"
 * parameter and calls hideContentAndSoftInput on it. The Boolean that call returns is passed to
 * the observer, followed by onComplete. A failed lookup instead yields onError with TAG as the
 * code.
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

@Call(name = "componentAPI.input.hideContentAndSoftInput")
public class HideContentAndSoftInputCall implements ICall<Boolean> {
    private static final String TAG = "HideContentAndSoftInput";
    @Override
    public void call(String callName, JSONObject object, Map<String, Object> context, final IObserver<Boolean> observer) {
        CUtil.getChatInput(CUtil.getOpenContextFromContext(context),object.getString("id"))
                .subscribe(new Consumer<InputContract.IInput>() {
                    @Override
                    public void accept(InputContract.IInput iInput) throws Exception {
                        // The observer receives the input's own Boolean result unchanged; this
                        // class does not interpret it.
                        observer.onNext(iInput.hideContentAndSoftInput());
                        observer.onComplete();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An exception thrown by hideContentAndSoftInput also arrives here and is
                        // reported with the same lookup message.
                        observer.onError(new CallException(TAG,TAG+"getChatInputException"));
                    }
                });
    }
}
