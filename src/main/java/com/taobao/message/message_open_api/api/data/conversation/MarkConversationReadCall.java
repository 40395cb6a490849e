/*
 * Marks several conversations read for one account and data source. It checks the identifier and
 * data source, finds the conversation service, and asks the ccode cache to resolve
 * baseParams.conversationIdentifierList. The callback then collects the ccodes as they arrive and,
 * on completion, passes the whole list to markConversationReadedByCcodes. Failures before that
 * request reach the observer as CallException code "-1".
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
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.conversation.markConversationRead")
public class MarkConversationReadCall implements ICall<List<Boolean>> {
    @Override
    public void call(final String api, final JSONObject params, Map<String, Object> nameSpace, final IObserver<List<Boolean>> observer) {
        final JSBaseParams baseParams = JSBaseParams.obtain(params);
        // Both values select the service facade and the cache instance, so if either is empty no
        // lookup is made and the caller gets "param error".
        if(!TextUtils.isEmpty(baseParams.identifier) && !TextUtils.isEmpty(baseParams.dataSource)) {
            final IDataSDKServiceFacade service = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, baseParams.identifier, baseParams.dataSource);
            if (service != null && service.getConversationService() != null) {
                ConversationIdentifierCcodeMemCache.getInstance(baseParams.identifier, baseParams.dataSource).getCcodes(baseParams.conversationIdentifierList, new DataCallback<Map<ConversationIdentifier, String>>() {

                    // Belongs to this single callback object, so ccodes from every onData call
                    // before onComplete accumulate in one list.
                    private List<String> ccodes = new ArrayList<>();

                    @Override
                    public void onData(Map<ConversationIdentifier, String> conversationIdentifierStringMap) {
                        // A null map adds nothing, and onComplete still sends whatever was
                        // gathered, possibly an empty list.
                        if(conversationIdentifierStringMap != null){
                            // Only the values are kept: {idA→"c1", idB→"c2"} gives ["c1","c2"], in
                            // the map's iteration order.
                            for(Map.Entry<ConversationIdentifier,String> entry:conversationIdentifierStringMap.entrySet()){
                                ccodes.add(entry.getValue());
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        // The service result reaches the caller through the DataObserver wrapper,
                        // and observer.onComplete is also called directly right after the request
                        // is issued.
                        service.getConversationService().markConversationReadedByCcodes(ccodes,null,new DataObserver<>(observer));
                        observer.onComplete();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object errorStack) {
                        // The cache's errorCode and errorMsg are dropped; the caller sees "-1"
                        // with the "service null " text.
                        observer.onError(new CallException("-1", "service null "));
                    }
                });

            } else {
                observer.onError(new CallException("-1", "service null "));
            }
        }else{
            observer.onError(new CallException("-1","param error"));
        }
    }
}
