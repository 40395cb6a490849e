/*
 * Serves the dataAPI.group.listGroupList call. It reads the shared base parameters and looks up
 * the data SDK facade registered for the given identifier and dataSource. It then asks that
 * facade's group service for the groups named in targetList, using the given fetchStrategy.
 * Results and errors go to the caller's observer, which is handed to the service wrapped in a
 * DataObserver.
 */
package com.taobao.message.message_open_api.api.data.group;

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
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;

import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.group.listGroupList")
public class ListGroupListCall implements ICall<List<Group>> {

    @Override
    public void call(String api, JSONObject params, Map<String, Object> context, IObserver<List<Group>> observer) {
        JSBaseParams baseParams = JSBaseParams.obtain(params);
        // Both identifier and dataSource key the facade lookup below, so an empty value ends the
        // call with error code -1 before any lookup happens.
        if (TextUtils.isEmpty(baseParams.identifier) || TextUtils.isEmpty(baseParams.dataSource)) {
            observer.onError(new CallException("-1", "param error"));
            return;
        }
        IDataSDKServiceFacade sdkService = GlobalContainer.getInstance()
                .get(IDataSDKServiceFacade.class, baseParams.identifier, baseParams.dataSource);
        if(sdkService == null || sdkService.getGroupService() == null){
            observer.onError(new CallException("-1", "service null "));
            return;
        }
        sdkService.getGroupService().listGroupWithGroupIds(baseParams.targetList,baseParams.fetchStrategy,new DataObserver<List<Group>>(observer));
    }
}
