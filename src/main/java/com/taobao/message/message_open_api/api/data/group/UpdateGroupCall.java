/*
 * Serves dataAPI.group.updateGroup. It validates the base parameters and finds the data SDK facade
 * for the identifier and dataSource pair. It then passes the group target and a free-form
 * updateParam map to the group service's updateGroup. The outcome reaches the caller through a
 * DataObserver wrapping the observer.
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

import java.util.Map;

@Call(name = "dataAPI.group.updateGroup")
public class UpdateGroupCall implements ICall<Group>{

    @Override
    public void call(String api, JSONObject params, Map<String, Object> context, final IObserver<Group> observer) {
        JSBaseParams baseParams = JSBaseParams.obtain(params);
        // updateParam is taken as an untyped map and forwarded as is; its keys and values are not
        // checked here.
        Map<String,Object> updateParam = params.getObject("updateParam",Map.class);
        if (TextUtils.isEmpty(baseParams.identifier) || TextUtils.isEmpty(baseParams.dataSource)) {
            observer.onError(new CallException("-1", "param error"));
            return;
        }

        IDataSDKServiceFacade sdkService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,baseParams.identifier,baseParams.dataSource);
        // A missing facade or group service is reported as a -1 error instead of being
        // dereferenced.
        if(sdkService == null || sdkService.getGroupService() == null){
            observer.onError(new CallException("-1", "service null "));
            return;
        }
        sdkService.getGroupService().updateGroup(baseParams.target,updateParam,new DataObserver<Group>(observer));
    }
}
