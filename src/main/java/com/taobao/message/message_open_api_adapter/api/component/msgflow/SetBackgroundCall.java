/*
 * Sets the background image of the message flow identified by the id param to the url param. The
 * call first requires the url key and an open context. When the context's isLightChat flag is set,
 * it reports false without touching the flow. Otherwise it applies the background on the main
 * thread and reports true, then completes.
 */
package com.taobao.message.message_open_api_adapter.api.component.msgflow;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api_adapter.api.util.CUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Map;

@Call(name = "componentAPI.msgflow.setBackgroundV2")
public class SetBackgroundCall implements ICall<Boolean> {
    private static final String TAG = "SetBackgroundCall";

    @Override
    public void call(String s, final JSONObject param, Map<String, Object> map, @NonNull final IObserver<Boolean> iObserver) {
        // Only the presence of url is checked. A url key holding null still goes on to
        // setBackground.
        if (param.containsKey("url")) {
            OpenContext context = CUtil.getOpenContextFromContext(map);
            if (context != null) {
                // isLightChat defaults to false when the context param lacks it.
                boolean isLightVersion = context.getParam().getBoolean("isLightChat", false);
                if(isLightVersion){
                    // The light-chat path leaves the flow unchanged and returns false with a
                    // normal completion, not an error.
                    iObserver.onNext(false);
                    iObserver.onComplete();
                }else {
                    // The open context is resolved again here from the same map. observeOn moves
                    // setBackground onto the main thread.
                    CUtil.getMessageFlow(CUtil.getOpenContextFromContext(map), param.getString("id")).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<MessageFlowContract.IMessageFlow>() {
                        @Override
                        public void accept(MessageFlowContract.IMessageFlow iMessageFlow) throws Exception {
                            // The url is read again from param, and 0 is passed as the second
                            // argument.
                            iMessageFlow.setBackground(param.getString("url"), 0);
                            iObserver.onNext(true);
                            iObserver.onComplete();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            iObserver.onError(new CallException(TAG, throwable.toString()));
                        }
                    });
                }

            }else{
                // A null open context fails with code "-1" before any flow lookup.
                iObserver.onError(new CallException("-1", "lack of openContext"));
            }
        } else {
            // A missing url key fails with code "-1" before the open context is read.
            iObserver.onError(new CallException("-1", "invalid params"));
        }
    }
}
