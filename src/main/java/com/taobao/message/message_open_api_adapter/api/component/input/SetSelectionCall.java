/*
 * Moves the cursor of the chat input component identified by id to the position given in the
 * selection param. The key is checked before any lookup, so a missing key fails at once. Otherwise
 * the observer completes after setSelection runs.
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

@Call(name = "componentAPI.input.setSelection")
public class SetSelectionCall implements ICall<Void> {
    private static final String TAG = "HideContentAndSoftInput";
    private static final String SELECTION = "selection";

    @Override
    public void call(String apiName, final JSONObject param, Map<String, Object> context, final IObserver<Void> observer) {
        // Only the presence of the selection key is checked here, not the type or value stored
        // under it.
        if (param.containsKey(SELECTION)) {
            CUtil.getChatInput(CUtil.getOpenContextFromContext(context), param.getString("id")).subscribe(new Consumer<InputContract.IInput>() {
                @Override
                public void accept(InputContract.IInput iInput) throws Exception {
                    // getInteger converts the stored value to an Integer, so a numeric string such
                    // as "5" also selects position 5.
                    iInput.setSelection(param.getInteger("selection"));
                    observer.onComplete();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    observer.onError(new CallException(TAG, "HideContentAndSoftInputgetChatInputException"));
                }
            });
        } else {
            // This error uses the invalid-param code, while a lookup failure above passes TAG as
            // its first argument.
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "selection is null"));
        }
    }
}
