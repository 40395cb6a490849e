/*
 * Handles componentAPI.input.askGroupOwner. It resolves the chat input named by the "id"
 * parameter, dispatches a BubbleEvent named "event.message.input.addAtGroupOwner" on it, and then
 * completes the caller's observer. No other parameter is read or checked. If the lookup fails, the
 * observer gets a CallException with TAG as its code and a fixed message.
 */
package com.taobao.message.message_open_api_adapter.api.component.input;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api_adapter.api.util.CUtil;

import io.reactivex.functions.Consumer;

import java.util.Map;

@Call(name = "componentAPI.input.askGroupOwner")
public class AskGroupOwnerCall implements ICall<Void>{
    public static final String TAG = "AskGroupOwnerCall";
    @Override
    public void call(String callName, JSONObject object, Map<String, Object> context, @NonNull final IObserver<Void> observer) {
        CUtil.getChatInput(CUtil.getOpenContextFromContext(context),object.getString("id"))
                .subscribe(new Consumer<InputContract.IInput>() {
                    @Override
                    public void accept(InputContract.IInput iInput) throws Exception {
                        // The event carries only its name and no payload, so what follows depends
                        // on whoever handles that event name in the component tree.
                        iInput.dispatch(BubbleEvent.obtain("event.message.input.addAtGroupOwner"));
                        observer.onComplete();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        observer.onError(new CallException(TAG,TAG+"getChatInputException"));
                    }
                });
    }

}
