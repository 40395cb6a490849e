/*
 * Handles "dataAPI.relation.listBlackList" by turning each blackParams entry into a BlackParam and
 * asking the IRelationService registered for the identifier and dataSource to list the matching
 * blacklist members. Unlike the add call, each entry is itself the black parameter, with target,
 * relationType and mode at its top level. Members reach the caller through a DataObserver around
 * the caller's observer, and a missing service gives a "-1" error.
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
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackMember;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackMode;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.relation.listBlackList")
public class RelationListBlackListCall implements ICall<ArrayList<BlackMember>> {
    public RelationListBlackListCall(){

    }

    @Override
    public void call(String identifier, JSONObject params, Map<String, Object> callContext, @NonNull final IObserver<ArrayList<BlackMember>> observer) {
        JSBaseParams baseParams = JSBaseParams.obtain(params);
        JSONArray array = params.getJSONArray("blackParams");
        List<BlackParam> blackParamList = new ArrayList<>();
        // When blackParams is absent, the query still runs, with an empty list rather than
        // failing.
        if (array != null) {
            int length = array.size();
            for (int index = 0; index < length; index++) {
                JSONObject paramObject = array.getJSONObject(index);
                // An absent mode reads as 0 and then goes through BlackMode.forValue.
                int mode = paramObject.getIntValue("mode");
                // The mode key is deleted from the caller's own JSON entry, so this call changes
                // the params object.
                paramObject.remove("mode");
                JSONObject targetObject = paramObject.getJSONObject("target");
                BlackParam blackParam = new BlackParam(Target.obtain(targetObject.getString("targetType"),
                        targetObject.getString("targetId")), "1",
                        paramObject.getString("relationType"),
                        BlackMode.forValue(mode));
                blackParamList.add(blackParam);
            }
        }
        IRelationService relationService = GlobalContainer.getInstance().get(IRelationService.class,
                baseParams.identifier, baseParams.dataSource);
        if(relationService != null){
            // The second argument is null here, the same as in the add and remove blacklist calls.
            relationService.listBlacklistByBlackParams(blackParamList, null, new DataObserver<ArrayList<BlackMember>>(observer));
        }else{
            observer.onError(new CallException("-1","service null "));
        }
    }
}
