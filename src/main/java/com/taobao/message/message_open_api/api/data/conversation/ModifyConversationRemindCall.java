/*
 * Changes the remind setting of one conversation. It reads the optional "remindType" value, checks
 * identifier and data source, and finds the conversation service. It then turns
 * baseParams.conversationIdentifier into a ccode through the per-account cache. Only then does it
 * call modifyConversationRemindSwtByCcode, whose result reaches the caller through a DataObserver.
 * Failures before that point become CallException code "-1".
 */
package com.taobao.message.message_open_api.api.data.conversation;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.util.ConversationIdentifierCcodeMemCache;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.api.data.param.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.DataObserver;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import java.util.Map;

@Call(name = "dataAPI.conversation.modifyConversationRemind")
public class ModifyConversationRemindCall implements ICall<Boolean> {
    @Override
    public void call(final String api, final JSONObject params, Map<String, Object> nameSpace, final IObserver<Boolean> observer) {
        final JSBaseParams baseParams = JSBaseParams.obtain(params);
        // Sent as -1 when "remindType" is missing; {"remindType":1} sends 1.
        int modifyRemindTypeTemp = -1;
        if(params.containsKey("remindType")){
            modifyRemindTypeTemp = params.getInteger("remindType");
        }
        // Final copy so the anonymous callback can read it.
        final int modifyRemindType = modifyRemindTypeTemp;
        // remindType is parsed before this check, so it is read even when the call fails with
        // "param error".
        if(!TextUtils.isEmpty(baseParams.identifier) && !TextUtils.isEmpty(baseParams.dataSource)) {
            final IDataSDKServiceFacade service = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, baseParams.identifier, baseParams.dataSource);
            if (service != null && service.getConversationService() != null) {
                ConversationIdentifierCcodeMemCache.getInstance(baseParams.identifier, baseParams.dataSource).getCcode(baseParams.conversationIdentifier, new DataCallback<String>() {
                    @Override
                    public void onData(String s) {
                        // If the ccode resolves empty, nothing is called and the observer gets
                        // an error.
                        if(!TextUtils.isEmpty(s)) {
                            service.getConversationService().modifyConversationRemindSwtByCcode(s, modifyRemindType, new DataObserver<Boolean>(observer));
                        } else {
                            observer.onError(new CallException("-1", "ccode empty"));
                        }
                    }

                    // Left empty; results and errors are reported only from onData and onError.
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object errorStack) {
                        // Whatever the cache reports, the caller receives "-1" with the "service
                        // null " message.
                        observer.onError(new CallException("-1", "service null "));
                    }
                });

            } else {
                // A missing facade and a facade without a conversation service produce the same
                // error.
                observer.onError(new CallException("-1", "service null "));
            }
        }else{
            observer.onError(new CallException("-1","param error"));
        }
    }
}
