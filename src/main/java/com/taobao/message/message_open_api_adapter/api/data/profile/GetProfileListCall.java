/*
 * Bridges the "dataAPI.profile.getProfileList" call to the data SDK's profile service. call turns
 * each entry of the profileParams JSON array into a ProfileParam. It then looks up the
 * IDataSDKServiceFacade registered for the identifier and dataSource carried in params, and asks
 * its profile service for the list using the requested fetch strategy. Data, completion and errors
 * from the SDK callback are passed one for one to the caller's observer.
 */
package com.taobao.message.message_open_api_adapter.api.data.profile;

import android.support.annotation.NonNull;

import com.taobao.message.kit.util.CollectionUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.message_open_api.bean.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.profile.getProfileList")
public  class GetProfileListCall implements ICall<List<Profile>> {
    public GetProfileListCall(){

    }

    @Override
    public void call(String identifier, JSONObject params, Map<String, Object> callContext, @NonNull final IObserver<List<Profile>> observer) {
        JSONArray jsonArray = params.getJSONArray("profileParams");
        List<ProfileParam> profileParamList = new ArrayList<>();
        // jsonArray.getObject maps each element's fields onto a ProfileParam, and profileParamList
        // keeps the array's order.
        for(int i = 0;i< jsonArray.size();i++){
            ProfileParam profileParam = jsonArray.getObject(i,ProfileParam.class);
            profileParamList.add(profileParam);
        }
        final JSBaseParams baseParams = JSBaseParams.obtain(params);
        IDataSDKServiceFacade dataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,
                baseParams.identifier, baseParams.dataSource);
        // All three conditions must hold. An empty param list gets the same "-1" "service null"
        // error as a missing facade or profile service, and listProfile is then never called.
        if(dataSDKServiceFacade != null && dataSDKServiceFacade.getProfileService() != null && !CollectionUtil.isEmpty(profileParamList)){
            dataSDKServiceFacade.getProfileService().listProfile(profileParamList, baseParams.fetchStrategy, new DataCallback<List<Profile>>() {
                @Override
                public void onData(List<Profile> data) {
                    observer.onNext(data);
                }

                @Override
                public void onComplete() {
                    observer.onComplete();
                }

                @Override
                public void onError(String code, String errorMsg, Object data) {
                    // The SDK's code and message are joined with no separator into one string, so
                    // code "404" with message "not found" becomes "404not found".
                    observer.onError(new CallException(code + errorMsg));
                }
            });
        }else{
            observer.onError(new CallException("-1","service null "));
        }
    }
}
