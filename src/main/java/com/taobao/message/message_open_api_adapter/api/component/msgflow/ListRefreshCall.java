/*
 * Forces the message flow identified by the id param to redraw its whole list. It calls
 * notifyAllRangeChanged once the flow is resolved and completes the observer after that succeeds.
 * Flow lookup failures become errors carrying the throwable text.
 */
package com.taobao.message.message_open_api_adapter.api.component.msgflow;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api_adapter.api.util.CUtil;

import io.reactivex.functions.Consumer;

import java.util.Map;

@Call(name = "componentAPI.msgflow.listRefresh")
public class ListRefreshCall implements ICall<Void> {
    private static final String TAG = "ListRefreshCall";

    /**
     * 列表整体刷新
     */
    @Override
    public void call(String apiName, final JSONObject param, Map<String, Object> context, final IObserver<Void> observer) {
        // No observeOn is applied, so notifyAllRangeChanged runs on the thread the flow lookup
        // emits on. MessageReplyCall and SetBackgroundCall switch to the main thread first.
        CUtil.getMessageFlow(CUtil.getOpenContextFromContext(context), param.getString("id")).subscribe(new Consumer<MessageFlowContract.IMessageFlow>() {
            @Override
            public void accept(MessageFlowContract.IMessageFlow iMessageFlow) throws Exception {
                // A null flow or a refresh exception is only logged or skipped; neither reports to
                // the observer, and only a successful refresh calls onComplete.
                if (iMessageFlow != null) {
                    try {
                        iMessageFlow.notifyAllRangeChanged();
                        observer.onComplete();
                    } catch (Exception e) {
                        MessageLog.e(TAG, e.toString());
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // This uses the single-argument CallException, built from the throwable's toString
                // text.
                observer.onError(new CallException(throwable.toString()));
            }
        });
    }
}
