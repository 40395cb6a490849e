/*
 * Fetches a group's members with merged names. The optional "limit" is placed in an ext map, and a
 * new MemberMergeImpl for the identifier and dataSource runs getGroupAllMembersMergeName for
 * baseParams.target with baseParams.fetchStrategy. The list comes back through a DataObserver.
 */
package com.taobao.message.message_open_api.api.data.group;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.groupbiz.MemberMerge;
import com.taobao.message.groupbiz.MemberMergeImpl;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.api.data.param.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.DataObserver;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.group.getGroupAllMember")
public class GetGroupAllMemberCall implements ICall<List<GroupMember>> {
    @Override
    public void call(final String api, final JSONObject params, Map<String, Object> nameSpace, final IObserver<List<GroupMember>> observer) {
        final JSBaseParams baseParams = JSBaseParams.obtain(params);
        // Default when "limit" is absent; {"limit":50} sends 50 instead.
        int limit = 15;
        if(params.containsKey("limit")){
            limit = params.getInteger("limit");
        }

        if(!TextUtils.isEmpty(baseParams.identifier) && !TextUtils.isEmpty(baseParams.dataSource)){
            Map<String, Object> ext = new HashMap<>();
            ext.put("limit",limit);
            // Built afresh on each call with no facade lookup, so "param error" is the only error
            // this class raises itself.
            MemberMerge memberMerge = new MemberMergeImpl(baseParams.identifier,baseParams.dataSource);
            memberMerge.getGroupAllMembersMergeName(baseParams.target,ext,baseParams.fetchStrategy, new DataObserver<>(observer));
        }else{
            observer.onError(new CallException("-1","param error"));
        }
    }
}
