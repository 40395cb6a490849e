/*
 * Handles the input-component setSelection call: it first checks that a "selection" key is
 * present, then resolves the chat input named by "id" from the open context, moves its selection
 * to that integer, and completes the observer. A missing key fails at once with the
 * invalid-parameter code, while a failed lookup fails with the class tag as both code and message
 * prefix.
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

@Call(name = "componentAPI.input.setSelection")
public class SetSelectionCall implements ICall<Void> {

    private static final String SELECTION = "selection";
    private static final String TAG = "HideContentAndSoftInput";

    @Override
    public void call(String apiName, final JSONObject param, Map<String, Object> context, final IObserver<Void> observer) {
        // Only the key's presence is checked here, so a key whose value is null still goes on to
        // the lookup.
        if (param.containsKey(SELECTION)) {
            CUtil.getChatInput(CUtil.getOpenContextFromContext(context), param.getString("id"))
                    .subscribe(new Consumer<InputContract.IInput>() {
                        @Override
                        public void accept(InputContract.IInput chatInputOpenComponent ) throws Exception {
                            // getInteger converts the stored JSON value, so a string value such as
                            // "3" yields the integer 3.
                            chatInputOpenComponent.setSelection(param.getInteger(SELECTION));
                            observer.onComplete();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            observer.onError(new CallException(TAG, TAG + "getChatInputException"));
                        }
                    });
        } else {
            // This error is raised synchronously, before any lookup, with the message "selection
            // is null".
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, SELECTION + " is null"));
        }
    }
}
