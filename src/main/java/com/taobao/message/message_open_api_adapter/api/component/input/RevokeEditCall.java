/*
 * Rebuilds the chat input from an earlier message so it can be edited again. The call resolves the
 * message flow on the main thread and finds the message by the messageCode param. It parses that
 * message into a TextMsgBody and may dispatch a quote event and a mention event on the flow. It
 * then appends the message text to the input component that has the same id. The observer
 * completes only at the end of that chain.
 */
package com.taobao.message.message_open_api_adapter.api.component.input;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.kit.util.TextUtils;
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

@Call(name = "componentAPI.input.revokeMessageEdit")
public class RevokeEditCall implements ICall<Void> {
    private static final String TAG = "RevokeEditCall";

    @Override
    public void call(String apiName, final JSONObject param, Map<String, Object> context, @NonNull final IObserver<Void> observer) {
        // observeOn moves the consumer below onto the Android main thread, so the event dispatches
        // and the later input lookup start from there.
        CUtil.getMessageFlow(CUtil.getOpenContextFromContext(context), param.getString("id")).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<MessageFlowContract.IMessageFlow>() {
            @Override
            public void accept(MessageFlowContract.IMessageFlow iMessageFlow) throws Exception {
                MsgCode msgCode = param.getObject("messageCode", MsgCode.class);
                if (msgCode == null) {
                    observer.onError(new CallException(TAG, "param error. [messageCode]"));
                    return;
                }

                MessageVO messageFlowModel = findMessage(iMessageFlow, msgCode);
                // findMessage returns only entries whose originMessage is a Message, so these
                // casts hold. An unknown code and a message type other than 101 both get the same
                // error. In either case nothing is dispatched or appended.
                if (messageFlowModel == null || ((Message) messageFlowModel.originMessage).getMsgType() != 101) {
                    observer.onError(new CallException(TAG, "message type error"));
                } else {
                    TextMsgBody body = new TextMsgBody(((Message) messageFlowModel.originMessage).getOriginalData(), ((Message) messageFlowModel.originMessage).getExt());
                    // A quote is restored only when the body has a quote object that passes
                    // checkIsValid and names a non-empty message id. The quoted message is looked
                    // up in the same loaded list. If it is not there, MPMEventQuote is still
                    // dispatched with a null object.
                    if (body.getQt() != null && body.getQt().checkIsValid() && !TextUtils.isEmpty(body.getQt().getMessageId())) {
                        BubbleEvent<MessageVO> bubbleEvent = BubbleEvent.obtain("MPMEventQuote");
                        MessageVO quoteMsg = findMessage(iMessageFlow, new MsgCode(body.getQt().getMessageId()));
                        bubbleEvent.object = quoteMsg;
                        iMessageFlow.dispatch(bubbleEvent);
                    }

                    // && binds tighter than ||, so the event fires when the message mentions
                    // everyone or has a non-empty at-id list. When only the all flag is set,
                    // object may be null.
                    if (body.isAtAll() || body.getAtids() != null && !body.getAtids().isEmpty()) {
                        BubbleEvent event = BubbleEvent.obtain("event.message.input.revoke");
                        event.object = body.getAtids();
                        event.boolArg0 = body.isAtAll();
                        iMessageFlow.dispatch(event);
                    }

                    // The text is appended rather than set, so anything already typed is kept.
                    RevokeEditCall.this.appendInputText(param, context, body.getText(), observer);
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
     * Linear scan of the flow's loaded messages. It returns the first one whose Message code
     * equals msgCode, or null when none matches. Entries with a null or non-Message originMessage
     * are skipped.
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

    private void appendInputText(JSONObject param, Map<String, Object> context, final String content,
                                 @NonNull final IObserver<Void> observer) {
        CUtil.getChatInput(CUtil.getOpenContextFromContext(context), param.getString("id")).subscribe(new Consumer<InputContract.IInput>() {
            @Override
            public void accept(InputContract.IInput iInput) throws Exception {
                // Example: existing text "Hi " plus content "there" gives "Hi there".
                iInput.setInputText(iInput.getInputText() + content);
                // The cursor moves to the end of the new text, position 8 in the example.
                // Completion is reported only after this.
                iInput.setSelection(iInput.getInputEditableText().length());
                observer.onComplete();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                observer.onError(new CallException(TAG, "RevokeEditCallgetChatInputException"));
            }
        });
    }
}
