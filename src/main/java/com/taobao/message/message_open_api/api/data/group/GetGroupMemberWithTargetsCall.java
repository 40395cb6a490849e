/*
 * Looks up chosen members of one group. Each element of "userTargetList" is parsed into a Target
 * by ParamsUtil.parseTarget. Once identifier and dataSource are set, a new MemberMergeImpl fetches
 * those members of baseParams.target with merged names, using baseParams.fetchStrategy. The result
 * list reaches the caller through a DataObserver, and missing parameters give CallException code
 * "-1".
 */
package com.taobao.message.message_open_api.api.data.group;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.groupbiz.MemberMerge;
import com.taobao.message.groupbiz.MemberMergeImpl;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.api.data.param.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.DataObserver;
import com.taobao.message.message_open_api.util.ParamsUtil;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.group.getGroupMemberWithTargets")
public class GetGroupMemberWithTargetsCall implements ICall<List<GroupMember>> {
    @Override
    public void call(final String api, final JSONObject params, Map<String, Object> nameSpace, final IObserver<List<GroupMember>> observer) {
        final JSBaseParams baseParams = JSBaseParams.obtain(params);
        final List<Target> targets = new ArrayList<>();
        JSONArray userTargetList = params.getJSONArray("userTargetList");
        // A missing array leaves targets empty, and the empty list is still passed on.
        if(userTargetList != null ){
            for(int i=0;i<userTargetList.size();i++){
                // Elements are parsed in index order, so targets keeps the order of
                // userTargetList, and each parse result is added as returned.
                Target target = ParamsUtil.parseTarget(userTargetList.getJSONObject(i));
                targets.add(target);
            }
        }

        // targets is built before this check, so the array is parsed even when the call fails with
        // "param error".
        if(!TextUtils.isEmpty(baseParams.identifier) && !TextUtils.isEmpty(baseParams.dataSource)){
            MemberMerge memberMerge = new MemberMergeImpl(baseParams.identifier,baseParams.dataSource);
            memberMerge.getGroupMemberByTargetListMergeName(baseParams.target,targets,null,baseParams.fetchStrategy,new DataObserver<>(observer));
        }else{
            observer.onError(new CallException("-1","param error"));
        }
    }
}
