/*
 * Fetches every conversation of one account and data source under
 * dataAPI.conversation.listAllConversation. call validates the identifier and data source,
 * resolves the data SDK facade for that pair, and asks its conversation service for the full list.
 * The result is forwarded through a DataObserver that wraps the caller's observer.
 */
package com.taobao.message.message_open_api_adapter.api.data.conversation;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.message_open_api.bean.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.DataObserver;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.conversation.listAllConversation")
public class ListAllConversationCall implements ICall<List<Conversation>> {
    @Override
    public void call(final String api, final JSONObject params, Map<String, Object> biz, final IObserver<List<Conversation>> observer) {
        JSBaseParams baseParams = JSBaseParams.obtain(params);
        if (TextUtils.isEmpty(baseParams.identifier) || TextUtils.isEmpty(baseParams.dataSource)) {
            observer.onError(new CallException("-1", "param error"));
            return;
        }
        IDataSDKServiceFacade facade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, baseParams.identifier, baseParams.dataSource);
        // Both the facade and its conversation service must exist; if either is missing, the call
        // ends with an error.
        if (facade == null || facade.getConversationService() == null) {
            observer.onError(new CallException("-1", "service null "));
            return;
        }

        Map<String, Object> options = new HashMap<String, Object>();
        // Asks the service for composed conversation data; the option is passed under exactly this
        // key.
        options.put("needComposeData", true);
        // The DataObserver relays the service's list and completion to the caller, so this method
        // itself never calls onNext.
        facade.getConversationService().listAllConversation(options, new DataObserver<List<Conversation>>(observer));
    }

}
