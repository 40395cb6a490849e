/*
 * Looks up conversations by an explicit list of ccodes passed in params as cids, under
 * dataAPI.conversation.listConversationByCids. When the data source is "all", the answer comes
 * synchronously from the per-account ConversationCacheManager and is pushed straight to the
 * observer. Any other data source goes through that source's conversation service, and a
 * DataObserver relays the result.
 */
package com.taobao.message.message_open_api_adapter.api.data.conversation;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.inter.impl.all.ConversationCacheManager;
import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.message_open_api.bean.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.DataObserver;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.conversation.listConversationByCids")
public class ListConversationByCidsCall implements ICall<List<Conversation>> {
    @Override
    public void call(String api, JSONObject params, Map<String, Object> biz, IObserver<List<Conversation>> observer) {
        JSBaseParams baseParams = JSBaseParams.obtain(params);
        // If identifier, data source or "cids" is missing, the observer is notified with an error
        // and the method returns.
        if (TextUtils.isEmpty(baseParams.identifier) || TextUtils.isEmpty(baseParams.dataSource) || !params.containsKey("cids")) {
            observer.onError(new CallException("-1", "params error "));
            return;
        }
        // The cids key has to be present, but an empty array leaves ccodeList empty and the lookup
        // still runs.
        JSONArray ccodes = params.getJSONArray("cids");
        List<String> ccodeList = new ArrayList<>();
        if (!CollectionUtil.isEmpty(ccodes)) {
            for (int i = 0; i < ccodes.size(); i++) {
                // Elements are read by index, so ccodeList keeps the order of the request.
                ccodeList.add(ccodes.getString(i));
            }
        }
        // The "all" source reads this identifier's in-memory conversation cache and needs no
        // service lookup.
        if ("all".equals(baseParams.dataSource)) {
            List<Conversation> result = ConversationCacheManager.getInstance(baseParams.identifier).getConversationList(ccodeList);
            if (result != null) {
                observer.onNext(result);
                // onNext then onComplete run on the calling thread, so the result is delivered
                // before call returns.
                observer.onComplete();
            }
        } else {
            IConversationService service = GlobalContainer.getInstance().get(IConversationService.class, baseParams.identifier, baseParams.dataSource);
            if (service == null) {
                observer.onError(new CallException("-1", "service null "));
                return;
            }
            // For a single data source, the service's result and completion reach the caller
            // through the wrapping DataObserver.
            service.listConversationByCCodes(ccodeList, null, new DataObserver<List<Conversation>>(observer));
        }
    }
}
