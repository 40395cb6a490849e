/*
 * Handles "dataAPI.relation.removeBlackList" with the same blackParams parsing as the list call,
 * where each entry's target, relationType and mode become a BlackParam. The list goes to the
 * IRelationService registered for the identifier and dataSource. Its Boolean result reaches the
 * caller through a DataObserver that wraps the caller's observer, and without a service the caller
 * gets a "-1" error.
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
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackMode;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.relation.removeBlackList")
public class RelationRemoveBlackListCall implements ICall<Boolean> {
    public RelationRemoveBlackListCall(){

    }

    @Override
    public void call(String identifier, JSONObject params, Map<String, Object> callContext, @NonNull final IObserver<Boolean> observer) {
        JSBaseParams baseParams = JSBaseParams.obtain(params);
        JSONArray array = params.getJSONArray("blackParams");
        List<BlackParam> blackParamList = new ArrayList<>();
        // An absent blackParams array still reaches removeBlacklist, as an empty list.
        if (array != null) {
            int length = array.size();
            for (int index = 0; index < length; index++) {
                JSONObject paramObject = array.getJSONObject(index);
                // getIntValue gives 0 for a missing mode, which BlackMode.forValue then converts.
                int mode = paramObject.getIntValue("mode");
                // This deletes mode from the caller's JSON entry itself, so the same params object
                // read again later has no mode.
                paramObject.remove("mode");
                JSONObject targetObject = paramObject.getJSONObject("target");
                // Target.obtain builds the target from targetType and targetId, and "1" is passed
                // as the fixed second argument for every entry.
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
            relationService.removeBlacklist(blackParamList, null, new DataObserver<Boolean>(observer));
        }else{
            observer.onError(new CallException("-1","service null "));
        }
    }
}
