/*
 * Moves one conversation to a new position. It reads the optional "position" value, checks
 * identifier and data source, and finds the conversation service. It then resolves
 * baseParams.conversationIdentifier to a ccode through the per-account cache. Only after that does
 * it call modifyConversationPosition with the ccode and position, whose result reaches the caller
 * through a DataObserver. Earlier failures surface as CallException code "-1".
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

@Call(name = "dataAPI.conversation.modifyConversationPosition")
public class ModifyConversationPositionCall implements ICall<Boolean> {
    @Override
    public void call(final String api, final JSONObject params, Map<String, Object> nameSpace, final IObserver<Boolean> observer) {
        final JSBaseParams baseParams = JSBaseParams.obtain(params);
        // Used when "position" is absent and passed to the service unchanged; {"position":2}
        // yields 2 instead.
        int modifyPositionTemp = -1;
        if(params.containsKey("position")){
             modifyPositionTemp = params.getInteger("position");
        }
        // Copied into a final local so the anonymous callback can capture it.
        final int modifyPosition = modifyPositionTemp;
        // Position is parsed before this check, so it is read even when the call ends with "param
        // error".
        if(!TextUtils.isEmpty(baseParams.identifier) && !TextUtils.isEmpty(baseParams.dataSource)) {
            final IDataSDKServiceFacade service = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, baseParams.identifier, baseParams.dataSource);
            if (service != null && service.getConversationService() != null) {
                ConversationIdentifierCcodeMemCache.getInstance(baseParams.identifier, baseParams.dataSource).getCcode(baseParams.conversationIdentifier, new DataCallback<String>() {
                    @Override
                    public void onData(String s) {
                        // An empty or null ccode causes no service call, and the observer
                        // receives an error instead.
                        if(!TextUtils.isEmpty(s)) {
                            service.getConversationService().modifyConversationPosition(s, modifyPosition, new DataObserver<Boolean>(observer));
                        } else {
                            observer.onError(new CallException("-1", "ccode null "));
                        }
                    }

                    // Nothing happens on completion; the caller hears back only through onData or
                    // onError.
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object errorStack) {
                        // The cache's own error details are not forwarded; the caller gets "-1"
                        // and the "service null " message.
                        observer.onError(new CallException("-1", "service null "));
                    }
                });

            } else {
                // Covers both a missing facade and a facade without a conversation service; the
                // two cases are indistinguishable to the caller.
                observer.onError(new CallException("-1", "service null "));
            }
        }else{
            observer.onError(new CallException("-1","param error"));
        }
    }
}
