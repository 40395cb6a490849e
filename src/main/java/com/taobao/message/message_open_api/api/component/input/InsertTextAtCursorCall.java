/*
 * Handles the open API call registered for inserting text at the cursor. It requires a text key in
 * params and looks up the chat input component for the optional id. It completes the observer once
 * the lookup succeeds. An absent text key or a failed lookup is reported to the observer as an
 * error.
 */
package com.taobao.message.message_open_api.api.component.input;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.util.CUtil;

import io.reactivex.functions.Consumer;

import java.util.Map;

@Call(name = "componentAPI.input.insertTextAtCursor")
public class InsertTextAtCursorCall implements ICall<Void> {

    /**
     * Error code used when the input lookup fails.
     */
    private static final String TAG = "InsertTextAtCursor";

    private static final String TEXT = "text";

    @Override
    public void call(String apiName, final JSONObject param, Map<String, Object> context, final IObserver<Void> observer) {
        // Only the presence of the text key is checked, and its value is not read in this method.
        if (param.containsKey(TEXT)){
            CUtil.getChatInput(CUtil.getOpenContextFromContext(context), param.getString("id"))
                    .subscribe(new Consumer<InputContract.IInput>() {
                @Override
                public void accept(InputContract.IInput chatInputOpenComponent) throws Exception {
                    // 只回调完成，不插入文本
                    observer.onComplete();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    observer.onError( new CallException(TAG, "InsertTextAtCursorgetChatInputException"));
                }
            });
        }else {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM,"selection is null"));
        }
    }
}
