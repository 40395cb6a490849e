/*
 * Starts a reply that quotes a message in the message flow identified by the id param. On the main
 * thread the call finds the message by the messageCode param. It dispatches a quote event carrying
 * the content param, then a quote-mention event for the same message. It completes the observer
 * after both dispatches. The messageCode param is required, but the message does not have to be in
 * the loaded list.
 */
package com.taobao.message.message_open_api_adapter.api.component.msgflow;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api_adapter.api.util.CUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

@Call(name = "componentAPI.msgflow.messageReply")
public class MessageReplyCall implements ICall<Void> {
    private static final String TAG = "MessageReplyCall";

    @Override
    public void call(String apiName, final JSONObject param, Map<String, Object> context, final IObserver<Void> observer) {
        CUtil.getMessageFlow(CUtil.getOpenContextFromContext(context), param.getString("id")).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<MessageFlowContract.IMessageFlow>() {
            @Override
            public void accept(MessageFlowContract.IMessageFlow iMessageFlow) throws Exception {
                MsgCode msgCode = param.getObject("messageCode", MsgCode.class);
                // content is optional. When it is absent, getString yields null and strArg0
                // carries null.
                String text = param.getString("content");
                // Only a missing code stops the call. Nothing is dispatched in that case.
                if (msgCode == null) {
                    observer.onError(new CallException(TAG, "param error. [messageCode]"));
                    return;
                }
                // May be null when the code is not among the loaded messages. Both events below
                // are still dispatched, with a null object.
                MessageVO messageFlowModel = findMessage(iMessageFlow, msgCode);
                // The quote event is dispatched before the mention event, and both go through the
                // same flow.
                BubbleEvent<MessageVO> bubbleEvent = BubbleEvent.obtain("MPMEventQuote");
                bubbleEvent.object = messageFlowModel;
                bubbleEvent.strArg0 = text;
                iMessageFlow.dispatch(bubbleEvent);

                // This event is built with the constructor, while the quote event comes from
                // BubbleEvent.obtain. Both carry the same message object.
                BubbleEvent<MessageVO> bubbleEventAT = new BubbleEvent<MessageVO>("MPMEventQuoteAT");
                bubbleEventAT.object = messageFlowModel;
                iMessageFlow.dispatch(bubbleEventAT);

                observer.onComplete();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A flow lookup failure is reported under TAG with the throwable's text.
                observer.onError(new CallException(TAG, throwable.toString()));
            }
        });
    }

    /**
     * Returns the first loaded message whose Message code equals msgCode, or null. Entries whose
     * originMessage is null or not a Message are skipped.
     */
    private MessageVO findMessage(MessageFlowContract.IMessageFlow iMessageFlow, MsgCode msgCode) {
        List<MessageVO> messageVOList = iMessageFlow.getMessageVOList();
        for (MessageVO messageVO : messageVOList) {
            if (messageVO.originMessage != null &&
                    messageVO.originMessage instanceof Message &&
                    msgCode.equals(((Message) messageVO.originMessage).getCode())) {
                return messageVO;
            }
        }
        return null;
    }
}
