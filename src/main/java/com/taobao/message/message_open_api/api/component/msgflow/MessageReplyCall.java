/*
 * Starts a quoted reply: it resolves the message flow named by "id", switches to the Android main
 * thread, finds the loaded message whose code matches "messageCode", and dispatches an
 * "MPMEventQuote" bubble event carrying that message and the "content" text. Parameters are read
 * only after the flow has been resolved, so an invalid messageCode is reported only if the lookup
 * succeeds. Because findMessage scans the flow's current view-model list, only messages already in
 * that list can be matched.
 */
package com.taobao.message.message_open_api.api.component.msgflow;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.util.CUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

@Call(name = "componentAPI.msgflow.messageReply")
public class MessageReplyCall implements ICall<Void> {

  private static final String TAG = "MessageReplyCall";

  @Override public void call(String apiName, final JSONObject param,
      Map<String, Object> context,
      final IObserver<Void> observer) {
    // observeOn moves the consumer below onto the main thread, so reading the list and dispatching
    // the event both happen there.
    CUtil.getMessageFlow(CUtil.getOpenContextFromContext(context), param.getString("id"))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<MessageFlowContract.IMessageFlow>() {
      @Override
      public void accept(MessageFlowContract.IMessageFlow messageFlowOpenComponent) throws Exception {
        MsgCode messageCode = param.getObject("messageCode", MsgCode.class);
        String content = param.getString("content");
        if (messageCode == null) {
          observer.onError(new CallException(TAG, "param error. [messageCode]"));
        } else {
          // If no loaded message matches, messageVO is null and the quote event is still
          // dispatched with a null object.
          MessageVO messageVO = findMessage(messageFlowOpenComponent, messageCode);
          BubbleEvent quoteEvent = BubbleEvent.obtain("MPMEventQuote");
          quoteEvent.object = messageVO;
          // strArg0 carries the reply text, and a missing "content" key leaves it null.
          quoteEvent.strArg0 = content;
          messageFlowOpenComponent.dispatch(quoteEvent);
          observer.onComplete();
        }
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) throws Exception {
        observer.onError(new CallException(TAG, throwable.toString()));
      }
    });
  }

  /**
   * Scans the list in order and returns the first match. Entries whose originMessage is null or
   * not a Message are skipped, and null is returned when nothing matches.
   */
  private MessageVO findMessage(MessageFlowContract.IMessageFlow messageFlowOpenComponent, MsgCode messageCode) {
    List<MessageVO> list = messageFlowOpenComponent.getMessageVOList();
    for (MessageVO messageVO : list) {
      Object obj = messageVO.originMessage;
      if (obj == null || !(obj instanceof Message)) {
        continue;
      }
      Message message = (Message) obj;
      // Matching relies on MsgCode's own equals, called on the requested code against each
      // message's code.
      if (messageCode.equals(message.getCode())) {
        return messageVO;
      }
    }
    return null;
  }
}
