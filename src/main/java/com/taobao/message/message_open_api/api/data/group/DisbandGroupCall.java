/*
 * Disbands a group. Optional "linkgroup" entries are reduced to their target IDs and stored in an
 * ext map as a JSON string. Once identifier and dataSource are set and a group service is found,
 * disbandGroup is called with baseParams.target and that map. The result reaches the caller
 * through a DataObserver, while missing parameters or service give CallException code "-1".
 */
package com.taobao.message.message_open_api.api.data.group;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.api.data.param.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.DataObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.group.disbandGroup")
public class DisbandGroupCall implements ICall<Boolean> {
    @Override
    public void call(final String api, final JSONObject params, Map<String, Object> nameSpace, final IObserver<Boolean> observer) {
        final JSBaseParams baseParams = JSBaseParams.obtain(params);
        // Stays empty when "linkgroup" is absent, and disbandGroup then receives the empty map.
        Map<String, Object> ext = new HashMap<>();
        if (params.containsKey("linkgroup")) {
            List<String> list = new ArrayList<>();
            JSONArray linkGroup = params.getJSONArray("linkgroup");
            if (linkGroup != null && linkGroup.isEmpty() == false) {
                for (int idx = 0; idx < linkGroup.size(); idx++) {
                    // Each element needs a "target" object holding "targetId":
                    // [{"target":{"targetId":"a"}},{"target":{"targetId":"b"}}] yields ["a","b"].
                    String targetId = linkGroup.getJSONObject(idx).getJSONObject("target").getString("targetId");
                    list.add(targetId);
                }
            }
            // Stored as a JSON string rather than a list; a present but null or empty array gives
            // "[]".
            ext.put("linkgroup", JSON.toJSONString(list));
        }
        // ext is built before this check, so "linkgroup" is parsed even when the call ends with
        // "param error".
        if(!TextUtils.isEmpty(baseParams.identifier) && !TextUtils.isEmpty(baseParams.dataSource)){
            final IDataSDKServiceFacade service = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,baseParams.identifier,baseParams.dataSource);
            if (service != null && service.getGroupService() != null) {
                service.getGroupService().disbandGroup(baseParams.target, ext, new DataObserver<>(observer));
            } else {
                observer.onError(new CallException("-1", "service null "));
            }
        }else{
            observer.onError(new CallException("-1","param error"));
        }
    }
}
