/*
 * Serves dataAPI.group.updateGroupMember. It reads the group target from the base parameters and a
 * separate userTarget naming the member. It then asks the group member service of the facade found
 * for identifier and dataSource to apply the updateParam map to that member. The updated
 * GroupMember, or an error, reaches the caller's observer through a DataObserver.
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
import com.taobao.message.message_open_api.util.ParamsUtil;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.Map;

@Call(name = "dataAPI.group.updateGroupMember")
public class UpdateGroupMemberCall implements ICall<GroupMember> {

    @Override
    public void call(String api, JSONObject params, Map<String, Object> context, final IObserver<GroupMember> observer) {
        JSBaseParams baseParams = JSBaseParams.obtain(params);
        Map<String, Object> updateParam = params.getObject("updateParam",Map.class);
        // userTarget is parsed by ParamsUtil from its own JSON object, apart from the base
        // parameters. It is forwarded without any check that it was present.
        Target userTarget = ParamsUtil.parseTarget(params.getJSONObject("userTarget"));
        if (TextUtils.isEmpty(baseParams.identifier) || TextUtils.isEmpty(baseParams.dataSource)) {
            observer.onError(new CallException("-1", "param error"));
            return;
        }
        IDataSDKServiceFacade sdkService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,baseParams.identifier,baseParams.dataSource);
        // This call needs getGroupMemberService rather than the group service, so a facade without
        // it fails with -1.
        if(sdkService == null || sdkService.getGroupMemberService() == null){
            observer.onError(new CallException("-1", "service null "));
            return;
        }
        sdkService.getGroupMemberService().updateGroupMember(baseParams.target,userTarget,updateParam,new DataObserver<GroupMember>(observer));
    }

}
