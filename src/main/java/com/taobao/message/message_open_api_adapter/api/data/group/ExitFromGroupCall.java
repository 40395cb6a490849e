/*
 * Handles the bridge call that exits a group. After checking identifier and dataSource, it fetches
 * both the group member service and the group service for that pair. It queries the group in the
 * tao_group domain to obtain its bizType, then asks the member service to exit the group
 * identified by target and bizType. The exit result reaches the caller through a DataObserver that
 * wraps its observer, and errors from the group query are forwarded directly.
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
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 退出群
 * dataAPI.group.exitFromGroup
 * Output:
 *  result: {true|false}
 *
 */
@Call(name = "dataAPI.group.exitFromGroup")
public class ExitFromGroupCall implements ICall<Boolean> {

  @Override
  public void call(String name, JSONObject params, Map<String,Object> extra, final IObserver<Boolean> result) {
    final JSBaseParams baseParams = JSBaseParams.obtain(params);
    if(TextUtils.isEmpty(baseParams.identifier) || TextUtils.isEmpty(baseParams.dataSource)){
      result.onError(new CallException("-1", "param error"));
      return;
    }

    // Two services are needed: the group service reads the bizType, and the member service
    // performs the exit.
    final IGroupMemberService groupMemberService =
        GlobalContainer.getInstance().get(IGroupMemberService.class, baseParams.identifier, baseParams.dataSource);
    final IGroupService groupService = GlobalContainer.getInstance().get(IGroupService.class, baseParams.identifier, baseParams.dataSource);
    if(groupMemberService != null) {
      // The group is read first because exitFromGroup needs its bizType together with the target.
      groupService.queryGroup(Collections.singletonList(new BusinessDomainAndTarget("tao_group", baseParams.target)),
          new DataCallback<List<Group>>() {
            @Override
            public void onData(List<Group> data) {
              // Only the first group of the query result supplies the bizType.
              if(data != null && data.size() > 0) {
                groupMemberService.exitFromGroup(new TargetAndBizType(baseParams.target,data.get(0).getBizType()),
                    new DataObserver<Boolean>(result));
              }
            }

            @Override
            public void onComplete() {

            }

            // Query errors are passed on to the observer.
            @Override
            public void onError(String errorCode, String errorMsg, Object postData) {
              // The query's error code and message reach the caller unchanged.
              result.onError(new CallException(errorCode, errorMsg));
            }
          });
    }else{
      result.onError(new CallException("-1", "service null "));
    }
  }
}
