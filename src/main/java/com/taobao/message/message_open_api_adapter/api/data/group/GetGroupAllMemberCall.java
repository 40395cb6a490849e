/*
 * Handles the bridge call that lists all members of a group. It reads a limit that falls back to
 * 15 when absent, checks identifier and dataSource, and finds the group service for that pair. It
 * then queries the group in the tao_group domain to learn its bizType. With the first group found,
 * it hands the target, bizType, limit and the caller's fetch strategy to MemberMergeImpl, and the
 * member list reaches the caller through a DataObserver.
 */
package com.taobao.message.message_open_api_adapter.api.data.group;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.model.BusinessDomainAndTarget;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IGroupService;
import com.taobao.message.groupbiz.MemberMergeImpl;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.message_open_api.bean.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.DataObserver;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取全部群成员
 * dataAPI.group.getGroupAllMember
 * Input  :
 * limit: 分页参数(每页显示多少个人)，缺省为 15
 * Output: 群成员列表
 */
@Call(name = "dataAPI.group.getGroupAllMember")
public class GetGroupAllMemberCall implements ICall<List<GroupMember>> {
  @Override
  public void call(String name, JSONObject params, final Map<String, Object> extra, final IObserver<List<GroupMember>> result) {
    final JSBaseParams baseParams = JSBaseParams.obtain(params);
    // This is read before validation, so a request without limit carries 15 into the member query.
    final int limit = params.containsKey("limit") ? params.getInteger("limit") : 15;
    if (TextUtils.isEmpty(baseParams.identifier) || TextUtils.isEmpty(baseParams.dataSource)) {
      result.onError(new CallException("-1", "param error"));
      return;
    }
    // These are the extras for the member query, with limit as the only entry, for example {limit:
    // 15} by default.
    final Map<String,Object> map = new HashMap<>();
    map.put("limit", limit);

    // A missing service is reported to the observer as an error.
    IGroupService service = GlobalContainer.getInstance().get(IGroupService.class, baseParams.identifier, baseParams.dataSource);
    if (service == null) {
      result.onError(new CallException("-1", "group service not found"));
      return;
    }
    // The group is queried before its members because the member query needs the group's bizType.
    service.queryGroup(Collections.singletonList(new BusinessDomainAndTarget("tao_group", baseParams.target)),
        new DataCallback<List<Group>>() {
          @Override
          public void onData(List<Group> data) {
            if(data != null && data.size() > 0) {
              Group group = data.get(0);
              // A new MemberMergeImpl is built per request for the same identifier and dataSource
              // used in the service lookup.
              MemberMergeImpl memberMerge = new MemberMergeImpl(baseParams.identifier, baseParams.dataSource);
              // fetchStrategy is passed unchanged from JSBaseParams, together with the map that
              // holds the limit.
              memberMerge.getGroupAllMembersMergeName(new TargetAndBizType(baseParams.target,group.getBizType()), map,
                  baseParams.fetchStrategy, new DataObserver<List<GroupMember>>(result));
            }
          }

          @Override
          public void onComplete() {

          }

          @Override
          public void onError(String errorCode, String errorMsg, Object postData) {
            result.onError(new CallException("-1", "param error"));
            // The service's code and message are only logged here, while the observer receives the
            // fixed code -1.
            MessageLog.e(TAG, " onError " + errorCode + " " + errorMsg);
          }
        });
  }
  /**
   * This is the log tag used by the error branch of the group query.
   */
  private static final String TAG = "GetGroupAllMemberCall";

}
