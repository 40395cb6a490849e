/*
 * Handles the bridge call that disbands a group. It first collects the targetIds of any linked
 * groups into a JSON string under the key linkgroup, and then checks identifier and dataSource.
 * Next it queries the group service for the group in the tao_group domain to learn its bizType,
 * and only then disbands the group with that bizType and the collected extras. The disband result
 * reaches the caller through a DataObserver, while query errors go to the observer directly.
 */
package com.taobao.message.message_open_api_adapter.api.data.group;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群解散
 * dataAPI.group.disbandGroup
 * Input  :
 *  linkgroup: 关联群列表
 * Output:
 *  result: {true|false}
 *
 */
@Call(name = "dataAPI.group.disbandGroup")
public class DisbandGroupCall implements ICall<Boolean> {

  @Override
  public void call(String name, JSONObject params, Map<String,Object> extra, final IObserver<Boolean> result) {
    final JSBaseParams baseParams = JSBaseParams.obtain(params);
    // This holds the extras sent with the disband request, and it stays empty when no linkgroup
    // key is given.
    Map<String,Object> mapParams = new HashMap<>();
    if(params.containsKey("linkgroup")){
      List<String> linkGroupList = new ArrayList<>();
      JSONArray linkGroups = params.getJSONArray("linkgroup");
      if (linkGroups != null && !linkGroups.isEmpty()){
        for (int i = 0; i < linkGroups.size(); i++) {
          JSONObject object = linkGroups.getJSONObject(i);
          // Only target.targetId of each entry is kept, so [{target:{targetId:"g1"}}] becomes the
          // list ["g1"].
          linkGroupList.add(object.getJSONObject("target").getString("targetId"));
        }
      }
      // The list is stored as a JSON string, so a present but empty array still puts "[]" under
      // linkgroup.
      mapParams.put("linkgroup", JSONObject.toJSONString(linkGroupList));
    }

    if(TextUtils.isEmpty(baseParams.identifier) || TextUtils.isEmpty(baseParams.dataSource)){
      result.onError(new CallException("-1", "param error"));
      return;
    }

    final IGroupService groupService = GlobalContainer.getInstance().get(IGroupService.class, baseParams.identifier, baseParams.dataSource);
    if(groupService != null) {
      // The group is queried first because disbanding needs its bizType, which the JS parameters
      // do not carry.
      groupService.queryGroup(Collections.singletonList(new BusinessDomainAndTarget("tao_group", baseParams.target)),
          new DataCallback<List<Group>>() {
            @Override
            public void onData(List<Group> data) {
              if(data != null && data.size() > 0) {
                // Only the first group of the query result supplies the bizType for the disband.
                groupService.disbandGroup(new TargetAndBizType(baseParams.target,data.get(0).getBizType()) ,
                    mapParams, new DataObserver<Boolean>(result));
              }
            }

            @Override
            public void onComplete() {

            }

            // Query errors are passed on to the observer.
            @Override
            public void onError(String errorCode, String errorMsg, Object postData) {
              // The service's own error code and message are passed through unchanged.
              result.onError(new CallException(errorCode, errorMsg));
            }
          });
    }else{
      result.onError(new CallException("-1", "service null "));
    }
  }
}
