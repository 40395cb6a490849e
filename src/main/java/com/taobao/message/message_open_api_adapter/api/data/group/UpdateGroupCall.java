/*
 * Handles dataAPI.group.updateGroup by applying the entries in updateParam to one group. The group
 * is first queried in the tao_group domain, because updateGroup needs a TargetAndBizType and the
 * biz type comes from that lookup. The result of the update goes to the caller through a
 * DataObserver. A failed or empty lookup ends the call with an error instead.
 */
package com.taobao.message.message_open_api_adapter.api.data.group;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.model.BusinessDomainAndTarget;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IGroupService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.message_open_api.bean.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.DataObserver;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.group.updateGroup")
public class UpdateGroupCall implements ICall<Group> {

    @Override
    public void call(String method, JSONObject param, Map<String, Object> connection, IObserver<Group> observer) {
        final JSBaseParams jsBaseParams = JSBaseParams.obtain(param);
        // updateParam is read as a raw Map before validation and passed to updateGroup unchanged.
        // If the key is absent, fastjson returns null.
        final Map updateParam = param.getObject("updateParam", Map.class);
        if (TextUtils.isEmpty(jsBaseParams.identifier) || TextUtils.isEmpty(jsBaseParams.dataSource)) {
            observer.onError(new CallException("-1", "param error"));
            return;
        }
        // Declared final because it is used again inside the lookup callback to perform the
        // update.
        final IGroupService groupService = GlobalContainer.getInstance().get(IGroupService.class, jsBaseParams.identifier, jsBaseParams.dataSource);
        if (groupService != null) {
            // look up the group first to get its biz type
            groupService.queryGroup(Collections.singletonList(new BusinessDomainAndTarget("tao_group", jsBaseParams.target)), new DataCallback<List<Group>>() {
                @Override
                public void onData(List<Group> data) {
                    // If the group is not found or the lookup fails, the observer gets an error.
                    if (data != null && data.size() > 0) {
                        // The group target is paired with the first returned group's biz type. The
                        // update's data, completion and errors go straight to the caller through
                        // DataObserver.
                        groupService.updateGroup(new TargetAndBizType(jsBaseParams.target, data.get(0).getBizType()), updateParam, new DataObserver<>(observer));
                    } else {
                        observer.onError(new CallException("-1", "group not found"));
                    }
                }

                // The lookup's completion is not forwarded. The caller's completion comes from the
                // update's DataObserver.
                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String errorCode, String errorMsg, Object postData) {
                    // A failed lookup keeps the service's own error code and message.
                    observer.onError(new CallException(errorCode, errorMsg));
                }
            });
        } else {
            observer.onError(new CallException("-1", "service null "));
        }
    }
}
