/*
 * Handles dataAPI.group.listGroupList by querying the groups named in the request's target list.
 * Each Target from jsBaseParams.targetList is wrapped as a BusinessDomainAndTarget in the
 * tao_group domain. The whole list is then sent in one queryGroup call, and the result reaches the
 * caller through a DataObserver wrapping the caller's observer.
 */
package com.taobao.message.message_open_api_adapter.api.data.group;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.model.BusinessDomainAndTarget;
import com.taobao.message.datasdk.facade.service.IGroupService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.message_open_api.bean.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.DataObserver;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.group.listGroupList")
public class ListGroupListCall implements ICall<List<Group>> {

    @Override
    public void call(String method, JSONObject param, Map<String, Object> connection, IObserver<List<Group>> observer) {
        JSBaseParams jsBaseParams = JSBaseParams.obtain(param);
        if (TextUtils.isEmpty(jsBaseParams.identifier) || TextUtils.isEmpty(jsBaseParams.dataSource)) {
            observer.onError(new CallException("-1", "param error"));
            return;
        }
        // The service instance is chosen by the identifier and dataSource checked above. A missing
        // instance produces the "service null" error.
        IGroupService groupService = GlobalContainer.getInstance().get(IGroupService.class, jsBaseParams.identifier, jsBaseParams.dataSource);
        if (groupService != null) {
            List<BusinessDomainAndTarget> list = new ArrayList<>();
            // List order follows the request order, so two targets produce a two-item query. An
            // empty target list still sends one query with an empty list.
            for (Target target : jsBaseParams.targetList) {
                list.add(new BusinessDomainAndTarget("tao_group", target));
            }
            // DataObserver adapts the caller's IObserver to the DataCallback that queryGroup
            // expects, so the service's data, completion and errors reach the caller directly.
            groupService.queryGroup(list, new DataObserver<List<Group>>(observer));
        } else {
            observer.onError(new CallException("-1", "service null "));
        }
    }

}
