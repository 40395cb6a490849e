/*
 * Handles "dataAPI.relation.addBlackList" by turning each blackParams entry into an AddBlackParam
 * and passing the whole list to the IRelationService registered for the identifier and dataSource.
 * Each entry carries a refererRelationType plus a nested blackParam object holding target,
 * relationType and a numeric mode. The service's result reaches the caller through a DataObserver
 * that wraps the caller's observer, and a missing service gives a "-1" error instead.
 */
package com.taobao.message.message_open_api_adapter.api.data.relation;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.service.IRelationService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.message_open_api.bean.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.DataObserver;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.AddBlackParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackMode;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.relation.addBlackList")
public class RelationAddBlackListCall implements ICall<Boolean> {
    public RelationAddBlackListCall(){

    }

    @Override
    public void call(String identifier, JSONObject params, Map<String, Object> callContext, @NonNull final IObserver<Boolean> observer) {
        JSBaseParams baseParams = JSBaseParams.obtain(params);
        JSONArray array = params.getJSONArray("blackParams");
        List<AddBlackParam> addBlackParamList = new ArrayList<>();
        // A missing blackParams array leaves the list empty, and the empty list is still sent to
        // the service.
        if (array != null) {
            int length = array.size();
            for (int index = 0; index < length; index++) {
                AddBlackParam param = new AddBlackParam();
                JSONObject paramObject = array.getJSONObject(index);
                param.refererRelationType = paramObject.getString("refererRelationType");
                JSONObject blackObject = paramObject.getJSONObject("blackParam");
                // fastjson's getIntValue returns 0 when mode is absent, and the number is then
                // turned into a BlackMode by BlackMode.forValue.
                int mode = blackObject.getIntValue("mode");
                // Removing mode changes the caller's params object in place, so after this call
                // the nested blackParam no longer holds a mode key.
                blackObject.remove("mode");
                JSONObject targetObject = blackObject.getJSONObject("target");
                // The target is rebuilt from its targetType and targetId strings, and the second
                // argument is the literal "1" for every entry.
                BlackParam blackParam = new BlackParam(Target.obtain(targetObject.getString("targetType"),
                        targetObject.getString("targetId")), "1",
                        blackObject.getString("relationType"),
                        BlackMode.forValue(mode));
                param.blackParam = blackParam;
                addBlackParamList.add(param);
            }
        }

        IRelationService relationService = GlobalContainer.getInstance().get(IRelationService.class,
                baseParams.identifier, baseParams.dataSource);
        if(relationService != null){
            relationService.addBlacklist(addBlackParamList, null, new DataObserver<Boolean>(observer));
        }else{
            observer.onError(new CallException("-1","service null "));
        }
    }
}
