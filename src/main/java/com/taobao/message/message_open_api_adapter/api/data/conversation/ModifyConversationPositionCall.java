/*
 * Handles the bridge call that sets a conversation's position, which pins or unpins it. The call
 * reads identifier, dataSource and conversationIdentifier through JSBaseParams and looks up the
 * conversation service registered for that identifier and data source. It then turns the
 * conversation identifier into a ccode through a per-account memory cache, and only then asks the
 * service to change the position. Every outcome reaches the caller through the supplied observer,
 * either directly as an error or through a DataObserver that wraps it.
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
 * （会话快捷菜单）置顶会话、取消置顶会话
 * dataAPI.conversation.modifyConversationPosition
 * Input  :
 *  position: 会话位置，缺省为 -1
 *  Output:
 *  result: {true|false}
 *
 */
@Call(name = "dataAPI.conversation.modifyConversationPosition")
public class ModifyConversationPositionCall implements ICall<Boolean> {


  @Override
  public void call(String name, JSONObject params, Map<String,Object> extra, final IObserver<Boolean> result) {
    final JSBaseParams jsBaseParams = JSBaseParams.obtain(params);
    // This is read before validation and made final so that the asynchronous ccode callback below
    // can use it after this method has returned.
    final int position = params.containsKey("position") ? params.getInteger("position") : -1;

    // Both values are needed because together they select the service instance and the ccode
    // cache.
    if (TextUtils.isEmpty(jsBaseParams.identifier) || TextUtils.isEmpty(jsBaseParams.dataSource)) {
      result.onError(new CallException("-1", "param error"));
      return;
    }
    final IConversationService service = GlobalContainer.getInstance().get(IConversationService.class, jsBaseParams.identifier, jsBaseParams.dataSource);
    if (service != null) {
      // The ccode lookup reports through a callback, so the position change is issued from onData
      // and not after this call returns.
      ConversationIdentifierCcodeMemCache.getInstance(jsBaseParams.identifier, jsBaseParams.dataSource).getCcode(jsBaseParams.conversationIdentifier, new DataCallback<String>() {
        @Override
        public void onData(String ccode) {
          if (!TextUtils.isEmpty(ccode)) {
            // The service reports its Boolean outcome through a DataObserver built on the caller's
            // observer.
            service.modifyConversationPosition(ccode, position, null, new DataObserver<Boolean>(result));
          } else {
            result.onError(new CallException("-1", "not find ccode! check your conversationIdentifier!"));
          }
        }

        @Override
        public void onComplete() {
          // Completion of the ccode lookup is passed on to the caller as completion of the call.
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
