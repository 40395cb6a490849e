/*
 * Handles the bridge call that updates several conversations at once. It checks identifier and
 * dataSource, then turns each entry of the codeUpdateMap parameter into one
 * ConversationUpdateWithCCode. Each of these is keyed by conversation code and carries that
 * entry's changes as its delta. The whole list goes to the conversation service in a single call,
 * and the service's list of results reaches the caller through a DataObserver that wraps its
 * observer.
 */
package com.taobao.message.message_open_api_adapter.api.data.conversation;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.message_open_api.bean.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.DataObserver;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationUpdateWithCCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 更新会话
 * dataAPI.conversation.updateConversations
 * Input  :
 * codeUpdateMap: 会话修改信息的map，key为会话code，value为需要修改的属性的信息的map
 * Output:
 * 会话更新结果列表
 *
 */
@Call(name = "dataAPI.conversation.updateConversations")
public class UpdateConversationCall implements ICall<List<ConversationUpdateWithCCode>> {
  @Override
  public void call(String name, JSONObject params, Map<String, Object> extra, @NonNull IObserver<List<ConversationUpdateWithCCode>> result) {
    JSBaseParams jsBaseParams = JSBaseParams.obtain(params);
    if (TextUtils.isEmpty(jsBaseParams.identifier) || TextUtils.isEmpty(jsBaseParams.dataSource)) {
      result.onError(new CallException("-1", "param error"));
      return;
    }

    // If codeUpdateMap is missing, the list stays empty, and the empty list is still sent to the
    // service.
    JSONObject codeUpdateMap = params.getJSONObject("codeUpdateMap");

    List<ConversationUpdateWithCCode> updateInfoList = new ArrayList<>();
    if (codeUpdateMap != null) {
      for (Map.Entry<String, Object> entry : codeUpdateMap.entrySet()) {
        ConversationUpdateWithCCode updateInfo = new ConversationUpdateWithCCode();
        updateInfo.setConversationCode(entry.getKey());
        // Each value is cast to a raw Map, so {"c1": {"name": "x"}} becomes code c1 with delta
        // {name: x}, because fastjson parses nested objects as JSONObject, which is a Map.
        updateInfo.setDelta((Map) entry.getValue());
        updateInfoList.add(updateInfo);
      }
    }
    // The service is looked up only after the list is built, so a missing service still ends the
    // call with an error after the parsing work.
    IConversationService service = GlobalContainer.getInstance().get(IConversationService.class, jsBaseParams.identifier, jsBaseParams.dataSource);
    if (service != null) {
      service.updateConversation(updateInfoList, null, new DataObserver<List<ConversationUpdateWithCCode>>(result));
    } else {
      result.onError(new CallException("-1", "service null "));
    }
  }
}
