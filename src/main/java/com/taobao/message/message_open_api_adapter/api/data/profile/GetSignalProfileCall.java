/*
 * Handles "dataAPI.profile.getSignalProfile" by building one ProfileParam from the target in the
 * base params plus the bizType field. It then asks the IProfileService registered for the
 * identifier and dataSource to list it, and the reply reaches the caller through a
 * ResultFirstDataObserver that wraps the caller's observer.
 */
package com.taobao.message.message_open_api_adapter.api.data.profile;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.service.IProfileService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.message_open_api.bean.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.ResultFirstDataObserver;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.Arrays;
import java.util.Map;

@Call(name = "dataAPI.profile.getSignalProfile")
public class GetSignalProfileCall implements ICall<Profile> {

    @Override
    public void call(String identifier, JSONObject params, Map<String, Object> callContext, IObserver<Profile> observer) {
        JSBaseParams baseParams = JSBaseParams.obtain(params);
        String bizType = params.getString("bizType");
        ProfileParam profileParam = new ProfileParam(baseParams.target);
        profileParam.setBizType(bizType);
        IProfileService profileService = GlobalContainer.getInstance().get(IProfileService.class,
                baseParams.identifier, baseParams.dataSource);
        // Without a registered service the call ends here with a "-1" error, and nothing is
        // requested.
        if(profileService == null){
            observer.onError(new CallException("-1","service null "));
            return;
        }
        // The single param is wrapped in a one-element list because listProfile takes a list.
        profileService.listProfile(Arrays.asList(profileParam), baseParams.fetchStrategy , new ResultFirstDataObserver<Profile>(observer));
    }
}
