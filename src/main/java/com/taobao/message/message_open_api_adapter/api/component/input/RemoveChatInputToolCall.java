/*
 * Handles componentAPI.input.removeChatInputTool. It requires an "actionName" parameter, resolves
 * the chat input named by "id", and removes the tool registered under that action name. The lookup
 * result is moved to the Android main thread before the input is changed. The observer is then
 * completed, or receives onError if the key is missing or the lookup fails.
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Map;

@Call(name = "componentAPI.input.removeChatInputTool")
public class RemoveChatInputToolCall implements ICall<Void> {
    private static final String TAG = "RemoveChatInputToolCall";
    private static final String ACTION_NAME = "actionName";
    @Override
    public void call(String callName, JSONObject param, Map<String, Object> context, final IObserver<Void> observer) {
        if(param.containsKey(ACTION_NAME)){
            // observeOn schedules delivery onto the main thread's queue, so removeChatInputTool
            // and both observer callbacks run there. Delivery happens after call has returned,
            // even when call itself runs on the main thread.
            CUtil.getChatInput(CUtil.getOpenContextFromContext(context),param.getString("id"))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<InputContract.IInput>() {
                        @Override
                        public void accept(InputContract.IInput iInput) throws Exception {
                            // The action name is read again here, inside the main-thread consumer,
                            // from the same parameter object checked above.
                            iInput.removeChatInputTool(param.getString(ACTION_NAME));
                            observer.onComplete();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Errors from the lookup and from removeChatInputTool both reach here,
                            // on the main thread, with the same fixed message.
                            observer.onError(new CallException(TAG,TAG+"getChatInputException"));
                        }
                    });
        }else{
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM,"actionName is null"));
        }
    }
}
