/*
 * Handles the open API call that adds an item to the chat input's tool panel. It checks that
 * params carry a chatInputItem and looks up the input component for the optional id through CUtil.
 * It then converts the JSON item to a ChatInputItemVO, adds it and completes the observer. A
 * missing item or a failed lookup reaches the observer as an error instead.
 */
package com.taobao.message.message_open_api.api.component.input;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.util.CUtil;

import io.reactivex.functions.Consumer;

import java.util.Map;

/**
 * desc: 添加input工作面板的新item
 */
@Call(name = "componentAPI.input.addChatInputTool")
public class AddChatInputToolCall implements ICall<Void> {

    /**
     * Used as the error code of the CallException sent when the input lookup fails.
     */
    private static final String TAG = "AddChatInputToolCall";

    private static final String CHAT_INPUT_ITEM = "chatInputItem";

    @Override
    public void call(String apiName, final JSONObject param, Map<String, Object> context, final IObserver<Void> observer) {
        // Without the item key, the observer gets an invalid-param error and no lookup is made.
        if (param.containsKey(CHAT_INPUT_ITEM)){
            CUtil.getChatInput(CUtil.getOpenContextFromContext(context), param.getString("id"))
                    .subscribe(new Consumer<InputContract.IInput>() {
                @Override
                public void accept(InputContract.IInput chatInputOpenComponent) throws Exception {
                    // fastjson maps the JSON object onto the VO bean, and completion is signalled
                    // only after the tool has been added.
                    chatInputOpenComponent.addChatInputTool((ChatInputItemVO)param.getObject(CHAT_INPUT_ITEM, ChatInputItemVO.class));
                    observer.onComplete();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    observer.onError( new CallException(TAG, "AddChatInputToolCallgetChatInputException"));
                }
            });
        } else {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM,"chatInputItem is null"));
        }
    }
}
