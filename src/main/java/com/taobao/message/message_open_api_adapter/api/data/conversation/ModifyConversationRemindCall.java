/*
 * Handles the bridge call that changes how a conversation reminds its user of new messages. It
 * checks the account identifier and data source and finds the conversation service for that pair.
 * It then resolves the conversation identifier to a ccode through the per-account memory cache and
 * sets the remind type for that ccode. Results and errors go to the caller's observer, and the
 * service result arrives through a DataObserver that wraps it.
 */
package com.taobao.message.message_open_api_adapter.api.data.conversation;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.datasdk.facade.util.ConversationIdentifierCcodeMemCache;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.message_open_api.bean.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.DataObserver;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import java.util.Map;

/**
 * （会话快捷菜单）设置消息提醒
 * dataAPI.conversation.modifyConversationRemind
 * Input  :
 *  remindType: 提醒类型，缺省为 -1
 * Output:
 *  result: {true|false}
 *
 */
@Call(name = "dataAPI.conversation.modifyConversationRemind")
public class ModifyConversationRemindCall implements ICall<Boolean> {

  @Override
  public void call(String name, JSONObject params, Map<String,Object> extra, final IObserver<Boolean> result) {
    final JSBaseParams jsBaseParams = JSBaseParams.obtain(params);
    // This falls back to -1 when the key is missing, and it is final so the anonymous ccode
    // callback can read it once the lookup answers.
    final int remindType = params.containsKey("remindType") ? params.getInteger("remindType") : -1;

    // This is checked before any lookup because both values pick the service instance and the
    // ccode cache.
    if (TextUtils.isEmpty(jsBaseParams.identifier) || TextUtils.isEmpty(jsBaseParams.dataSource)) {
      result.onError(new CallException("-1", "param error"));
      return;
    }
    final IConversationService service = GlobalContainer.getInstance().get(IConversationService.class, jsBaseParams.identifier, jsBaseParams.dataSource);
    if (service != null) {
      /**
       * 会话标识先转换为ccode再修改
       */
      ConversationIdentifierCcodeMemCache.getInstance(jsBaseParams.identifier, jsBaseParams.dataSource).getCcode(jsBaseParams.conversationIdentifier, new DataCallback<String>() {
        @Override
        public void onData(String ccode) {
          // An empty ccode means the cache resolved no conversation for the identifier, so the
          // service is not called.
          if (!TextUtils.isEmpty(ccode)){
            service.modifyConversationRemindType(ccode, remindType, null, new DataObserver<Boolean>(result));
          } else {
            result.onError(new CallException("-1", "not find ccode! check your conversationIdentifier!"));
          }
        }

        @Override
        public void onComplete() {
          // Completion of the lookup is forwarded as completion of the whole call.
          result.onComplete();
        }

        @Override
        public void onError(String errorCode, String errorMsg, Object data) {
          result.onError(new CallException("-1", "service null "));
        }
      });
    } else {
      result.onError(new CallException("-1", "service null "));
    }
  }
}
