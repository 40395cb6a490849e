/*
 * Removes the tool-panel item with the given actionName from the chat input found for the optional
 * id. After the key check it looks up the component, switches to the Android main thread, removes
 * the item and completes the observer. A missing actionName or a failed lookup ends with an error
 * to the observer.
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Map;

/**
 * desc: 删除input工作面板指定 actionName 的item
 */
@Call(name = "componentAPI.input.removeChatInputTool")
public class RemoveChatInputToolCall implements ICall<Void> {

    /**
     * Error code of the CallException sent when the lookup fails.
     */
    private static final String TAG = "RemoveChatInputToolCall";

    private static final String ACTION_NAME = "actionName";

    @Override
    public void call(String apiName, final JSONObject param, Map<String, Object> context, final IObserver<Void> observer) {
        if (param.containsKey(ACTION_NAME)){
            CUtil.getChatInput(CUtil.getOpenContextFromContext(context), param.getString("id"))
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<InputContract.IInput>() {
                @Override
                public void accept(InputContract.IInput chatInputOpenComponent) throws Exception {
                    chatInputOpenComponent.removeChatInputTool(param.getString(ACTION_NAME));
                    observer.onComplete();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    observer.onError( new CallException(TAG, "RemoveChatInputToolCallgetChatInputException"));
                }
            });
        } else {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM,"actionName is null"));
        }
    }
}
