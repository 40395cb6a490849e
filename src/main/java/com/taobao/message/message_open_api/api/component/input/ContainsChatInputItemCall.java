/*
 * Answers whether the chat input's tool panel already holds an item with the given actionName.
 * After checking that the key is present, it looks up the input component for the optional id. It
 * then emits the component's Boolean answer and completes the observer. A missing actionName or a
 * failed lookup is sent to the observer as an error instead.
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

/**
 * desc: 判断当前操作面板item是否被添加过
 */
@Call(name = "componentAPI.input.containsChatInputItem")
public class ContainsChatInputItemCall implements ICall<Boolean> {

    /**
     * Error code for the CallException raised when the input lookup fails.
     */
    private static final String TAG = "ContainsChatInputItemCall";

    private static final String ACTION_NAME = "actionName";

    @Override
    public void call(String  apiName, final JSONObject param, Map<String, Object> context, final IObserver<Boolean> observer) {
        if (param.containsKey(ACTION_NAME)){
            CUtil.getChatInput(CUtil.getOpenContextFromContext(context), param.getString("id"))
                    .subscribe( new Consumer<InputContract.IInput>() {
                @Override
                public void accept(InputContract.IInput chatInputOpenComponent) throws Exception {
                    // Exactly one value is emitted before completion, so callers read the answer
                    // from onNext.
                    observer.onNext(chatInputOpenComponent.containsChatInputItem(param.getString(ACTION_NAME)));
                    observer.onComplete();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    observer.onError( new CallException(TAG, "ContainsChatInputItemCallgetChatInputException"));
                }
            });
        }else {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM,"actionName is null"));
        }
    }
}
