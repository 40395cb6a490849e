/*
 * Lists every conversation for one identifier and data source. After the parameter check it finds
 * the data-SDK facade in the global container. It then asks the facade's conversation service for
 * all conversations with the composed-data flag set, and a DataObserver delivers the list to the
 * caller's observer.
 */
package com.taobao.message.message_open_api.api.data.conversation;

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
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.conversation.listAllConversation")
public class ListAllConversationCall implements ICall<List<Conversation> > {
    @Override
    public void call(String type, JSONObject data, Map<String, Object> extra, final IObserver<List<Conversation> > observer) {
        // Both identifier and dataSource must be non-empty, because together they choose which
        // facade is queried.
        JSBaseParams baseParams = JSBaseParams.obtain(data);
        if (TextUtils.isEmpty(baseParams.identifier)
                || TextUtils.isEmpty(baseParams.dataSource)) {
            observer.onError(new CallException("-1", "param error"));
            return;
        }

        final IDataSDKServiceFacade service = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, baseParams.identifier, baseParams.dataSource);
        if (null != service && null != service.getConversationService()) {
            // needComposeData is set to true for this query; the map is built fresh on every call,
            // so no state carries over between requests.
            Map<String, Object> extMap = new HashMap<>();
            extMap.put("needComposeData", true);
            service.getConversationService().listAllConversation(extMap, new DataObserver<>(observer));
        } else {
            // A missing facade or conversation service gives a "-1" error and no query is made.
            observer.onError(new CallException("-1","service null " ));
        }
    }
}
