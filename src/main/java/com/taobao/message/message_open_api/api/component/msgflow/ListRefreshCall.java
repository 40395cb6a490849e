/*
 * Handles the msgflow listRefresh call: it resolves the message flow named by "id" from the open
 * context and notifies it that its whole range of items has changed, so the list redraws. An
 * exception thrown during that notification is logged and swallowed, and the observer still
 * completes. Only a failed lookup reaches onError, carrying the throwable's text.
 */
package com.taobao.message.message_open_api.api.component.msgflow;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.util.CUtil;

import io.reactivex.functions.Consumer;

import java.util.Map;

@Call(name = "componentAPI.msgflow.listRefresh")
public class ListRefreshCall implements ICall<Void> {

    private static final String TAG = "ListRefreshCall";


    @Override
    public void call(String api, final JSONObject params, Map<String, Object> context, final IObserver<Void> observer){
        CUtil.getMessageFlow(CUtil.getOpenContextFromContext(context), params.getString("id"))
                .subscribe(new Consumer<MessageFlowContract.IMessageFlow>() {
                    @Override
                    public void accept(MessageFlowContract.IMessageFlow messageFlowOpenComponent) throws Exception {
                        if (messageFlowOpenComponent != null ) {
                            // The catch keeps a refresh failure from being reported as an error,
                            // so the caller sees completion whether or not the notification
                            // succeeded.
                            try {
                                messageFlowOpenComponent.notifyAllRangeChanged();
                            }catch (Exception e){
                                MessageLog.e(TAG,e.toString());
                            }
                            observer.onComplete();

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Unlike the input calls, this passes throwable.toString(), which is the
                        // exception's class name followed by its message.
                        observer.onError(new CallException(throwable.toString()));
                    }
                });
    }
}
