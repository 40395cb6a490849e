/*
 * Handles the bridge call that fetches selected members of a group. It converts each entry of
 * userTargetList into a target with ParamsUtil.parseTarget, checks identifier and dataSource, and
 * finds the group service. It then queries the group in the tao_group domain for its bizType.
 * MemberMergeImpl looks up just those members for the group's target and bizType using the
 * caller's fetch strategy, and the resulting list reaches the caller through a DataObserver that
 * wraps its observer.
 */
package com.taobao.message.message_open_api_adapter.api.data.group;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.model.BusinessDomainAndTarget;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IGroupService;
import com.taobao.message.groupbiz.MemberMergeImpl;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 获取群成员信息
 * dataAPI.group.getGroupMemberWithTargets
 * Input  :
 * userTargetList: json 数组类型，成员的列表
 * Output: 群成员列表
 */
@Call(name ="dataAPI.group.getGroupMemberWithTargets")
public class GetGroupMemberWithTargetsCall implements ICall<List<GroupMember>> {
  @Override
  public void call(String name, JSONObject params, Map<String,Object> extra, final IObserver<List<GroupMember>> result) {
    final JSBaseParams baseParams = JSBaseParams.obtain(params);
    // This is a raw list because each parsed target is held as Object, and it stays empty when
    // userTargetList is missing, yet the empty list is still passed on.
    final List userTargetList = new ArrayList<>();
    JSONArray array = params.getJSONArray("userTargetList");
    if (array != null) {
      Object target;
      for (int i = 0; i < array.size(); i++) {
        // Entries are parsed in array order, so the target list keeps the caller's order.
        target = ParamsUtil.parseTarget(array.getJSONObject(i));
        userTargetList.add(target);
      }
    }
    // Both values select the service here and the MemberMergeImpl instance later.
    if(TextUtils.isEmpty(baseParams.identifier) || TextUtils.isEmpty(baseParams.dataSource)){
      result.onError(new CallException("-1", "param error"));
      return;
    }
    // A missing service is reported to the observer as an error.
    IGroupService service = GlobalContainer.getInstance().get(IGroupService.class, baseParams.identifier, baseParams.dataSource);
    if (service == null) {
      result.onError(new CallException("-1", "service null "));
      return;
    }
    // The group is queried first because the member lookup needs its bizType.
    service.queryGroup(Collections.singletonList(new BusinessDomainAndTarget("tao_group", baseParams.target)),
        new DataCallback<List<Group>>() {
          @Override
          public void onData(List<Group> data) {
            // Only the first group returned is used. An empty result is reported as an error.
            if(data != null && data.size() > 0) {
              MemberMergeImpl memberMerge = new MemberMergeImpl(baseParams.identifier, baseParams.dataSource);
              // The group's target and bizType identify the group, userTargetList selects the
              // members, and null is given where the other member call passes its extras map.
              memberMerge.getGroupMemberByTargetListMergeName(new TargetAndBizType(baseParams.target,data.get(0).getBizType()),
                  userTargetList, null, baseParams.fetchStrategy, new DataObserver<List<GroupMember>>(result));
            } else {
              result.onError(new CallException("-1", "group not found"));
            }
          }

          @Override
          public void onComplete() {

          }

          @Override
          public void onError(String errorCode, String errorMsg, Object postData) {
            // The query's errorCode and errorMsg are not passed on, and the observer receives -1
            // with "param error".
            result.onError(new CallException("-1", "param error"));
          }
        });
  }
}
