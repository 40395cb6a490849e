/*
 * Marks every conversation read across one or more data sources for an identifier. A specific data
 * source is used alone, while an empty one or "all" expands to three fixed sources. For each
 * source, the facade's conversation service, if present, is told to mark all conversations read.
 * The observer then gets onComplete.
 */
package com.taobao.message.message_open_api.api.data.conversation;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.api.data.param.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.conversation.markAllConversationRead")
public class MarkAllConversationReadCall implements ICall<Boolean> {

    @Override
    public void call(String type, JSONObject param, Map<String, Object> extra, IObserver<Boolean> iObserver) {
        JSBaseParams baseParam = JSBaseParams.obtain(param);
        // Only identifier is required here; an empty dataSource is allowed and widens the set of
        // sources.
        if (TextUtils.isEmpty(baseParam.identifier)) {
            iObserver.onError(new CallException("-1", "param error"));
            return;
        }
        IConversationServiceFacade conversationService;
        String dataSourceType = baseParam.dataSource;
        List<String> dataSourceList = new ArrayList<>();
        // For example, dataSource "im_cc" marks only that source, while "" or "all" marks im_bc,
        // im_cc and imba in that order.
        if (!TextUtils.isEmpty(dataSourceType) && !"all".equals(dataSourceType)) {
            dataSourceList.add(dataSourceType);
        } else {
            dataSourceList.add("im_bc");
            dataSourceList.add("im_cc");
            dataSourceList.add("imba");
        }
        for (String dataSource : dataSourceList) {
            // A data source with no registered facade, or with a null conversation service, is
            // skipped.
            IDataSDKServiceFacade facade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, baseParam.identifier, dataSource);
            conversationService = facade != null ? facade.getConversationService() : null;
            if (conversationService != null) {
                // Both arguments are null, so this method gets no result back from the mark-read
                // calls.
                conversationService.markAllConversationReaded(null, null);
            }
        }
        // onComplete is sent after the loop even when no source had a conversation service, and
        // onNext is never sent.
        iObserver.onComplete();
    }
}
