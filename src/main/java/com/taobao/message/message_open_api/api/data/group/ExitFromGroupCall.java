/*
 * Calls exitFromGroup for baseParams.target on the group member service of the facade matching the
 * identifier and data source, returning the result through a DataObserver. Missing parameters or
 * service are reported as CallException code "-1".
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

import java.util.Map;

@Call(name = "dataAPI.group.exitFromGroup")
public class ExitFromGroupCall implements ICall<Boolean> {
    @Override
    public void call(final String api, final JSONObject params, Map<String, Object> nameSpace, final IObserver<Boolean> observer)  {
        final JSBaseParams baseParams = JSBaseParams.obtain(params);
        if(!TextUtils.isEmpty(baseParams.identifier) && !TextUtils.isEmpty(baseParams.dataSource)) {
            final IDataSDKServiceFacade service = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, baseParams.identifier, baseParams.dataSource);
            // The group member service, not the group service, is checked because it is the one
            // used next.
            if (service != null && service.getGroupMemberService() != null) {
                service.getGroupMemberService().exitFromGroup(baseParams.target, new DataObserver<>(observer));
            } else {
                // Both this and "param error" share code "-1", so only the message tells them
                // apart.
                observer.onError(new CallException("-1", "service null "));
            }
        }else{
            observer.onError(new CallException("-1","param error"));
        }
    }
}
