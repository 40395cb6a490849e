/*
 * Handles dataAPI.group.updateGroupMember by applying updateParam to one member, userTarget, of
 * the group named by target. The group is first queried in the tao_group domain to get the biz
 * type for the TargetAndBizType that updateGroupMember needs. The member update then runs on the
 * group-member service, and its result reaches the caller through a DataObserver. Errors from the
 * lookup, and an empty lookup result, go to the caller as CallException.
 */
package com.taobao.message.message_open_api_adapter.api.data.group;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.model.BusinessDomainAndTarget;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IGroupMemberService;
import com.taobao.message.datasdk.facade.service.IGroupService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.message_open_api.bean.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.DataObserver;
import com.taobao.message.message_open_api.util.ParamsUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.group.updateGroupMember")
public class UpdateGroupMemberCall implements ICall<GroupMember> {

    @Override
    public void call(String method, JSONObject param, Map<String, Object> connection, IObserver<GroupMember> observer) {
        final JSBaseParams jsBaseParams = JSBaseParams.obtain(param);
        // Passed to the member service as given, without checks. If the key is absent, fastjson
        // returns null.
        final Map updateParam = param.getObject("updateParam", Map.class);
        // The member is parsed through ParamsUtil before the identifier check, so parsing happens
        // even for a request that is then rejected.
        final Target userTarget = ParamsUtil.parseTarget(param.getJSONObject("userTarget"));
        if (TextUtils.isEmpty(jsBaseParams.identifier) || TextUtils.isEmpty(jsBaseParams.dataSource)) {
            observer.onError(new CallException("-1", "param error"));
            return;
        }
        // Both services are taken from the container with the same identifier and dataSource, so
        // the lookup and the update use one data source.
        IGroupService groupService = GlobalContainer.getInstance().get(IGroupService.class, jsBaseParams.identifier, jsBaseParams.dataSource);
        final IGroupMemberService groupMemberService = GlobalContainer.getInstance().get(IGroupMemberService.class, jsBaseParams.identifier, jsBaseParams.dataSource);
        // Only the group service is checked here. The member service is first used inside the
        // lookup callback.
        if (groupService != null) {
            // look up the group first to get its biz type
            groupService.queryGroup(Collections.singletonList(new BusinessDomainAndTarget("tao_group", jsBaseParams.target)), new DataCallback<List<Group>>() {
                @Override
                public void onData(List<Group> data) {
                    // When no group is found, or the lookup errors, the observer is notified with
                    // an error so the call finishes from the caller's side.
                    if (data != null && data.size() > 0) {
                        // The biz type of the first returned group is combined with the group
                        // target. The member's update result, completion and errors then flow to
                        // the caller through DataObserver.
                        groupMemberService.updateGroupMember(new TargetAndBizType(jsBaseParams.target, data.get(0).getBizType()), userTarget, updateParam, new DataObserver<GroupMember>(observer));
                    } else {
                        observer.onError(new CallException("-1", "group not found"));
                    }
                }

                // The lookup's completion is not forwarded. The caller's completion comes from the
                // member update's DataObserver.
                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String errorCode, String errorMsg, Object postData) {
                    // A failed lookup keeps the service's own error code and message, and no
                    // member update is attempted.
                    observer.onError(new CallException(errorCode, errorMsg));
                }
            });
        } else {
            observer.onError(new CallException("-1", "service null "));
        }
    }

}
