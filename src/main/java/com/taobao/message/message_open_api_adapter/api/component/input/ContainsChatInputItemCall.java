/*
 * Handles componentAPI.input.containsChatInputItem. It requires an "actionName" parameter,
 * resolves the chat input named by "id", and reports whether that input holds an item for the
 * given action name. The Boolean answer goes out through onNext followed by onComplete. A missing
 * actionName or a failed lookup ends in onError instead, with no onNext.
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

@Call(name = "componentAPI.input.containsChatInputItem")
public class ContainsChatInputItemCall implements ICall<Boolean> {
    private static final String TAG = "ContainsChatInputItemCall";
    private static final String ACTION_NAME = "actionName";

    @Override
    public void call(String callName, JSONObject param, Map<String, Object> context, IObserver<Boolean> observer) {
        if(param.containsKey(ACTION_NAME)){
            CUtil.getChatInput(CUtil.getOpenContextFromContext(context),param.getString("id"))
                    .subscribe(new Consumer<InputContract.IInput>() {
                        @Override
                        public void accept(InputContract.IInput iInput) throws Exception {
                            // The answer is sent before onComplete, so the caller always receives
                            // it before the call is closed.
                            observer.onNext(iInput.containsChatInputItem(param.getString(ACTION_NAME)));
                            observer.onComplete();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // The lookup's throwable is dropped. The caller sees only TAG as the
                            // code and a fixed message, whatever went wrong.
                            observer.onError(new CallException(TAG,TAG+"getChatInputException"));
                        }
                    });
        }else{
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM,"actionName is null"));
        }
    }
}
