/*
 * Lists the conversations for the conversation ids in the request's "cids" array. For the "all"
 * data source the list is read straight from the in-memory ConversationCacheManager for the
 * identifier and delivered synchronously. Any other source goes to the data-SDK facade's
 * conversation service, which is queried by ccodes with the same id list.
 */
package com.taobao.message.message_open_api.api.data.conversation;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.all.ConversationCacheManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.api.data.param.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.DataObserver;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.conversation.listConversationByCids")
public class ListConversationByCidsCall implements ICall<List<Conversation> > {

    @Override
    public void call(String type, JSONObject data, Map<String, Object> extra, final IObserver<List<Conversation> > observer) {

        JSBaseParams baseParams = JSBaseParams.obtain(data);
        // A missing identifier, data source or cids is reported as an error. data must not be null
        // once the first two are set.
        if (TextUtils.isEmpty(baseParams.identifier)
                || TextUtils.isEmpty(baseParams.dataSource) || !data.containsKey("cids")) {
            observer.onError(new CallException("-1", "params error "));
            return;
        }

        // Each array element goes through getString, so non-string entries arrive in string form;
        // a null or empty array leaves cids empty.
        JSONArray cidsT = data.getJSONArray("cids");
        List<String> cids = new ArrayList<String>();
        if(!CollectionUtil.isEmpty(cidsT)) {
            for (int i = 0; i < cidsT.size(); i++) {
                cids.add(cidsT.getString(i));
            }
        }

        // The "all" source is served from memory and never looks up a facade.
        if ("all".equals(baseParams.dataSource)){
            List<Conversation> list = ConversationCacheManager.getInstance(baseParams.identifier).getConversationList(cids);
            // A non-null list is sent as one onNext followed by onComplete.
            if (null != list){
                observer.onNext(list);
                observer.onComplete();
            }
            return;
        }

        final IDataSDKServiceFacade service = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, baseParams.identifier, baseParams.dataSource);
        if (null != service && null != service.getConversationService()) {
            // The cids are passed on directly as ccodes, without the identifier-to-ccode cache
            // used by the target-based listing.
            service.getConversationService().listConversationByCCodes(cids, null, new DataObserver<>(observer));
        } else {
            observer.onError(new CallException("-1", "service null "));
        }

    }
}
