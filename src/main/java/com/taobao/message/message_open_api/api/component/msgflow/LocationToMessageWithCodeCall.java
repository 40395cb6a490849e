/*
 * Validates "messageCode" by converting it to a MsgCode before any lookup takes place. An absent
 * key and a value that converts to null both fail early with the invalid-parameter code and the
 * same text. Once the flow named by "id" is resolved in the open context, the scroll is requested,
 * and a failed lookup is reported with the throwable's text.
 */
package com.taobao.message.message_open_api.api.component.msgflow;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.util.CUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import io.reactivex.functions.Consumer;

import java.util.Map;

/**
 * Scrolls the selected message flow to the message matching "messageCode"; emits true once the
 * scroll has been requested on a found flow.
 */
@Call(name = "componentAPI.msgflow.locateToMessageWithCode")
public class LocationToMessageWithCodeCall implements ICall<Boolean> {

  private static final String TAG = "LocationToMessageWithCodeCall";

  @Override
  public void call(String api, JSONObject params, Map<String, Object> context, final IObserver<Boolean> resultObserver) {
    if (params.containsKey("messageCode")) {
      // Conversion uses fastjson, so the value must be a JSON object whose fields map onto
      // MsgCode, and an explicit JSON null comes back as null.
      final MsgCode messageCode = params.getObject("messageCode", MsgCode.class);
      if (messageCode != null) {
        CUtil.getMessageFlow(CUtil.getOpenContextFromContext(context), params.getString("id"))
            .subscribe(new Consumer<MessageFlowContract.IMessageFlow>() {
        @Override
        public void accept(MessageFlowContract.IMessageFlow messageFlowOpenComponent) {
          if (messageFlowOpenComponent != null) {
            messageFlowOpenComponent.scrollToMessage(messageCode);
            // true only means the scroll was requested: nothing here checks whether a message with
            // that code is present in the flow. onNext is sent before onComplete.
            resultObserver.onNext(true);
            resultObserver.onComplete();
          }
        }
      }, new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
          resultObserver.onError(new CallException(throwable.toString()));
        }
      });
      }else {
        // Reached when the key exists but its value is null or converts to null, and it reports
        // the same text as an absent key.
        resultObserver.onError(new CallException("messageCode is null", ErrorCodes.ERR_CODE_INVALID_PARAM));
      }
    } else {
      resultObserver.onError(new CallException("messageCode is null", ErrorCodes.ERR_CODE_INVALID_PARAM));
    }
  }

}
