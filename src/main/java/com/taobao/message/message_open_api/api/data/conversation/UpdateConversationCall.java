/*
 * Applies field changes to several conversations addressed by ccode. The "codeUpdateMap" object
 * becomes a list of ConversationUpdateWithCCode, one entry per key. Once identifier and dataSource
 * are present and a conversation service is found, that list goes to updateConversationByCcodes.
 * The service's result, a list of the same type, reaches the caller through a DataObserver.
 */
package com.taobao.message.message_open_api.api.data.conversation;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.api.data.param.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.DataObserver;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationUpdateWithCCode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Call(name = "dataAPI.conversation.updateConversations")
public class UpdateConversationCall implements ICall<List<ConversationUpdateWithCCode>> {
    @Override
    public void call(final String api, final JSONObject params, Map<String, Object> nameSpace, @NonNull final IObserver<List<ConversationUpdateWithCCode>> observer){
        final JSBaseParams baseParams = JSBaseParams.obtain(params);
        // Without both values no facade can be looked up, so the caller gets "param error" and the
        // map is not read.
        if(!TextUtils.isEmpty(baseParams.identifier) && !TextUtils.isEmpty(baseParams.dataSource)){
            // Optional; when missing, the list stays empty and that empty list is still sent to
            // the service.
            final JSONObject updateMap = params.getJSONObject("codeUpdateMap");
            final List<ConversationUpdateWithCCode> list = new ArrayList<>();
            if(updateMap != null){
                Set<Map.Entry<String, Object>> entrySet = updateMap.entrySet();
                Iterator<Map.Entry<String, Object>> iterator = entrySet.iterator();
                Map.Entry<String, Object> entry;
                while (iterator.hasNext()){
                    entry = iterator.next();
                    // Each key becomes the ccode and its value the delta: {"c1":{"a":1}} yields
                    // one entry with code "c1" and delta {"a":1}.
                    ConversationUpdateWithCCode conversationUpdateWithCCode = new ConversationUpdateWithCCode();
                    conversationUpdateWithCCode.setConversationCode(entry.getKey());
                    // Values must be JSON objects or null; any other non-null value makes this
                    // cast throw ClassCastException.
                    conversationUpdateWithCCode.setDelta((Map) entry.getValue());
                    list.add(conversationUpdateWithCCode);
                }
            }
            final IDataSDKServiceFacade service = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,baseParams.identifier,baseParams.dataSource);
            if (service != null && service.getConversationService() != null) {
                service.getConversationService().updateConversationByCcodes(list, null,new DataObserver<List<ConversationUpdateWithCCode>>(observer));
            } else {
                observer.onError(new CallException("-1","service null "));
            }
        }else{
            observer.onError(new CallException("-1","param error"));
        }
    }
}
