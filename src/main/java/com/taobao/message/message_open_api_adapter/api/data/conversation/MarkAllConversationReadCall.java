/*
 * Marks every conversation as read across one or more data sources of an account, under
 * dataAPI.conversation.markAllConversationRead. Only the identifier is required: a missing data
 * source, or "all", expands to three fixed sources. Each of those sources that has a registered
 * service is told to mark everything read, and the observer is then completed.
 */
package com.taobao.message.message_open_api_adapter.api.data.conversation;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.message_open_api.bean.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.conversation.markAllConversationRead")
public class MarkAllConversationReadCall implements ICall<Boolean> {
    @Override
    public void call(String api, JSONObject params, Map<String, Object> biz, IObserver<Boolean> observer) {
        JSBaseParams baseParams = JSBaseParams.obtain(params);
        if (TextUtils.isEmpty(baseParams.identifier)) {
            observer.onError(new CallException("-1", "param error"));
            return;
        }
        String dataSource = baseParams.dataSource;
        List<String> dataSources = new ArrayList<>();
        // no specific data source given: mark every known source as read
        if (TextUtils.isEmpty(dataSource) || "all".equals(dataSource)) {
            dataSources.add("im_bc");
            dataSources.add("im_cc");
            dataSources.add("imba");
        } else {
            // Any other value is used as a single source name.
            dataSources.add(dataSource);
        }
        // A source without a registered service is skipped silently; for example, with "all" and
        // only im_cc registered, just one service is called.
        for (String datasource : dataSources) {
            IConversationService service = GlobalContainer.getInstance().get(IConversationService.class, baseParams.identifier, datasource);
            if (service != null) {
                // Both arguments are null, so no result from the services is collected.
                service.markAllConversationRead(null, null);
            }
        }
        // Completion is signalled right after the requests are issued, with no onNext value,
        // however many services were found.
        observer.onComplete();
    }
}
