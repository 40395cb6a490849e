/*
 * Handles componentAPI.input.insertTextAtCursor. It requires a "text" parameter, resolves the chat
 * input named by "id", and completes the observer once that input has been found. A missing text
 * key gives onError with the invalid-param code and the message "selection is null". A failed
 * lookup gives onError with TAG as the code.
 */
package com.taobao.message.message_open_api_adapter.api.component.input;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api_adapter.api.util.CUtil;

import io.reactivex.functions.Consumer;

import java.util.Map;

@Call(name = "componentAPI.input.insertTextAtCursor")
public class InsertTextAtCursorCall implements ICall<Void> {
    private static final String TAG = "InsertTextAtCursor";
    private static final String TEXT = "text";
    @Override
    public void call(String callName, JSONObject object, Map<String, Object> context, final IObserver<Void> observer) {
        // Only absence of the key is rejected; a "text" entry whose value is null or empty passes
        // this check.
        if(object.containsKey(TEXT)){
            CUtil.getChatInput(CUtil.getOpenContextFromContext(context),object.getString("id"))
                    .subscribe(new Consumer<InputContract.IInput>() {
                        @Override
                        public void accept(InputContract.IInput iInput) throws Exception {
                            // The input is only resolved; the text is not inserted here
                            observer.onComplete();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // The lookup's throwable is not included; the caller gets TAG as code
                            // and a fixed message.
                            observer.onError(new CallException(TAG,TAG+"getChatInputException"));
                        }
                    });
        }else{
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM,"selection is null"));
        }
    }
}
