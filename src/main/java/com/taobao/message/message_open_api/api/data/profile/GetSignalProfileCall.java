/*
 * Serves "dataAPI.profile.getSignalProfile" by building a one-element profile request from the
 * single parsed target and the request's "bizType". It looks up the data SDK facade for the
 * identifier and data source and calls the facade's profile service. Results reach the caller
 * through a ResultFirstDataObserver wrapping its observer. A missing facade or profile service is
 * reported as CallException "-1".
 */
package com.taobao.message.message_open_api.api.data.profile;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.api.data.param.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.ResultFirstDataObserver;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.Arrays;
import java.util.Map;

@Call(name = "dataAPI.profile.getSignalProfile")
public class GetSignalProfileCall implements ICall<Profile> {
    @Override
    public void call(String apiPath, JSONObject param, Map<String, Object> context, final IObserver<Profile> observer) {
        JSBaseParams params = JSBaseParams.obtain(param);
        String bizType = param.getString("bizType");
        // Only the single "target" object feeds the request; the "targets" array parsed into
        // targetList is not read here.
        ProfileParam profileParam = new ProfileParam(params.target);
        profileParam.setBizType(bizType);
        IDataSDKServiceFacade dataSDKService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,params.identifier,params.dataSource);
        if(dataSDKService != null && dataSDKService.getProfileService() != null){
            // fetchStrategy is passed through as obtain set it, which is null when the request
            // named no strategy or an unrecognised one.
            dataSDKService.getProfileService().listProfile(Arrays.asList(profileParam),params.fetchStrategy,new ResultFirstDataObserver<Profile>(observer));
        }else{
            observer.onError(new CallException("-1","service null "));
        }
    }

}
